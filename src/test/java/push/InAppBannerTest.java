package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static push.PushApp.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.List;

import app.inapp.NotificationData;
import app.main.MainActivity;

import notify.events.InAppSender;
import nudges.NudgeRenderer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import push.server.PushServer;
import sdk.SdkState;

/** In-app banners from the settings reply the local push server sends, shown on the page the app resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InAppBannerTest.LoadingWebView.class)
public class InAppBannerTest {
    /** Robolectric's WebView loads nothing: this one finishes each page load it is given. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @RealObject WebView webView;

        @Implementation
        @Override
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            if (getLastLoadDataWithBaseURL() != null) client.onPageFinished(webView, "about:blank");
        }
    }

    @Rule public final PushApp push = new PushApp("live");

    @Before
    public void setUp() {
        SdkState.defaultEventsSent = false;
        // The click id check (the install referrer's) done.
        push.prefs.edit().putBoolean("ClickIdCheck", true).commit();
    }

    static JSONObject campaign(String nid, String template, String page) throws Exception {
        return new JSONObject().put("brandID", "7").put("notificationID", nid).put("template", template)
                .put("description", "<h3>Summer sale</h3><p>20% off today</p>").put("timeDelayPage", 0)
                .put("noOfTimesPerUser", 1).put("actionTarget", "1").put("actionText", "Shop now")
                .put("actionUrl", "https://shop.example/sale").put("actionTargetTwo", "1").put("actionTextTwo", "Later")
                .put("actionUrlTwo", "https://shop.example/later").put("actionParamsTwo", new JSONArray())
                .put("actionExtra", new JSONObject()).put("actionExtraTwo", new JSONObject())
                .put("pageUrlCond", "0").put("pageUrls", new JSONArray().put(page)).put("bgColor", "#ffffff")
                .put("ctaBgColor", "#0000ff").put("ctaColor", "#ffffff").put("fontColor", "#000000").put("scroll", 0)
                .put("pos", 0).put("customRuleGC", 0).put("customRule", new JSONArray()).put("actionParams", new JSONArray())
                .put("appLaunches", 1).put("noOfTimesPerAL", 5).put("animation", "0").put("hideTokens", 0).put("repeat_click", "501").put("repeat_close", "501");
    }

    /** Starts the app's page once the settings reply has brought the banners. */
    Activity openPage(Class<? extends Activity> page) throws Exception {
        waitFor(() -> SdkState.defaultEventsSent && push.app.getFileStreamPath("nv_notifications_7.txt").exists());
        return Robolectric.buildActivity(page).setup().get();
    }

    static AlertDialog waitForDialog(int shown) throws Exception {
        waitFor(() -> ShadowDialog.getShownDialogs().size() >= shown);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        return (AlertDialog) dialogs.get(dialogs.size() - 1);
    }

    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void eligibleBannerShowsWithItsTextAndButton() throws Exception {
        push.brand.banners.put(campaign("b1", "1", "Activity"));
        openPage(Activity.class);

        AlertDialog dialog = waitForDialog(1);

        assertTrue(dialog.isShowing());
        String html = ((LoadingWebView) Shadow.extract(findWebView(dialog.getWindow().getDecorView()))).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Summer sale") && html.contains("20% off today"));
        assertEquals("Shop now", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void pipBannerOnTheAppsPageReachesTheRendererAndPictureInPicture() throws Exception {
        push.brand.banners.put(campaign("b9", "9", "MainActivity").put("title", "Summer sale"));
        shadowOf(push.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        NudgeRenderer renderer = NudgeRenderer.getInstance();
        renderer.rendered = renderer.pip = null;
        openPage(MainActivity.class);

        waitFor(() -> renderer.rendered != null);
        assertEquals("Summer sale", renderer.rendered.get(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("b9", ((NotificationData) renderer.pip.get(0)).nudgeId);
    }

    @Test
    public void buttonClickStartsTheClickHandlerAndPostsAStat() throws Exception {
        push.brand.banners.put(campaign("b1", "1", "Activity"));
        openPage(Activity.class);
        AlertDialog dialog = waitForDialog(1);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(push.app).getNextStartedActivity();
        assertEquals("com.welmetix.welmetix.internal.NVClickHandler", started.getComponent().getClassName());
        assertEquals("https://shop.example/sale", started.getStringExtra("url"));
        assertEquals("b1", started.getStringExtra("nid"));
        waitFor(() -> push.server.received("/mobile/api/stats").stream().anyMatch(r -> r.form.get("action").contains("lick")));
        PushServer.Request stat = push.server.received("/mobile/api/stats").stream().filter(r -> r.form.get("action").contains("lick")).findFirst().get();
        assertEquals("b1", stat.form.get("notificationID"));
        assertEquals("Activity", stat.form.get("pageUrl"));
    }

    @Test
    public void twoButtonDialogNegativeButtonDismissesIt() throws Exception {
        push.brand.banners.put(campaign("b2", "2", "Activity"));
        openPage(Activity.class);
        AlertDialog dialog = waitForDialog(1);
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerPastItsViewCapOrForAnotherPageDoesNotShow() throws Exception {
        push.brand.banners.put(campaign("b1", "1", "Activity")).put(campaign("b3", "1", "CheckoutPage"));
        Activity page = openPage(Activity.class);
        waitForDialog(1).dismiss();

        // The next launch: b1 was seen once, its cap; b3 targets another page.
        new InAppSender(page).show();
        settle();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void neverShowAgainChoiceStopsTheBannerOnTheNextLaunch() throws Exception {
        JSONObject banner = campaign("b1", "1", "Activity").put("noOfTimesPerUser", 5);
        push.brand.banners.put(banner);
        Activity page = openPage(Activity.class);
        AlertDialog dialog = waitForDialog(1);

        // The campaign page's script calls NV.stopShowAgain().
        Object bridge = ((LoadingWebView) Shadow.extract(findWebView(dialog.getWindow().getDecorView()))).getJavascriptInterface("NV");
        java.lang.reflect.Method stopShowAgain = bridge.getClass().getMethod("stopShowAgain");
        stopShowAgain.setAccessible(true);
        stopShowAgain.invoke(bridge);
        dialog.dismiss();
        new InAppSender(page).show();
        settle();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerWithALaunchIntervalOfZeroShowsOnItsFirstView() throws Exception {
        push.brand.banners.put(campaign("b1", "1", "Activity").put("appLaunches", 0));
        openPage(Activity.class);

        assertTrue(waitForDialog(1).isShowing());
    }

    @Test
    public void bannerWithAnRgbaColourWrittenWithSpacesShows() throws Exception {
        push.brand.banners.put(campaign("b1", "1", "Activity").put("bgColor", "rgba(255, 255, 255, 1)"));
        openPage(Activity.class);

        assertTrue(waitForDialog(1).isShowing());
    }

    @Test
    public void bannerWithAnEntryAnimationShows() throws Exception {
        push.brand.banners.put(campaign("b6", "6", "InAppBannerTest$Page").put("animation", "1"));
        Page page = (Page) openPage(Page.class);
        ViewGroup content = page.findViewById(android.R.id.content);
        waitFor(() -> content.getChildAt(0) != page.content);

        // the banner, added hidden, is shown by its entry animation 2 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, ((ViewGroup) content.getChildAt(0)).getChildAt(0).getVisibility());
    }

    /** An app page with its own content, which a top banner is stacked above. */
    public static class Page extends Activity {
        View content;

        @Override
        protected void onCreate(android.os.Bundle state) {
            super.onCreate(state);
            setContentView(content = new android.widget.FrameLayout(this));
        }
    }
}
