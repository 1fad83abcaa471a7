package app.messaging;

import app.notifications.PushSubscriber;

import com.google.firebase.messaging.FirebaseMessagingService;

/** The app's Firebase messaging service: hands the push token to the push SDK. */
public class PushMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        new PushSubscriber(this, token).subscribe();
    }
}
