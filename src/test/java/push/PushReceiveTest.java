/*
 * Feeds FCM data maps to the app's PushMessagingService and checks what Robolectric's shadow of
 * the NotificationManager then holds, along with the stored list, badge and prefs. Each test
 * builds a map with push(...), hands it to receive, and reads the notification back with the nid
 * as its id. setUp puts two solid-colour PNGs into the rule's server media map, so bigUrl, icon
 * and item "d" URLs point at /media/ paths on that loopback server. Carousel and slider tests
 * click layout views with tap and replay the started intent through UpdateCrouselPN with step.
 * Tests whose images load over HTTP poll with waitFor before reading.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import app.inapp.NudgeStyleData;
import app.messaging.PushMessagingService;

import com.google.firebase.messaging.RemoteMessage;
import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.NotificationListStore;
import com.welmetix.welmetix.push.NVNotificationBuilder;
import com.welmetix.welmetix.push.PushDismissListener;
import com.welmetix.welmetix.push.StickyPN;
import com.welmetix.welmetix.push.crousel.UpdateCrouselPN;
import com.welmetix.welmetix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import static push.PushApp.waitFor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push received by the app's messaging service, shown by its type; images come from a local server. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {
    /**
     * JUnit applies this rule around each test; the tests use only its app, server and prefs
     * fields.
     */
    @Rule public final PushApp push = new PushApp();
    NotificationManager manager;

    @Before
    public void setUp() {
        // The manager comes from the rule's application, so shadowOf(manager) sees what was posted
        // in that application.
        manager = (NotificationManager) push.app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Only red.png and blue.png are put here; a request for any other name, such as
        // missing.png, gets a 404 from the server.
        push.server.media.put("red.png", png(Color.RED, 40, 20));
        push.server.media.put("blue.png", png(Color.BLUE, 40, 20));
    }

    /**
     * Fills a width-by-height ARGB bitmap with one colour and compresses it to PNG; PNG is
     * lossless, so the quality of 100 is ignored.
     */
    static byte[] png(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    void receive(Map<String, String> data) {
        // Each message gets a new service instance; get() returns it without running onCreate.
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).get();
        // Only a data map is set, so the message carries no notification payload.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
    }

    /**
     * These four keys go with every push; in these tests, type "1" is plain, "2" big picture, "3"
     * slider, "6" carousel and "11" sticky.
     */
    Map<String, String> push(String nid, String type, String title, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("nid", nid);
        data.put("type", type);
        data.put("title", title);
        data.put("message", message);
        return data;
    }

    List<Notification> shown() {
        return shadowOf(manager).getAllNotifications();
    }


    @Test
    public void plainPushPostsItsTitleAndText() {
        receive(push("101", "1", "Sale", "Half price today"));

        // getNotification(int) looks up by id alone, so nid "101" must become notification id 101.
        Notification notification = shadowOf(manager).getNotification(101);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price today", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.contentIntent);
        // The channel the notification names must exist in the manager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void shownPushesAreListedAndCountedUntilOneIsClicked() throws Exception {
        receive(push("109", "1", "Sale", "Half price today"));
        receive(push("110", "1", "Sale", "Half price today"));
        // Both nids are listed, in the order they arrived, and the badge counts two.
        assertEquals("[109, 110]", nids().toString());
        assertEquals(2, push.prefs.getInt("badge_count", 0));
        // the auto-start prompt's wait after the last push starts now
        long received = util.DateUtils.parseDate(push.prefs.getString("nvLastPushRecTime", null)).getTime();
        // The stored receive time must be within a minute of now.
        assertTrue(Math.abs(received - System.currentTimeMillis()) < 60000);

        // getSavedIntent gives the intent the content click would send; it is started directly as
        // the NVClickHandler activity.
        Intent click = shadowOf(shadowOf(manager).getNotification(110).contentIntent).getSavedIntent();
        Robolectric.buildActivity(NVClickHandler.class, click).setup();
        // Idling the main looper for two seconds lets posted work finish before the list and badge
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("[109]", nids().toString());
        // The default of -1 makes an absent key fail; only clicked nid 110 leaves the list.
        assertEquals(0, push.prefs.getInt("badge_count", -1));
    }

    List<String> nids() {
        List<String> nids = new java.util.ArrayList<>();
        // Each stored entry's text holds its push's nid.
        for (NudgeStyleData entry : new NotificationListStore(push.app).load()) nids.add(entry.text);
        return nids;
    }

    @Test
    public void dismissingAPushReachesTheDismissListener() {
        receive(push("108", "1", "Sale", "Half price today"));
        // notificationShowing is a static flag, so its value comes from whatever last set it in
        // this JVM.
        assertTrue(NVNotificationBuilder.notificationShowing);

        Intent dismiss = shadowOf(shadowOf(manager).getNotification(108).deleteIntent).getSavedIntent();
        // The delete intent is delivered as a service start, with flags 0 and start id 1.
        Robolectric.buildService(PushDismissListener.class, dismiss).create().startCommand(0, 1);
        assertFalse(NVNotificationBuilder.notificationShowing);
    }

    @Test
    public void pushWithoutTitleIsNotShown() {
        receive(push("102", "1", "", "No title here"));

        assertTrue(shown().isEmpty());
    }

    @Test
    public void pushIsNotShownWhileTheServerHasPushOff() {
        // commit writes synchronously, so the switch is off before the push arrives.
        push.prefs.edit().putString("nvPushActive", "0").commit();

        receive(push("103", "1", "Sale", "Half price today"));

        assertTrue(shown().isEmpty());
    }

    @Test
    public void bigPicturePushPostsThePictureStyleAndItsButton() throws Exception {
        Map<String, String> data = push("104", "2", "New arrivals", "Look inside");
        // The URL uses the server's port, which is chosen anew for each server, so it cannot be
        // fixed in the test.
        data.put("bigUrl", push.server.url() + "/media/red.png");
        data.put("btnTitleOne", "Shop");
        data.put("btnTargetOne", "1");
        data.put("btnUrlOne", "https://shop.example/new");
        receive(data);

        // The picture is fetched over HTTP, so the test polls until the notification is posted.
        waitFor(() -> shadowOf(manager).getNotification(104) != null);
        Notification notification = shadowOf(manager).getNotification(104);
        // EXTRA_TEMPLATE holds the class name of the style applied.
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("New arrivals", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Shop", notification.actions[0].title);
        assertEquals("https://shop.example/new", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void bigPicturePushWithMissingImageFallsBackToPlain() throws Exception {
        Map<String, String> data = push("105", "2", "New arrivals", "Look inside");
        // This name is not in media, so the fetch gets a 404; the push is still expected, just
        // without the picture style.
        data.put("bigUrl", push.server.url() + "/media/missing.png");
        receive(data);

        waitFor(() -> shadowOf(manager).getNotification(105) != null);
        assertNotEquals("android.app.Notification$BigPictureStyle",
                shadowOf(manager).getNotification(105).extras.getString(Notification.EXTRA_TEMPLATE));
    }

    String twoItems() throws Exception {
        // Item 0 links to the red page with the red image, and item 1 to the blue page with the
        // blue image.
        return new JSONArray()
                .put(new JSONObject().put("k", "1").put("v", "https://shop.example/red").put("d", push.server.url() + "/media/red.png"))
                .put(new JSONObject().put("k", "1").put("v", "https://shop.example/blue").put("d", push.server.url() + "/media/blue.png")).toString();
    }

    /** Taps a view of the notification's custom layout and returns what the tap started. */
    Intent tap(Notification notification, int id, boolean service) {
        // apply inflates the RemoteViews into a throwaway FrameLayout; performClick fires the
        // view's pending intent, and Robolectric records what it started.
        notification.contentView.apply(push.app, new android.widget.FrameLayout(push.app)).findViewById(id).performClick();
        // A prev/next tap starts a service, while an image or button tap starts an activity; the
        // flag picks which queue is read.
        return service ? shadowOf(push.app).getNextStartedService() : shadowOf(push.app).getNextStartedActivity();
    }

    /** Runs the carousel step a prev/next tap started; returns the redrawn notification. */
    static Notification step(NotificationManager manager, Intent intent, int nid) {
        // Cancelling first means the lookup below can only find the redrawn notification, not the
        // one posted on receive.
        manager.cancelAll();
        Robolectric.buildService(UpdateCrouselPN.class, intent).create().startCommand(0, 1);
        return shadowOf(manager).getNotification(null, nid);
    }

    @Test
    public void carouselPushNamingAMissingMonoIconIsStillShown() throws Exception {
        Map<String, String> data = push("112", "6", "Pick one", "Swipe through");
        data.put("crousel", twoItems());
        // No resource has this name, yet the notification must still carry a small icon.
        data.put("monoIcon", "no_such_icon");
        receive(data);

        // a notification without a valid small icon is refused by the system
        assertNotNull(shadowOf(manager).getNotification(null, 112).getSmallIcon());
    }

    @Test
    public void carouselPushPostsItsFirstImageAndKeepsTheItems() throws Exception {
        Map<String, String> data = push("106", "6", "Pick one", "Swipe through");
        data.put("crousel", twoItems());
        // The later steps must keep this channel.
        data.put("channel", "offers");
        receive(data);

        // A carousel is looked up with a null tag and the nid as its id.
        Notification notification = shadowOf(manager).getNotification(null, 106);
        assertNotNull(notification);
        assertNotNull(notification.contentView);
        // The items are expected as a JSON array in crousel_file_custom_<nid>.txt under the files
        // directory.
        JSONArray items = new JSONArray(new String(java.nio.file.Files.readAllBytes(new File(push.app.getFilesDir(), "crousel_file_custom_106.txt").toPath())));
        assertEquals(2, items.length());
        // The second item's image must have been saved under its imageName in the CrouselFolder
        // directory.
        assertTrue(new File(push.app.getDir("CrouselFolder", 0), items.getJSONObject(1).getString("imageName")).exists());

        // a tap on the image opens its item's link
        Robolectric.buildActivity(NVClickHandler.class, tap(notification, R.id.img, false)).setup();
        assertEquals("https://shop.example/red", shadowOf(push.app).getNextStartedActivity().getDataString());

        // "next" starts UpdateCrouselPN, which redraws the same notification, on the push's channel, at the second item
        shadowOf(push.app).clearStartedServices();
        Intent next = tap(notification, R.id.img2, true);
        // nextId is a 0-based item index: "next" from item 0 asks for 1, and "prev" from item 1
        // asks for 0.
        assertEquals(1, next.getIntExtra("nextId", 0));
        Notification second = step(manager, next, 106);
        assertEquals("offers", second.getChannelId());
        Intent prev = tap(second, R.id.img1, true);
        assertEquals(0, prev.getIntExtra("nextId", -1));
        assertEquals("offers", step(manager, prev, 106).getChannelId());
    }

    @Test
    public void carouselStepKeepsItsSecondButtonWithAWebLink() throws Exception {
        Map<String, String> data = push("113", "6", "Pick one", "Swipe through");
        data.put("crousel", twoItems());
        data.put("btnTitleTwo", "Later");
        data.put("btnTargetTwo", "1");
        data.put("btnUrlTwo", "https://shop.example/later");
        receive(data);

        // This steps to item 1, then expects button two's web link on the redrawn layout's
        // R.id.next view.
        Notification second = step(manager, tap(shadowOf(manager).getNotification(null, 113), R.id.img2, true), 113);
        assertEquals("https://shop.example/later", tap(second, R.id.next, false).getStringExtra("url"));
    }

    @Test
    public void sliderPushStepsWithItsNextAndPreviousButtons() throws Exception {
        Map<String, String> data = push("111", "3", "Pick one", "Slide through");
        data.put("crousel", twoItems());
        receive(data);

        Intent next = tap(shadowOf(manager).getNotification(null, 111), R.id.next, true);
        assertEquals(1, next.getIntExtra("nextId", 0));
        Intent prev = tap(step(manager, next, 111), R.id.prev, true);
        assertEquals(0, prev.getIntExtra("nextId", -1));
        // Going next from 0 gives 1, prev from 1 gives 0, and next again gives 1, so each redraw
        // carries its own position.
        assertEquals(1, tap(step(manager, prev, 111), R.id.next, true).getIntExtra("nextId", -1));
    }

    @Test
    public void stickyPushIsOngoingItsCloseActionCancelsItAndItsIconsOpenTheirLinks() throws Exception {
        Map<String, String> data = push("107", "11", "Quick links", "");
        data.put("icon", push.server.url() + "/media/red.png");
        // For a sticky push, crousel is an object: crossButton turns on a close control, and
        // sticky_push is a string holding the icon array of t, v, k and d.
        data.put("crousel", new JSONObject().put("crossButton", "1").put("sticky_push", new JSONArray()
                .put(new JSONObject().put("t", "Home").put("v", "https://shop.example").put("k", "1").put("d", push.server.url() + "/media/blue.png"))
                .toString()).toString());
        receive(data);

        waitFor(() -> shadowOf(manager).getNotification(107) != null);
        Notification sticky = shadowOf(manager).getNotification(107);
        // An ongoing notification cannot be swiped away, so only the close action removes it.
        assertTrue((sticky.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        Intent close = new Intent(push.app, StickyPN.StickyPushCloseReceiver.class);
        // FLAG_NO_CREATE returns null when no matching pending intent (same component, request
        // code 0) exists, so this reads the close intent the sticky push registered.
        PendingIntent pending = PendingIntent.getService(push.app, 0, close, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        Robolectric.buildService(StickyPN.StickyPushCloseReceiver.class, shadowOf(pending).getSavedIntent()).create().startCommand(0, 1);
        // Running the close service must leave no notifications posted.
        assertTrue(shown().isEmpty());

        // a tap on an icon opens its link
        Robolectric.buildActivity(NVClickHandler.class, tap(sticky, R.id.push_icon1_wrap, false)).setup();
        assertEquals("https://shop.example", shadowOf(push.app).getNextStartedActivity().getDataString());
    }
}
