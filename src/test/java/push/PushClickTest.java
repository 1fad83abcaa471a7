/*
 * Drives a tap from start to finish. pushClick feeds push data to the real messaging service and
 * reads back the intent saved in the posted notification, found by its nid. click launches
 * NVClickHandler with that intent and lets the main looper run two seconds. Each test then checks
 * what the handler started (an activity, a link, the store, a chooser, the dialer or the
 * clipboard), what reached the local server's stats endpoint, the callbacks SessionStore
 * forwarded, and the badge count and stored notification list. The rule's stored account and the
 * click id written in setUp are in place before every test.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;

import app.inapp.NudgeStyleData;
import app.messaging.PushMessagingService;

import com.google.firebase.messaging.RemoteMessage;
import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.NotificationListStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import static push.PushApp.waitFor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import session.SessionStore;

/** A tap on a shown push: the click handler routes it, reports it and cleans up after it. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {
    /**
     * The stored-run constructor means prefs already hold the account, the device and mode "live"
     * when setUp runs.
     */
    @Rule public final PushApp push = new PushApp("live");
    final List<JSONObject> callbacks = new ArrayList<>();

    @Before
    public void setUp() {
        // Gives the handler a click id up front; the referrer test removes it to take the waiting
        // path instead.
        push.prefs.edit().putString("nv_anal_id", "c1").commit();
        // The listener is static, so tearDown must clear it or later tests would keep adding to
        // this instance's list.
        SessionStore.callbackListener = callbacks::add;
    }

    @After
    public void tearDown() {
        SessionStore.callbackListener = null;
    }

    /** The body tap intent of a push the app's messaging service received and showed. */
    Intent pushClick(String nid, String target, String url, String... more) {
        Map<String, String> data = new HashMap<>();
        data.put("nid", nid);
        data.put("type", "1");
        data.put("title", "Sale");
        data.put("message", "Half price today");
        data.put("target", target);
        data.put("url", url);
        for (int i = 0; i < more.length; i += 2) data.put(more[i], more[i + 1]);
        Robolectric.buildService(PushMessagingService.class).get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
        NotificationManager manager = push.app.getSystemService(NotificationManager.class);
        // getSavedIntent returns the Intent wrapped in the notification's contentIntent, which is
        // what a tap on the body delivers.
        return shadowOf(shadowOf(manager).getNotification(Integer.parseInt(nid)).contentIntent).getSavedIntent();
    }

    NVClickHandler click(Intent intent) {
        // setup() runs create, start and resume, so the handler does its routing during this call.
        ActivityController<NVClickHandler> controller = Robolectric.buildActivity(NVClickHandler.class, intent).setup();
        // idleFor advances the main looper's clock two seconds and runs any delayed tasks the
        // handler posted within that window.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return controller.get();
    }

    @Test
    public void clickStatsWaitingForTheReferrerLeaveTheMainThreadFree() throws Exception {
        // asked on an earlier run, the install referrer has not answered: no click id, no ClickIdCheck
        push.prefs.edit().remove("nv_anal_id").putBoolean("nv_referrer_asked", true).commit();
        Intent intent = pushClick("302", "1", "https://example.com/sale");
        // frees a main thread that waits for the referrer, so that the test ends
        new Thread(() -> {
            try {
                Thread.sleep(8000);
            } catch (InterruptedException e) {
                return;
            }
            push.prefs.edit().putBoolean("ClickIdCheck", true).commit();
        }).start();
        click(intent);
        // Fifty passes of idle plus a 10 ms sleep give any main-thread work about half a second to
        // run before the check.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the main thread ran on while the stats wait for the referrer
        assertFalse(push.prefs.getBoolean("ClickIdCheck", false));
        // Setting the flag releases the waiting stats call, and waitFor then sees its request
        // arrive at the server.
        push.prefs.edit().putBoolean("ClickIdCheck", true).commit();
        waitFor(() -> !push.server.received("/mobile/api/stats").isEmpty());
    }

    @Test
    public void clickWithATargetNotHandledClosesTheHandler() throws Exception {
        // Target "9" with an empty url is not among the values the other tests route (0 to 4); the
        // handler must still finish.
        NVClickHandler handler = click(pushClick("303", "9", ""));
        assertTrue(handler.isFinishing());
    }

    @Test
    public void clickOpensTheHostActivityReportsAndCleansUp() throws Exception {
        // With target "0", url is read as "class,fragment", giving the host MainActivity and the
        // extra fragment=Offers. The asserts below show that an actionParams entry with d "1"
        // arrives as an int extra (count=3), one with d "2" as a string extra (coupon=HALF), and
        // ap as the extra parameterIndex.
        Intent intent = pushClick("301", "0", "app.main.MainActivity,Offers",
                "actionParams", new JSONArray()
                        .put(new JSONObject().put("k", "count").put("v", "3").put("d", "1").put("ap", "default"))
                        .put(new JSONObject().put("k", "coupon").put("v", "HALF").put("d", "2")).toString());
        // Seeds the stored list with 300 and 301 and sets the badge to 4, so the cleanup is
        // visible: 301 leaves the list, 300 stays, and the count drops to 0.
        ArrayList<NudgeStyleData> shown = new ArrayList<>();
        for (String nid : new String[] {"300", "301"}) {
            NudgeStyleData entry = new NudgeStyleData();
            entry.text = nid;
            shown.add(entry);
        }
        new NotificationListStore(push.app).save(shown, "PushNotificationLists");
        push.prefs.edit().putInt("badge_count", 4).commit();

        NVClickHandler handler = click(intent);

        Intent host = shadowOf(push.app).getNextStartedActivity();
        assertEquals("app.main.MainActivity", host.getComponent().getClassName());
        assertEquals("Offers", host.getStringExtra("fragment"));
        assertEquals(3, host.getIntExtra("count", 0));
        assertEquals("HALF", host.getStringExtra("coupon"));
        assertEquals("default", host.getStringExtra("parameterIndex"));
        assertEquals("nv", new JSONObject(host.getStringExtra("welmetix_cta")).getString("source"));

        // The stats request and the callback arrive from other threads, so both are waited for
        // rather than asserted at once.
        waitFor(() -> !push.server.received("/mobile/api/stats").isEmpty());
        Map<String, String> stat = push.server.received("/mobile/api/stats").get(0).form;
        assertEquals("301", stat.get("notificationID"));
        assertEquals("clicks", stat.get("type"));
        assertEquals("0", stat.get("clickType"));
        waitFor(() -> !callbacks.isEmpty());
        assertEquals("Push_Clicked", callbacks.get(0).getString("eventName"));

        assertEquals(0, push.prefs.getInt("badge_count", -1));
        ArrayList<NudgeStyleData> left = new NotificationListStore(push.app).load();
        assertEquals(1, left.size());
        assertEquals("300", left.get(0).text);
        assertNull(shadowOf(push.app.getSystemService(NotificationManager.class)).getNotification(301));
        assertTrue(handler.isFinishing());
    }

    @Test
    public void urlClickOpensTheLink() {
        // Target "1" opens url in an ACTION_VIEW intent.
        click(pushClick("302", "1", "https://shop.example/sale"));

        Intent view = shadowOf(push.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/sale", view.getDataString());
    }

    @Test
    public void bodyAndButtonsOpenTheirOwnLinksPushAfterPush() throws Exception {
        // Two pushes in a row, each with a body and two buttons, check that every tap opens its
        // own link and never one left over from an earlier push or tap.
        for (String nid : new String[] {"307", "308"}) {
            String link = "https://shop.example/" + nid;
            pushClick(nid, "1", link, "btnTitleOne", "Shoes", "btnTargetOne", "1", "btnUrlOne", link + "/shoes",
                    "btnTitleTwo", "Bags", "btnTargetTwo", "1", "btnUrlTwo", link + "/bags");
            Notification shown = shadowOf(push.app.getSystemService(NotificationManager.class)).getNotification(Integer.parseInt(nid));
            PendingIntent[] taps = {shown.contentIntent, shown.actions[0].actionIntent, shown.actions[1].actionIntent};
            String[] opened = {link, link + "/shoes", link + "/bags"};
            for (int i = 0; i < 3; i++) {
                // send() records the handler's intent as a started activity; click runs it, and
                // the next started activity is the link it opened.
                taps[i].send();
                click(shadowOf(push.app).getNextStartedActivity());
                assertEquals(opened[i], shadowOf(push.app).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void appClickOpensTheStoreWhenTheAppIsMissing() {
        // Target "2" reads url as a package name; with no such package installed, the handler
        // opens its store page instead.
        click(pushClick("303", "2", "com.example.partner"));

        assertEquals("market://details?id=com.example.partner", shadowOf(push.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareClickOffersTheTextInAChooser() {
        // Target "3" uses url as the text to share.
        click(pushClick("304", "3", "Look at this sale"));

        Intent chooser = shadowOf(push.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look at this sale", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void dialClickOpensTheDialer() {
        // Target "4" treats url as a phone number and prefixes it with tel:.
        click(pushClick("305", "4", "5550100"));

        Intent dial = shadowOf(push.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void copyActionPutsTheCodeOnTheClipboard() throws Exception {
        // The copy field of the actionExtra JSON is placed on the clipboard in addition to the url
        // tap.
        click(pushClick("306", "1", "https://shop.example", "actionExtra", new JSONObject().put("copy", "HALF50").toString()));

        ClipboardManager clipboard = push.app.getSystemService(ClipboardManager.class);
        assertEquals("HALF50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void clickWithoutExtrasStartsNothingAndCloses() {
        // The intent carries no nid, target or url.
        NVClickHandler handler = click(new Intent(push.app, NVClickHandler.class));

        assertNull(shadowOf(push.app).getNextStartedActivity());
        assertTrue(handler.isFinishing());
    }
}
