/*
 * Runs flow steps end to end. Each test serves one flow from the local server, inits the SDK, and
 * sends a page view and a Tap event as Dart would. It then pumps the main looper until the
 * expected dialog, tooltip, coachmark or activity appears. A handler installed in setUp plays
 * Dart's side of element lookups, answering from the present map and logging every id asked for.
 * Static builders assemble the step, node and button JSON, and CoreTest reuses them too.
 * Singletons are cleared around each test so displayed steps don't carry over.
 */
package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.CoreManager;
import app.fonts.FontLoader;
import app.mediapreview.SlidingPopupDialog;
import app.mediapreview.ViewUtils;
import coachmark.CoachmarkView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMessageCodec;
import so.plotline.insights.FlowViews.FullPageDialog.FlowActivity;
import tooltip.Tooltip;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Flow steps served by the local server, shown on the app's screen, with Dart played for element positions. */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and activity.
     */
    InAppApp app;
    /** Element ids Dart reports on screen, with their rect (x, y, width, height) in px. */
    final Map<String, int[]> present = new HashMap<>();
    /**
     * Every element id the plugin asked Dart about, present or not, in order. A test can use it to
     * prove a lookup happened for an element that never shows.
     */
    final List<String> askedFor = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Both fields are static and survive between tests. Clearing them first gives each test a
        // fresh display manager and no flow activity.
        ActionDisplayManager.instance = null;
        FlowActivity.activityRef = null;
        // The handler must be installed on the started app before init sends any lookup.
        app = new InAppApp().start();
        // Dart's side of the element lookups: answers the plugin's JSON requests by method call.
        app.dart.setDartHandler("plotline", (message, reply) -> {
            // The reply goes out at once with null, and the real answer is posted to the main
            // looper. It therefore arrives as a separate invocation, and only while the test pumps
            // the looper.
            Object req = JSONMessageCodec.INSTANCE.decodeMessage(message);
            if (req instanceof JSONObject) new Handler(Looper.getMainLooper()).post(() -> answer((JSONObject) req));
            reply.reply(null);
        });
    }

    @After
    public void tearDown() {
        app.stop();
        ActionDisplayManager.instance = null;
        FlowActivity.activityRef = null;
    }

    void answer(JSONObject req) {
        Map<String, Object> args = new HashMap<>();
        args.put("listenerId", req.optString("listenerId"));
        String method = req.optString("method");
        // For areViewsPresent, every searched id is recorded, and only those in present are
        // returned. Each found entry echoes the five identifying keys so the plugin can match it
        // to its flow and step.
        if (method.equals("areViewsPresent")) {
            List<Object> found = new ArrayList<>();
            JSONArray search = req.optJSONArray("searchElements");
            for (int i = 0; i < search.length(); i++) {
                JSONObject e = search.optJSONObject(i);
                askedFor.add(e.optString("clientElementId"));
                // Absent ids are simply left out of presentElements rather than marked as missing.
                if (!present.containsKey(e.optString("clientElementId"))) continue;
                Map<String, Object> m = new HashMap<>();
                for (String k : new String[] {"flowId", "clientPageId", "clientFragmentId", "clientElementId", "isActiveFlow"}) m.put(k, e.opt(k));
                found.add(m);
            }
            args.put("presentElements", found);
        } else if (method.equals("getViewPosition") && present.containsKey(req.optString("clientElementId"))) {
            int[] r = present.get(req.optString("clientElementId"));
            Map<String, Object> pos = new HashMap<>();
            pos.put("x", r[0]);
            pos.put("y", r[1]);
            pos.put("width", r[2]);
            pos.put("height", r[3]);
            args.put("position", pos);
        } else {
            // Any other request, or a position lookup for an absent element, gets no answer, as if
            // Dart never replied.
            return;
        }
        // The answer goes back as a call of the same method name, carrying the request's
        // listenerId.
        app.dart.dartInvoke("plotline", method, args);
    }

    /** Runs the main looper, its clock moving on, until the condition holds or 10 s of its time pass. */
    static boolean pump(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 100 ms of looper time make 10 s. The short real sleep lets server and
        // upload threads run between rounds. Returns false on timeout, so tests can assert either
        // outcome.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Builds a layout node with a fixed full style and zero width and height. Tests edit single
     * fields afterwards, for example blanking backgroundColor or setting an image's size to 80.
     */
    static JSONObject node(String type, String source) throws Exception {
        JSONObject style = new JSONObject().put("backgroundColor", "#FFFFFF").put("textColor", "#000000")
                .put("borderColor", "#000000").put("cornerRadius", 8).put("borderWidth", 0).put("fontSize", 14);
        return new JSONObject().put("type", type).put("source", source).put("width", 0).put("height", 0).put("style", style);
    }

    /**
     * A BUTTON whose label is also its action name. The type and value are the action's own, e.g.
     * TRACK_EVENT with a JSON value naming the event to track.
     */
    static JSONObject button(String label, String type, String value) throws Exception {
        return node("BUTTON", label).put("action", new JSONObject().put("name", label).put("type", type)
                .put("value", value).put("target", "ANDROID"));
    }

    /**
     * An empty trigger gives an empty triggerEvents array, which tests use for steps reached from
     * a previous step. Children go into a CONTAINER layout, and each step shows a close button,
     * sits at BOTTOM, has no delay and has 8 px arrows.
     */
    static JSONObject step(String id, String type, String anchor, String trigger, JSONObject... children) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : children) list.put(c);
        return new JSONObject().put("stepId", id).put("stepType", type)
                .put("triggerEvents", trigger.isEmpty() ? new JSONArray() : new JSONArray().put(trigger)).put("clientElementId", anchor)
                .put("delay", 0).put("dismissAfter", 0).put("showBackdrop", false).put("backdropColor", "#000000")
                .put("showCloseButton", true).put("closeButtonColor", "#000000").put("position", "BOTTOM")
                .put("transitionIn", "").put("transitionOut", "").put("arrowHeight", 8).put("arrowWidth", 8)
                .put("showAnimation", false).put("layout", node("CONTAINER", "").put("children", list));
    }

    /**
     * Inits with one flow of these steps, triggered by the event "Tap" or, when anchored, found by
     * Dart on the screen "Home". Dart then shows "Home" and tracks "Tap".
     */
    void runFlow(String anchor, JSONObject... steps) throws Exception {
        // Unanchored flows trigger on "Tap". Anchored ones trigger on "a:Home", the name under
        // which trackPage("Home") is tracked, and Dart must then report the anchor present.
        JSONObject flow = new JSONObject().put("flowId", "f1").put("flowType", "EVENT").put("clientElementId", anchor)
                .put("triggerEvents", new JSONArray().put(anchor.isEmpty() ? "Tap" : "a:Home")).put("userFilters", new JSONArray())
                .put("flowSteps", new JSONArray(steps));
        app.server.setup(new JSONObject().put("flows", new JSONArray().put(flow)).toString());
        app.init();
        // Waiting for init means the page and the event below reach an initialized SDK directly
        // instead of its pre-init queue.
        assertTrue(pump(() -> CoreManager.getInstance().isInitialized));
        Map<String, Object> args = new HashMap<>();
        args.put("pageName", "Home");
        // Both the page view and Tap are always sent. An unanchored flow reacts to Tap, and an
        // anchored flow reacts to the page view.
        app.dart.dartInvoke("plotline", "trackPage", args);
        args = new HashMap<>();
        args.put("eventName", "Tap");
        app.dart.dartInvoke("plotline", "track", args);
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text. Returns null when
     * none matches, which tests use both to find a view and to assert that it exists.
     */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static Dialog shownDialog() throws InterruptedException {
        // Fails the test if no dialog is showing after 10 s of looper time.
        assertTrue(pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tooltipShowsNearItsAnchorAndItsButtonRunsAndLogsItsAction_aStepWithoutAnchorDoesNotShow() throws Exception {
        // The anchor's top-left is 100,200 and its size is 200x100, so its bottom edge is at y
        // 300.
        present.put("anchor", new int[] {100, 200, 200, 100});
        // Only s1's anchor is present. s2 anchors on "gone", which Dart never reports.
        runFlow("anchor", step("s1", "TOOLTIP", "anchor", "a:Home", button("Track", "TRACK_EVENT", "{\"eventName\":\"Tipped\"}")),
                step("s2", "TOOLTIP", "gone", "a:Home", node("TEXT", "Never")));
        assertTrue(pump(() -> ActionDisplayManager.getInstance().callback instanceof Tooltip
                && ActionDisplayManager.getInstance().callback.isShowing()));
        Tooltip tip = (Tooltip) ActionDisplayManager.getInstance().callback;
        // anchorRect bottom = 200 + 100 = 300. With position BOTTOM, the popup window's y must
        // fall between 300 and 400, just below the anchor.
        assertEquals(300f, tip.anchorRect.bottom, 0.1f);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) tip.popupWindow.getContentView().getRootView().getLayoutParams();
        assertTrue("tooltip at y " + at.y, at.y >= 300 && at.y < 400);
        // The TRACK_EVENT click must be logged as a click action, register the event "Tipped" and
        // then close the tooltip.
        findText(tip.popupWindow.getContentView(), "Track").performClick();
        // the show and the click go up at once and may arrive in either order
        assertTrue(pump(() -> app.server.received("/sdk/flow/save-action").stream().anyMatch(r -> r.body.contains("\"click\"") && r.body.contains("TRACK_EVENT"))));
        assertTrue(pump(() -> app.server.received("/sdk/event/register").stream().anyMatch(r -> r.body.contains("Tipped"))));
        assertTrue(pump(() -> !tip.isShowing()));
        // After the tooltip closes, the plugin asks Dart about s2's anchor. Since "gone" is
        // absent, the step is never shown.
        assertTrue(pump(() -> askedFor.contains("gone")));
        // pump returns false only after the full 10 s with the callback still the old tooltip, so
        // no later step replaced it.
        assertFalse(pump(() -> ActionDisplayManager.getInstance().callback != tip));
    }

    @Test
    public void modalShowsAndItsButtonClosesIt() throws Exception {
        // An END action on the Close button ends the flow, which closes the modal.
        runFlow("", step("s1", "MODAL", "", "Tap", node("TEXT", "Hello"), button("Close", "END", "")));
        Dialog modal = shownDialog();
        assertNotNull(findText(modal.getWindow().getDecorView(), "Hello"));
        findText(modal.getWindow().getDecorView(), "Close").performClick();
        assertTrue(pump(() -> !modal.isShowing()));
    }

    /** Runs a one-step flow of that type, its corners rounded and its background colour empty, and finds its text. */
    void roundedStepWithoutBackgroundColourShows(String type, String text) throws Exception {
        JSONObject step = step("s1", type, "", "Tap", node("TEXT", text));
        // backgroundColor is blanked while cornerRadius stays 8, covering the rounded-corner
        // drawing with no colour to fill.
        step.getJSONObject("layout").getJSONObject("style").put("backgroundColor", "");
        runFlow("", step);
        assertNotNull(findText(shownDialog().getWindow().getDecorView(), text));
    }

    @Test
    public void roundedModalWithoutBackgroundColourShows() throws Exception {
        roundedStepWithoutBackgroundColourShows("MODAL", "Hello");
    }

    @Test
    public void roundedBottomSheetWithoutBackgroundColourShows() throws Exception {
        roundedStepWithoutBackgroundColourShows("BOTTOMSHEET", "Sheet");
    }

    @Test
    public void roundedFullPageModalWithoutBackgroundColourShowsItsContent() throws Exception {
        roundedStepWithoutBackgroundColourShows("FULLPAGEMODAL", "Full");
    }

    @Test
    public void roundedActivityStepWithoutBackgroundColourShowsItsContent() throws Exception {
        // s2 has no trigger, so it is reached only through s1's Next button. As an ACTIVITY step
        // it is shown in FlowActivity.
        JSONObject own = step("s2", "ACTIVITY", "", "", node("TEXT", "Own screen"));
        own.getJSONObject("layout").getJSONObject("style").put("backgroundColor", "");
        runFlow("", step("s1", "MODAL", "", "Tap", button("Next", "NONE", "")), own);
        findText(shownDialog().getWindow().getDecorView(), "Next").performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // FlowActivity from that intent itself.
        assertTrue(pump(() -> shadowOf(app.activity).peekNextStartedActivity() != null));
        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class, shadowOf(app.activity).getNextStartedActivity()).setup().get();
        assertNotNull(findText(flow.getWindow().getDecorView(), "Own screen"));
    }

    @Test
    public void modalWithAVideoUnderATextShowsTheText() throws Exception {
        // The video URL points at the local server. autoplay is off and isBackground is true, with
        // a TEXT child laid over the video.
        JSONObject video = node("VIDEO", "").put("video", new JSONObject().put("url", app.server.url() + "/clip.mp4"))
                .put("settings", new JSONObject().put("autoplay", false).put("repeat", false).put("playButtonUrl", "")
                        .put("pauseButtonUrl", "").put("defaultMute", true).put("isBackground", true))
                .put("children", new JSONArray().put(node("TEXT", "Over")));
        runFlow("", step("s1", "MODAL", "", "Tap", video));
        assertNotNull(findText(shownDialog().getWindow().getDecorView(), "Over"));
    }

    @Test
    public void modalWithAnEquallyDistributedColumnShowsItsTexts() throws Exception {
        // EQUAL distribution spreads the two texts across the column. A width above zero shows
        // they were laid out, not just added.
        runFlow("", step("s1", "MODAL", "", "Tap").put("layout", node("CONTAINER", "").put("distribution", "EQUAL")
                .put("children", new JSONArray().put(node("TEXT", "One")).put(node("TEXT", "Two")))));
        TextView one = findText(shownDialog().getWindow().getDecorView(), "One");
        assertTrue(pump(() -> one.getWidth() > 0));
    }

    @Test
    public void fullPageModalShowsFullScreenAndTheNextActivityStepOpensFlowActivity() throws Exception {
        runFlow("", step("s1", "FULLPAGEMODAL", "", "Tap", node("TEXT", "Full"), button("Next", "NONE", "")),
                step("s2", "ACTIVITY", "", "", node("TEXT", "Own screen")));
        Dialog page = shownDialog();
        assertNotNull(findText(page.getWindow().getDecorView(), "Full"));
        // A MATCH_PARENT window height is what makes this dialog full page.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getWindow().getAttributes().height);
        // Next has action NONE, so it only advances to s2, which as an ACTIVITY step starts
        // FlowActivity.
        findText(page.getWindow().getDecorView(), "Next").performClick();
        assertTrue(pump(() -> shadowOf(app.activity).peekNextStartedActivity() != null));
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(FlowActivity.class.getName(), started.getComponent().getClassName());
        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class, started).setup().get();
        assertNotNull(findText(flow.getWindow().getDecorView(), "Own screen"));
    }

    @Test
    public void flowActivityOpenedOverAnOldOneIsStillClosedAfterTheOldOneIsDestroyed() {
        // without a step each instance only registers itself
        FlowActivity.modalData = null;
        // The older instance is only created, and the newer one registers itself after it.
        org.robolectric.android.controller.ActivityController<FlowActivity> old = Robolectric.buildActivity(FlowActivity.class).create();
        FlowActivity current = Robolectric.buildActivity(FlowActivity.class).create().get();
        // Destroying the older instance must not clear the reference to the newer one, so
        // finishCurrent still reaches it.
        old.destroy();
        FlowActivity.finishCurrent();
        assertTrue(current.isFinishing());
    }

    @Test
    public void floaterShowsAndSnapsToTheSideItIsDroppedOn() throws Exception {
        String img = app.server.url() + "/a.png";
        // horizontalPosition START puts the floater on the left, so isRightSide starts false. The
        // first image is 80x80.
        runFlow("", step("s1", "FLOATER", "", "Tap", node("IMAGE", img).put("width", 80).put("height", 80), node("IMAGE", img))
                .put("layout", node("CONTAINER", "").put("horizontalPosition", "START")
                        .put("children", new JSONArray().put(node("IMAGE", img).put("width", 80).put("height", 80)).put(node("IMAGE", img)))));
        SlidingPopupDialog floater = (SlidingPopupDialog) shownDialog();
        assertFalse(floater.isRightSide);
        View item = floater.rootContainer.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The first item is dragged from 40,40 to 20 px short of the display's right edge, and
        // releasing it there must flip isRightSide.
        int right = ViewUtils.getDisplayWidth() - 20;
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, right, 40, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, right, 40, 0));
        assertTrue(floater.isRightSide);
        // The window's x reaches endX only after the looper runs, so pump waits for it rather than
        // checking at once.
        assertTrue(pump(() -> floater.getWindow().getAttributes().x == floater.endX));
    }

    @Test
    public void bottomSheetShows() throws Exception {
        runFlow("", step("s1", "BOTTOMSHEET", "", "Tap", node("TEXT", "Sheet"), button("Close", "NONE", "")));
        Dialog sheet = shownDialog();
        // A BOTTOMSHEET step is shown as a material BottomSheetDialog.
        assertTrue(sheet instanceof com.google.android.material.bottomsheet.BottomSheetDialog);
        assertNotNull(findText(sheet.getWindow().getDecorView(), "Sheet"));
    }

    @Test
    public void coachmarkNextMovesToTheNextStep() throws Exception {
        present.put("anchor", new int[] {100, 200, 200, 100});
        runFlow("anchor", step("s1", "COACHMARK", "anchor", "a:Home", node("TEXT", "One"), node("TEXT", "First")),
                step("s2", "COACHMARK", "anchor", "a:Home", node("TEXT", "Two"), node("TEXT", "Second")));
        // Coachmarks are not dialogs. They are added as children of the activity's decor view,
        // which coachmark() scans.
        ViewGroup decor = (ViewGroup) app.activity.getWindow().getDecorView();
        assertTrue(pump(() -> coachmark(decor) != null));
        CoachmarkView first = coachmark(decor);
        assertEquals("s1", first.config.step.stepId);
        assertNotNull(findText(first, "One"));
        // Neither step's layout contains a Next button, so the coachmark adds it itself. Clicking
        // it must move on to s2.
        findText(first, "Next").performClick();
        // Moving on replaces the first CoachmarkView with a new instance, for step s2.
        assertTrue(pump(() -> coachmark(decor) != null && coachmark(decor) != first));
        assertEquals("s2", coachmark(decor).config.step.stepId);
    }

    static CoachmarkView coachmark(ViewGroup decor) {
        // Only direct children of the decor view are checked, and the first CoachmarkView wins.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof CoachmarkView) return (CoachmarkView) decor.getChildAt(i);
        }
        return null;
    }

    /**
     * A text node whose style names the font file at url, a font the machine has, put where the SDK
     * keeps the fonts it downloaded.
     */
    JSONObject fontText(String text, String url) throws Exception {
        // The file goes into the cache's fonts directory under the name built from
        // ViewUtils.parseCacheKey(url) plus "0.", so the loader finds it there and never downloads
        // it.
        File dir = new File(app.activity.getCacheDir(), "fonts");
        dir.mkdirs();
        try (Stream<Path> fonts = Files.walk(Paths.get("/usr/share/fonts"))) {
            // The first .ttf under /usr/share/fonts is used, and get() fails the test if the
            // machine has none.
            Path font = fonts.filter(f -> f.toString().endsWith(".ttf")).findFirst().get();
            Files.copy(font, new File(dir, ViewUtils.parseCacheKey(url).first + "0." + ViewUtils.parseCacheKey(url).second).toPath());
        }
        JSONObject node = node("TEXT", text);
        node.getJSONObject("style").put("fontFiles", new JSONArray().put(url));
        return node;
    }

    static Typeface loaded(String url) {
        // The loader's cache is keyed by font url and returns null until that font has loaded.
        return (Typeface) FontLoader.getInstance().cache.get(url);
    }

    @Test
    public void coachmarkTextsTakeTheFontsTheirStepNames() throws Exception {
        // Resetting the loader singleton drops fonts cached by earlier tests, so each font must
        // load again from the copied file.
        FontLoader.instance = null;
        present.put("anchor", new int[] {100, 200, 200, 100});
        String title = app.server.url() + "/fonts/Title.ttf", body = app.server.url() + "/fonts/Body.ttf";
        runFlow("anchor", step("s1", "COACHMARK", "anchor", "a:Home", fontText("One", title), fontText("First", body)));
        ViewGroup decor = (ViewGroup) app.activity.getWindow().getDecorView();
        assertTrue(pump(() -> coachmark(decor) != null && loaded(title) != null && loaded(body) != null));
        assertEquals(loaded(title), findText(coachmark(decor), "One").getTypeface());
        assertEquals(loaded(body), findText(coachmark(decor), "First").getTypeface());
        // No request for the title font reached the server, so it came from the pre-filled file.
        assertTrue(app.server.received("/fonts/Title.ttf").isEmpty());
    }

    @Test
    public void modalTextTakesTheFontItsStepNames() throws Exception {
        FontLoader.instance = null;
        String url = app.server.url() + "/fonts/Brand.ttf";
        runFlow("", step("s1", "MODAL", "", "Tap", fontText("Hello", url)));
        TextView hello = findText(shownDialog().getWindow().getDecorView(), "Hello");
        assertTrue(pump(() -> loaded(url) != null));
        assertEquals(loaded(url), hello.getTypeface());
    }

    @Test
    public void copyTextRedirectAndCallbackActionsReachClipboardBrowserAndHost() throws Exception {
        // With the redirect listener set, CALLBACK actions are sent to Dart under that method,
        // carrying the action's value as properties.
        app.dart.dartInvoke("plotline", "setPlotlineRedirectListener", null);
        runFlow("", step("s1", "MODAL", "", "Tap",
                button("Copy", "COPY_TEXT", "{\"copyText\":\"CODE42\",\"copyToast\":\"Copied\"}"),
                button("Open", "REDIRECT", "https://example.com/offer"),
                button("Call", "CALLBACK", "{\"screen\":\"offers\"}")));
        View root = shownDialog().getWindow().getDecorView();
        findText(root, "Copy").performClick();
        findText(root, "Open").performClick();
        findText(root, "Call").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // COPY_TEXT puts its copyText value on the clipboard.
        assertEquals("CODE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // REDIRECT starts an ACTION_VIEW intent for its URL.
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/offer", view.getDataString());
        boolean toHost = false;
        // The last redirect-listener message to Dart must carry the CALLBACK value, with screen
        // set to offers.
        for (DartExecutor.DartMessage m : app.dart.getMessagesToDart()) {
            Object o = m.channel.equals("plotline") ? m.decode(JSONMessageCodec.INSTANCE) : null;
            if (o instanceof JSONObject && "setPlotlineRedirectListener".equals(((JSONObject) o).optString("method"))) {
                toHost = "offers".equals(((JSONObject) o).getJSONObject("properties").optString("screen"));
            }
        }
        assertTrue(toHost);
    }

    @Test
    public void badgeWithNoViewToPinOnEndsItsFlowAndTheNextVisitTriggersAgain() throws Exception {
        present.put("anchor", new int[] {100, 200, 200, 100});
        runFlow("anchor", step("s1", "BADGE", "anchor", "a:Home", node("TEXT", "3")));
        // The badge step does start, becoming the current action, before it ends for lack of a
        // native view.
        assertTrue(pump(() -> ActionDisplayManager.getInstance().currentAction != null));
        // a Flutter app has no native view for the badge: the step ends and the SDK is not left silent
        assertTrue(pump(() -> !CoreManager.getInstance().isSilent));
        // Tracking the page again must trigger the flow a second time, shown by exactly two
        // trigger requests.
        Map<String, Object> args = new HashMap<>();
        args.put("pageName", "Home");
        app.dart.dartInvoke("plotline", "trackPage", args);
        assertTrue(pump(() -> app.server.received("/sdk/campaign/trigger").size() == 2));
    }
}
