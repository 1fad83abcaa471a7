/*
 * Receives push tokens and push messages from Firebase and forwards them to the push subscription
 * and notification-display code.
 */
package app.messaging;

import android.content.Intent;

import app.notifications.PushSubscriber;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welmetix.welmetix.push.NVNotificationBuilder;

import java.util.Map;

/** The app's Firebase messaging service: hands the push token and each push's data to the push SDK. */
public class PushMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        // Every new token is subscribed immediately, with no check of whether it was already sent.
        new PushSubscriber(this, token).subscribe();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent();
        // Only the data map is copied, with each key becoming a string extra. The message's
        // notification section is not passed on.
        for (Map.Entry<String, String> entry : message.getData().entrySet()) intent.putExtra(entry.getKey(), entry.getValue());
        NVNotificationBuilder.getInstance(this).showPush(intent);
    }
}
