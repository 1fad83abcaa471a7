package referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import push.server.PushServer;
import session.SessionStore;

/** The install referrer's campaign and click id reach the push server. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    PushServer server;

    @After
    public void tearDown() {
        server.stop();
        SessionStore.serverUrl = null;
    }

    @Test
    public void referrerCampaignAndClickIdGoWithTheSettingsRequest() throws Exception {
        server = new PushServer();
        SessionStore.serverUrl = server.url();
        server.brand(7, "e7");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("WelmeTix", 0);
        prefs.edit().putInt("bid", 7).putString("bid_e", "e7").putString("mode", "live").putString("ANDROID_ID", "dev-1").commit();

        // What the Play Store's install referrer hands back.
        new ReferrerCallback(new ReferrerManager(app), 1700000000L, 1700000100L, false,
                "utm_source%3Dmail%26utm_campaign%3Dspring%26nv_anal_id%3Dclick-9").onPreferencesLoaded(prefs);

        assertTrue(prefs.getBoolean("ClickIdCheck", false));
        long end = System.currentTimeMillis() + 10000;
        while (server.received("/mobile/api_v2/settings").stream().noneMatch(r -> "click-9".equals(r.form.get("clickID")))) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        PushServer.Request request = server.received("/mobile/api_v2/settings").stream()
                .filter(r -> "click-9".equals(r.form.get("clickID"))).findFirst().get();
        assertEquals("spring", new JSONObject(request.form.get("utm_params")).getString("utm_campaign"));
    }
}
