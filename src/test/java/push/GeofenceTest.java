/*
 * Checks that entering a stored geofence posts its push once and sends one view stat, and that a
 * second enter inside the nid's window posts nothing. Unlike GeofencePushTest, the intent is built
 * by parcelling the Geofence with a plain Parcel. The service is then driven through
 * onStartCommand, so its results arrive asynchronously and each check waits for them.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static push.PushApp.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.welmetix.welmetix.geofence.GeofenceTransitionsIntentService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A geofence push, from the intent Play services' geofencing sends for a stored geofence. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    @Rule public final PushApp push = new PushApp("live");

    /** The intent as Play services sends it: the transition and the triggering geofences, each parcelled. */
    static Intent enter(String requestId) {
        // Region, expiry and transition type are fixed; only the request id varies between calls.
        Geofence fence = new Geofence.Builder().setRequestId(requestId).setCircularRegion(1.5, 2.5, 100)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        // The fence is written to a Parcel and marshalled into raw bytes, the element type of the
        // geofence_list extra.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        // The parcel is recycled only after marshall has copied out its bytes; recycling first
        // would leave nothing to read.
        parcel.recycle();
        // No component or triggering location is set, because the intent is handed straight to
        // onStartCommand rather than sent to start the service.
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }

    @Test
    public void enterPostsStoredPushAndViewStatOnceInItsWindow() throws Exception {
        // Here the app is left to finish its click id check itself, and the test waits until it
        // has stored the flag.
        waitFor(() -> push.prefs.getBoolean("ClickIdCheck", false));
        // The geofence pushes the settings reply stored.
        push.app.openFileOutput("nv_geofence_7.txt", 0).write(new JSONArray().put(new JSONObject().put("nid", "31").put("sid", "s9")
                .put("type", "1").put("target", "0").put("url", "app.main.MainActivity").put("title", "Near the store").put("message", "10% off today").put("stats_url", "")).toString().getBytes());
        Intent intent = enter("31-0");
        // create() builds the service without starting any work; each onStartCommand below then
        // passes its own intent and start id (1, then 2).
        GeofenceTransitionsIntentService service = Robolectric.buildService(GeofenceTransitionsIntentService.class, intent).create().get();
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        // An IntentService does its work off the calling thread, so the stat and the notification
        // are waited for below, not read at once.
        service.onStartCommand(intent, 0, 1);
        waitFor(() -> !push.server.received("/mobile/api/stats").isEmpty());

        assertEquals("views", push.server.received("/mobile/api/stats").get(0).form.get("type"));
        assertEquals("31", push.server.received("/mobile/api/stats").get(0).form.get("notificationID"));
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Near the store", shown.extras.getString(Notification.EXTRA_TITLE));

        // A second enter inside the nid's window posts nothing.
        service.onStartCommand(enter("31-0"), 0, 2);
        // The log line is the only sign that the second enter was handled and held back by the
        // nid's window.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("NidRestricted = true")));
        // After the log line, half a second gives any late post or stat time to appear before the
        // counts are checked, so a count of one means none came.
        Thread.sleep(500);
        assertEquals(1, push.server.received("/mobile/api/stats").size());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
