/*
 * Builds and posts a plain notification from a push intent's extras. PushPayload parses them and
 * the factory supplies the builder, colour, icons and sound. send fills in the text, intents and
 * buttons before posting under the payload's nid and optional tag.
 */
package standard;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import app.autostart.NotificationBuilderFactory;
import app.autostart.PushPayload;

import com.welmetix.welmetix.internal.logs.Logger;

import utils.AppIconProvider;

/** The plain push: title, text (expandable), summary, up to two buttons, the app's icon. */
public final class StandardPushSender {
    final Context context;
    final NotificationBuilderFactory factory = new NotificationBuilderFactory();

    public StandardPushSender(Context context) {
        this.context = context;
    }

    public void send(Intent intent) {
        PushPayload payload = new PushPayload(context, intent.getExtras());
        // A bundle PushPayload can't parse shows nothing and logs nothing.
        if (!payload.parseBundle()) return;
        // As for geofence pushes: a push without a title or text is not shown.
        if (payload.getTitle().isEmpty() || payload.getMessage().isEmpty()) {
            Logger.log(Logger.LogLevel.INFO, "NV-SPN", "Push without title or text, nid = " + payload.getNid(), 0);
            return;
        }
        NotificationCompat.Builder builder = factory.createBuilder(context, payload.getChannel(), "");
        builder.setContentTitle(payload.getTitle());
        builder.setContentText(payload.getMessage());
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(payload.getMessage()));
        builder.setSmallIcon(smallIcon());
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setColor(factory.getDefaultColor(context));
        if (!payload.getSummary().isEmpty()) builder.setSubText(payload.getSummary());
        Bitmap icon = payload.getBitmap();
        // A payload image is preferred; otherwise the factory's default large icon is used.
        builder.setLargeIcon(icon != null ? icon : factory.getLargeIcon(context));
        builder.setSound(factory.getSoundUri(context, payload.getSound()));
        // Tapping the body or a button goes through buildPendingIntent, with the names default,
        // button1 and button2 telling the actions apart.
        builder.setContentIntent(payload.buildPendingIntent("default", true));
        // A button needs both a title and a URL; a title alone adds nothing.
        if (!payload.getButtonTitleOne().isEmpty() && !payload.getButtonUrlOne().isEmpty())
            builder.addAction(0, payload.getButtonTitleOne(), payload.buildPendingIntent("button1", true));
        if (!payload.getButtonTitleTwo().isEmpty() && !payload.getButtonUrlTwo().isEmpty())
            builder.addAction(0, payload.getButtonTitleTwo(), payload.buildPendingIntent("button2", true));
        // applyPayload runs after the fields above, so what it sets on the builder wins over them.
        factory.applyPayload(context, builder, intent.getExtras());
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // The nid must parse as an int: a nid of 42 posts under id 42, and "abc" skips posting
            // with an error log. Posting again with the same id, and the same tag if any, replaces
            // the shown notification.
            int id = Integer.parseInt(payload.getNid());
            if (!payload.getTag().isEmpty()) manager.notify(payload.getTag(), id, notification);
            else manager.notify(id, notification);
        } catch (NumberFormatException e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-SPN", "Push not shown, nid = " + payload.getNid(), 0);
        }
    }

    /** The host's monochrome icon (string nv_monoImageName, else drawable sm_push_logo), else the SDK's. */
    int smallIcon() {
        AppIconProvider provider = new AppIconProvider(context);
        // A 0 id is taken as no match, and the next choice is tried.
        int id = provider.getDrawableId(provider.getString("nv_monoImageName", null));
        if (id == 0) id = provider.getDrawableId("sm_push_logo");
        return id != 0 ? id : 2131231121;
    }
}
