/*
 * Registers a fake Play Store whose install-referrer service answers with one referrer string,
 * then checks everything that string drives: the stored install source and ids, the deeplink
 * launch, and the UTM values forwarded to the push server.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static push.PushApp.waitFor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import play.referrer.PlayReferrerService;

/** The install referrer, asked once by the push SDK's start, from the Play Store's referrer service. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    @Rule public final PushApp push = new PushApp("live");

    @Test
    public void referrerStoresSourceAndClickIdSendsUtmsAndOpensDeeplink() throws Exception {
        // The Play Store with its referrer service, answering with this install's referrer.
        ComponentName play = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The action and the explicit component must match what the SDK binds to, so that the
        // resolve info and service registered below are the ones it finds.
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(play);
        PackageInfo store = new PackageInfo();
        store.packageName = play.getPackageName();
        store.versionCode = 80837300;
        shadowOf(push.app.getPackageManager()).installPackage(store);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = play.getPackageName();
        resolve.serviceInfo.name = play.getClassName();
        // Without this entry the package manager would not resolve the bind intent to the Play
        // Store's service.
        shadowOf(push.app.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        // The whole query is encoded as one string, so the SDK has to decode it before reading the
        // utm, gclid, nv_anal_id and nv_deeplink pairs.
        String referrer = Uri.encode("utm_source=news&utm_medium=email&gclid=g1&nv_anal_id=a1&nv_deeplink=app://promo/5");
        // 100 is the click time that the test later expects in nv_install_ref_detail.
        shadowOf(push.app).setComponentNameAndServiceForBindServiceForIntent(bind, play, new PlayReferrerService(referrer, 100, 200, false));

        // ClickIdCheck is awaited as the sign that the referrer was handled; the checks below
        // assume that the rest was stored by then.
        waitFor(() -> push.prefs.getBoolean("ClickIdCheck", false));

        // With a gclid in the referrer, the source is expected to be google_adwords.
        assertEquals("google_adwords", push.prefs.getString("nv_install_source", null));
        assertEquals("a1", push.prefs.getString("nv_anal_id", null));
        assertEquals(100, new JSONObject(push.prefs.getString("nv_install_ref_detail", "{}")).getLong("nv_ref_click_time"));
        Intent deeplink = shadowOf(push.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deeplink.getAction());
        assertEquals("app://promo/5", deeplink.getDataString());
        // The campaign's UTM values go to the server with the settings request.
        waitFor(() -> push.server.received("/mobile/api_v2/settings").stream().anyMatch(r -> r.form.containsKey("utm_params")));
        // Settings requests sent before the referrer was read carry no utm_params, so both the
        // wait and the filter look for the first request that does.
        JSONObject utm = new JSONObject(push.server.received("/mobile/api_v2/settings").stream().filter(r -> r.form.containsKey("utm_params")).findFirst().get().form.get("utm_params"));
        assertEquals("news", utm.getString("utm_source"));
        assertEquals("email", utm.getString("utm_medium"));
    }
}
