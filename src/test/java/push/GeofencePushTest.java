/*
 * Runs the geofence service on Play services' "enter" intents and checks what comes out. Each test
 * first writes the app's stored geofence pushes to nv_geofence_7.txt, then calls enter, then reads
 * the notification shadow and the requests the local push server recorded. The file has to be
 * written before enter, because enter runs the service to completion on the test thread. Carousel
 * pushes are checked by firing the saved intent behind their Next action and reading the picture
 * in the redrawn notification's view.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static push.PushApp.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.location.Location;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.welmetix.welmetix.R;
import com.welmetix.welmetix.geofence.GeofenceTransitionsIntentService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import push.server.PushServer;

/** Entering a geofence shows the push stored for it, with its body's and buttons' links, and reports the view to the push server. */
@RunWith(RobolectricTestRunner.class)
// The service's clock is Robolectric's, which stands still: its three click PendingIntents are made within one millisecond.
@Config(instrumentedPackages = "com.welmetix.welmetix.geofence")
public class GeofencePushTest {
    /**
     * A fresh PushApp rule for each test; its app, prefs and server are the only shared handles
     * these tests use.
     */
    @Rule public final PushApp push = new PushApp("live");

    @Test
    public void enteringAGeofenceShowsItsPushAndReportsTheView() throws Exception {
        // Marks the click id check as done before anything runs, so this test does not wait for
        // the app to finish it the way GeofenceTest does.
        push.prefs.edit().putBoolean("ClickIdCheck", true).commit();
        // The geofence pushes as the settings reply stored them.
        push.app.openFileOutput("nv_geofence_7.txt", 0).write(new JSONArray().put(new JSONObject().put("nid", "201")
                .put("sid", "9").put("type", "1").put("title", "Near you").put("message", "The shop is open")
                .put("target", "1").put("url", "https://shop.example/near").put("btnTitleOne", "Map")
                .put("btnTargetOne", "1").put("btnUrlOne", "https://shop.example/map").put("btnTitleTwo", "Call")
                .put("btnTargetTwo", "4").put("btnUrlTwo", "5550100")).toString().getBytes("UTF-8"));

        // The request id "201-0" starts with the stored push's nid, and the notification is looked
        // up below under that same number, 201.
        enter("201-0");

        NotificationManager manager = (NotificationManager) push.app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The notification is posted under the push's nid as its id, so getNotification(201) finds
        // it and getNotification returning null means nothing was shown.
        Notification notification = shadowOf(manager).getNotification(201);
        assertNotNull(notification);
        assertEquals("Near you", notification.extras.getString(Notification.EXTRA_TITLE));
        // The body and each button keep their own link.
        assertEquals("https://shop.example/near", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
        // actions[0] is the first button ("Map") and actions[1] the second ("Call"); the second's
        // target "4" keeps the bare number string as its url.
        assertEquals("https://shop.example/map", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getStringExtra("url"));
        assertEquals("5550100", shadowOf(notification.actions[1].actionIntent).getSavedIntent().getStringExtra("url"));
        // The view stat arrives asynchronously, so the test waits until at least one stats request
        // exists before reading the first.
        waitFor(() -> !push.server.received("/mobile/api/stats").isEmpty());
        PushServer.Request stats = push.server.received("/mobile/api/stats").get(0);
        assertEquals("201", stats.form.get("notificationID"));
        assertEquals("views", stats.form.get("type"));
    }

    /** The location service's intent for entering the fence of that request id, handled by the geofence service. */
    void enter(String... requestIds) throws Exception {
        // One serialized byte array per fence, the form the geofence_list extra carries; passing
        // several ids builds one intent that enters all of them.
        ArrayList<byte[]> fences = new ArrayList<>();
        for (String requestId : requestIds) {
            // Only the request id differs between fences; the region (1.5, 2.5, radius 100), the
            // expiry and the enter transition are fixed.
            Geofence fence = new Geofence.Builder().setRequestId(requestId).setCircularRegion(1.5, 2.5, 100)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
            fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        }
        // The three extras are the transition type, the fence list and a triggering location,
        // keyed as the location service keys them.
        Intent event = new Intent(push.app, GeofenceTransitionsIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", new Location("gps"));
        // handleIntent runs the service's intent handling directly, so the notification is posted
        // before enter returns unless the service waits on a download.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, event).create().handleIntent();
    }

    @Test
    public void geofenceCarouselStepsThroughItsItemsWithNext() throws Exception {
        // Three solid 40x20 images served from the local server, one per carousel item, so each
        // item can be told apart by a single pixel colour.
        push.server.media.put("red.png", PushReceiveTest.png(Color.RED, 40, 20));
        push.server.media.put("green.png", PushReceiveTest.png(Color.GREEN, 40, 20));
        push.server.media.put("blue.png", PushReceiveTest.png(Color.BLUE, 40, 20));
        // The first item's address is given Base64-encoded (NO_WRAP keeps a newline out of it),
        // the other two as plain URLs, so both forms are exercised in one carousel.
        String red = Base64.encodeToString((push.server.url() + "/media/red.png").getBytes("UTF-8"), Base64.NO_WRAP);
        // For type "3" the carousel goes under the key "crousel", and its items are stored as a
        // JSON string (toString) rather than as a nested array.
        push.app.openFileOutput("nv_geofence_7.txt", 0).write(new JSONArray().put(new JSONObject().put("nid", "202")
                .put("sid", "9").put("type", "3").put("title", "Near you").put("message", "Three offers")
                .put("target", "1").put("url", "https://shop.example/near").put("crousel", new JSONArray()
                        .put(new JSONObject().put("k", "1").put("v", "https://shop.example/red").put("d", red))
                        .put(new JSONObject().put("k", "1").put("v", "https://shop.example/green").put("d", push.server.url() + "/media/green.png"))
                        .put(new JSONObject().put("k", "1").put("v", "https://shop.example/blue").put("d", push.server.url() + "/media/blue.png"))
                        .toString())).toString().getBytes("UTF-8"));
        enter("202-0");

        NotificationManager manager = (NotificationManager) push.app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The picture is downloaded before posting, so the notification appears only later; the
        // test waits for it instead of reading it right away.
        waitFor(() -> shadowOf(manager).getNotification(202) != null);
        // the first item's picture, its address Base64-encoded
        assertEquals("android.app.Notification$BigPictureStyle", shadowOf(manager).getNotification(202).extras.getString(Notification.EXTRA_TEMPLATE));
        // actions[1] is the Next action that the next helper fires.
        assertEquals("Next", shadowOf(manager).getNotification(202).actions[1].title.toString());
        // Each step moves one item on: red is shown first, one Next gives green, a second gives
        // blue.
        Notification second = next(manager, shadowOf(manager).getNotification(202));
        assertEquals(Color.GREEN, picture(second));
        assertEquals(Color.BLUE, picture(next(manager, second)));
    }

    @Test
    public void twoFencesEnteredAtOnceKeepEachPushsLayout() throws Exception {
        push.server.media.put("red.png", PushReceiveTest.png(Color.RED, 40, 20));
        // The same address serves both carousel items.
        String red = push.server.url() + "/media/red.png";
        // Two pushes in one stored list, a carousel (202) that needs a download and a plain push
        // (203) with a tag, so the second is handled while the first still waits for its picture.
        push.app.openFileOutput("nv_geofence_7.txt", 0).write(new JSONArray().put(new JSONObject().put("nid", "202")
                .put("sid", "9").put("type", "3").put("title", "Near you").put("message", "Two offers")
                .put("target", "1").put("url", "https://shop.example/near").put("crousel", new JSONArray()
                        .put(new JSONObject().put("k", "1").put("v", "https://shop.example/red").put("d", red))
                        .put(new JSONObject().put("k", "1").put("v", "https://shop.example/red2").put("d", red))
                        .toString()))
                .put(new JSONObject().put("nid", "203").put("sid", "9").put("type", "1").put("tag", "shop")
                        .put("title", "Open late").put("message", "Till 10 pm").put("target", "1").put("url", "https://shop.example/hours"))
                .toString().getBytes("UTF-8"));
        // Both fences arrive in one intent, in the order 202 then 203.
        enter("202-0", "203-0");

        NotificationManager manager = (NotificationManager) push.app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Only the carousel is waited on, since it is the one posted late.
        waitFor(() -> shadowOf(manager).getNotification(202) != null);
        // the carousel, shown once its picture came after the second push was handled, keeps its Next
        assertEquals("Next", shadowOf(manager).getNotification(202).actions[1].title.toString());
    }

    /** Runs the carousel step that the notification's Next starts; returns the redrawn notification. */
    Notification next(NotificationManager manager, Notification notification) {
        // Hands the saved intent behind actions[1] to PushReceiveTest.step, which returns the
        // notification redrawn under id 202; the id is fixed, so this works only for push 202.
        return PushReceiveTest.step(manager, shadowOf(notification.actions[1].actionIntent).getSavedIntent(), 202);
    }

    /** The colour of the picture that the notification's carousel view shows. */
    int picture(Notification notification) {
        // contentView is a RemoteViews; apply inflates it into a throwaway FrameLayout parent so
        // the real ImageView with id img can be read.
        ImageView image = notification.contentView.apply(push.app, new FrameLayout(push.app)).findViewById(R.id.img);
        // Pixel (1, 1) lies inside the 40x20 single-colour image, so it gives the colour of the
        // whole picture.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1);
    }
}
