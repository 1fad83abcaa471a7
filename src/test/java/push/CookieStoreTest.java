package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.SessionStore;

/** The push SDK's cookie store: the server's ids with their expiry, measured from when the app went to the background. */
@RunWith(RobolectricTestRunner.class)
public class CookieStoreTest {
    @Test
    public void idExpiredWhileAwayIsDroppedAndLiveOnesJoin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushStartTest.waitFor(() -> app.getSharedPreferences("WelmeTix", 0).getBoolean("nv_referrer_asked", false)); // the SDK's start
        SessionStore store = new SessionStore(app);
        store.storeResponse("{\"cookies\":{\"_nv_sess\":\"s1\",\"_nv_uid\":\"u1\",\"_nv_utm\":\"m1\"},"
                + "\"expires\":{\"_nv_sess\":\"20\",\"_nv_uid\":\"525600\",\"_nv_utm\":\"60\"}}");
        assertEquals("_nv_sess=s1;_nv_uid=u1;_nv_utm=m1", store.buildCookieHeader());

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Thirty minutes away: the moment the app went to the background moves back.
        SharedPreferences prefs = app.getSharedPreferences("WelmeTix", 0);
        assertTrue(prefs.contains("nv_app_bg_time"));
        prefs.edit().putLong("nv_app_bg_time", prefs.getLong("nv_app_bg_time", 0) - 30 * 60000).commit();
        // The next start drops the session id (20 minutes) and keeps the others.
        new SessionStore(app).clearExpired();

        assertEquals("_nv_uid=u1;_nv_utm=m1", store.buildCookieHeader());
    }
}
