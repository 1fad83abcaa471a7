package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import app.messaging.PushMessagingService;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import push.server.PushServer;
import session.SessionStore;

/** The push SDK's start from the app's Application, against a local push server. */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    PushServer server;
    PushServer.Brand brand;
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
        SessionStore.serverUrl = server.url();
        brand = server.brand(7, "e7");
        app = RuntimeEnvironment.getApplication();
        // What the SDK's init stored on an earlier run: the account and the device.
        prefs = app.getSharedPreferences("WelmeTix", 0);
        prefs.edit().putInt("bid", 7).putString("bid_e", "e7").putString("mode", "live")
                .putString("ANDROID_ID", "dev-1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        SessionStore.serverUrl = null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    String read(String name) {
        try {
            File file = new File(app.getFilesDir(), name);
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstStartFetchesSettingsAndStoresWhatTheReplyCarries() throws Exception {
        brand.senderId = "sender-1";
        brand.banners = new JSONArray().put(new JSONObject().put("notificationId", "b1"));
        brand.geofences = new JSONArray().put(new JSONObject().put("nid", "g1").put("lat", 1.5).put("long", 2.5));

        waitFor(() -> read("nv_geofence_7.txt") != null && read("nv_notifications_7.txt") != null
                && "1".equals(prefs.getString("nvPushActive", null)) && "sender-1".equals(prefs.getString("senderID", null)));

        PushServer.Request request = server.received("/mobile/api_v2/settings").get(0);
        assertEquals("dev-1", request.form.get("deviceID"));
        assertEquals("1", request.form.get("first_launch"));
        assertEquals("b1", new JSONArray(read("nv_notifications_7.txt")).getJSONObject(0).getString("notificationId"));
        assertEquals("g1", new JSONArray(read("nv_geofence_7.txt")).getJSONObject(0).getString("nid"));
        // The session cookie the server gave comes back on the next request.
        waitFor(() -> prefs.contains("nv_session_data"));
        SessionStore.start(app);
        waitFor(() -> server.received("/mobile/api_v2/settings").size() == 2);
        assertTrue(server.received("/mobile/api_v2/settings").get(1).form.get("cookieData").contains("_nv_sess="));
    }

    @Test
    public void cookiesThatExpiredWhileTheAppWasAwayAreNotSent() throws Exception {
        // An earlier run kept a 30-minute session and a year-long uid; the app went away an hour ago.
        prefs.edit().putString("nv_session_data", "{\"id\":\"s1\",\"expiry_time\":\"30\"}")
                .putString("nv_uid_data", "{\"id\":\"u1\",\"expiry_time\":\"525600\"}")
                .putLong("nv_app_bg_time", System.currentTimeMillis() - 3600000).commit();

        waitFor(() -> server.received("/mobile/api_v2/settings").size() == 1);
        String cookies = server.received("/mobile/api_v2/settings").get(0).form.get("cookieData");
        assertTrue(cookies.contains("_nv_uid=u1"));
        assertFalse(cookies.contains("_nv_sess="));
    }

    @Test
    public void leavingTheAppRecordsWhenItWentAway() throws Exception {
        waitFor(() -> server.received("/mobile/api_v2/settings").size() == 1);
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(app.main.MainActivity.class).setup().pause().stop();

        assertTrue(prefs.getLong("nv_app_bg_time", 0) >= before);
    }

    @Test
    public void newTokenIsPostedToSubscribeWithTheIds() throws Exception {
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).get();
        service.onNewToken("token-1");

        waitFor(() -> "token-1".equals(prefs.getString("GCM_Registration_ID", null)));
        assertEquals("token-1", server.subscriptions.get("dev-1"));
        PushServer.Request request = server.received("/mobile/api/android_subscribe").get(0);
        assertEquals("7", request.form.get("bid"));
        assertEquals("live", request.form.get("mode"));
    }

    @Test
    public void settingsWithPushDisabledSetPushInactive() throws Exception {
        prefs.edit().putString("nvPushActive", "1").commit();
        brand.pushEnabled = "0";

        waitFor(() -> "0".equals(prefs.getString("nvPushActive", null)));
        assertFalse(prefs.contains("senderID"));
    }

    @Test
    public void refusedSettingsCallLeavesStoredSettings() throws Exception {
        prefs.edit().putString("nvPushActive", "1").putString("bid_e", "stale").commit();
        app.openFileOutput("nv_notifications_7.txt", 0).write("[{\"notificationId\":\"old\"}]".getBytes());
        brand.pushEnabled = "0";
        brand.banners = new JSONArray().put(new JSONObject().put("notificationId", "new"));

        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Found Authentication = fail for Push Settings")));
        assertEquals("1", prefs.getString("nvPushActive", null));
        assertEquals("old", new JSONArray(read("nv_notifications_7.txt")).getJSONObject(0).getString("notificationId"));
    }
}
