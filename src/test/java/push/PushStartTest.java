/*
 * Drives the push SDK's start inside the PushApp rule, built in "live" mode, and checks what lands
 * in the app's prefs, its files and the local push server. Each test first sets what the server's
 * settings reply will carry (push.brand) or what an earlier run left behind. It then polls with
 * waitFor until the SDK's background work shows, and only then reads the requests the server
 * recorded by path.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static push.PushApp.waitFor;

import app.messaging.PushMessagingService;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import push.server.PushServer;
import session.SessionStore;

/** The push SDK's start from the app's Application, against a local push server. */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    @Rule public final PushApp push = new PushApp("live");

    /**
     * Returns the file from the app's files dir as UTF-8, or null while it is absent, so polls can
     * wait for it to appear; I/O failures become an AssertionError, so callers handle no checked
     * exception.
     */
    String read(String name) {
        try {
            File file = new File(push.app.getFilesDir(), name);
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstStartFetchesSettingsAndStoresWhatTheReplyCarries() throws Exception {
        push.brand.senderId = "sender-1";
        push.brand.banners = new JSONArray().put(new JSONObject().put("notificationId", "b1"));
        push.brand.geofences = new JSONArray().put(new JSONObject().put("nid", "g1").put("lat", 1.5).put("long", 2.5));

        // All four results are polled together because the files and prefs are written at
        // different moments, so an assertion made as soon as one appears could still find another
        // missing.
        waitFor(() -> read("nv_geofence_7.txt") != null && read("nv_notifications_7.txt") != null
                && "1".equals(push.prefs.getString("nvPushActive", null)) && "sender-1".equals(push.prefs.getString("senderID", null)));

        // get(0) is the first settings request, the one expected to carry first_launch=1 and the
        // rule's device id dev-1.
        PushServer.Request request = push.server.received("/mobile/api_v2/settings").get(0);
        assertEquals("dev-1", request.form.get("deviceID"));
        assertEquals("1", request.form.get("first_launch"));
        assertEquals("b1", new JSONArray(read("nv_notifications_7.txt")).getJSONObject(0).getString("notificationId"));
        assertEquals("g1", new JSONArray(read("nv_geofence_7.txt")).getJSONObject(0).getString("nid"));
        // The session cookie the server gave comes back on the next request.
        waitFor(() -> push.prefs.contains("nv_session_data"));
        // The wait above keeps this second start from running before nv_session_data is saved, so
        // the second settings request, get(1), is the one expected to send the stored cookie back.
        SessionStore.start(push.app);
        waitFor(() -> push.server.received("/mobile/api_v2/settings").size() == 2);
        assertTrue(push.server.received("/mobile/api_v2/settings").get(1).form.get("cookieData").contains("_nv_sess="));
    }

    @Test
    public void cookiesThatExpiredWhileTheAppWasAwayAreNotSent() throws Exception {
        // An earlier run kept a 30-minute session and a year-long uid; the app went away an hour ago.
        push.prefs.edit().putString("nv_session_data", "{\"id\":\"s1\",\"expiry_time\":\"30\"}")
                .putString("nv_uid_data", "{\"id\":\"u1\",\"expiry_time\":\"525600\"}")
                .putLong("nv_app_bg_time", System.currentTimeMillis() - 3600000).commit();

        // The app was away 3600000 ms, which is 60 minutes: past the session's 30 but far under
        // the uid's 525600 (365 days of 1440 minutes), so only _nv_uid may be sent.
        waitFor(() -> push.server.received("/mobile/api_v2/settings").size() == 1);
        String cookies = push.server.received("/mobile/api_v2/settings").get(0).form.get("cookieData");
        assertTrue(cookies.contains("_nv_uid=u1"));
        assertFalse(cookies.contains("_nv_sess="));
    }

    @Test
    public void leavingTheAppRecordsWhenItWentAway() throws Exception {
        waitFor(() -> push.server.received("/mobile/api_v2/settings").size() == 1);
        // Taken after the first settings request so the stamp comes before only the pause; >=
        // allows both times to fall in the same millisecond.
        long before = System.currentTimeMillis();
        // setup() runs create, start and resume, so pause and stop then move the activity to the
        // background as leaving the app would.
        Robolectric.buildActivity(app.main.MainActivity.class).setup().pause().stop();

        assertTrue(push.prefs.getLong("nv_app_bg_time", 0) >= before);
    }

    @Test
    public void newTokenIsPostedToSubscribeWithTheIds() throws Exception {
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).get();
        service.onNewToken("token-1");

        // The test waits on the stored registration id before it reads the server, expecting the
        // subscribe request to have landed by then.
        waitFor(() -> "token-1".equals(push.prefs.getString("GCM_Registration_ID", null)));
        assertEquals("token-1", push.server.subscriptions.get("dev-1"));
        PushServer.Request request = push.server.received("/mobile/api/android_subscribe").get(0);
        assertEquals("7", request.form.get("bid"));
        // The mode echoes the "live" that the rule was built with.
        assertEquals("live", request.form.get("mode"));
    }

    @Test
    public void settingsWithPushDisabledSetPushInactive() throws Exception {
        // Presetting "1" makes the wait below see a change to "0" rather than a value never
        // written.
        push.prefs.edit().putString("nvPushActive", "1").commit();
        push.brand.pushEnabled = "0";

        waitFor(() -> "0".equals(push.prefs.getString("nvPushActive", null)));
        assertFalse(push.prefs.contains("senderID"));
    }

    @Test
    public void refusedSettingsCallLeavesStoredSettings() throws Exception {
        // Stale prefs and an old banner file are set first so that any overwrite from the refused
        // reply would show.
        push.prefs.edit().putString("nvPushActive", "1").putString("bid_e", "stale").commit();
        push.app.openFileOutput("nv_notifications_7.txt", 0).write("[{\"notificationId\":\"old\"}]".getBytes());
        push.brand.pushEnabled = "0";
        push.brand.banners = new JSONArray().put(new JSONObject().put("notificationId", "new"));

        // A refused reply changes nothing, so the SDK's log line is the only thing to wait for;
        // the checks below then confirm that neither the pref nor the file took the reply's
        // values.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Found Authentication = fail for Push Settings")));
        assertEquals("1", push.prefs.getString("nvPushActive", null));
        assertEquals("old", new JSONArray(read("nv_notifications_7.txt")).getJSONObject(0).getString("notificationId"));
    }
}
