/*
 * Plays Dart against the SDK's Flutter plugin. Calls go in through the started app's Dart executor
 * on the SDK's method channel, and the platform's replies are decoded with the JSON codec from the
 * executor's record of messages. Tests cover element lookups that Dart answers in Flutter mode;
 * event, page and identify tracking, checked by request bodies at the local server; feature-flag
 * queries; the redirect callback; the mock survey; logout; and the widget platform view. tearDown
 * fails any test during which a handler threw or answered a call twice.
 */
package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.campaign.trigger.ActionHandler;
import app.campaign.trigger.CoreManager;
import app.data.ActionResult;
import app.data.FlowStep;
import app.feedback.ui.FeedbackSheet;
import app.mediapreview.ElementAccessor;
import app.mediapreview.ElementInspector;
import app.mediapreview.FlowInfo;

import inapp.server.InAppServer;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The in-app SDK's Flutter plugin, with Dart played through the started app's engine. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /** Every event and "plan" sent at once, decision flows on, and one targeted flag. */
    static final String SETTINGS = "{\"metricEventsType\":\"ALL\",\"metricEvents\":[\"buy\",\"a:Home\"],\"realtimeAttributes\":[\"plan\"],"
            + "\"journeys\":[],\"shouldInitializeWebView\":false,\"featureFlags\":[{\"featureFlagId\":\"f1\","
            + "\"key\":\"checkout\",\"inTargetGroup\":true,\"experimentType\":\"multi-variate\",\"variantId\":\"v2\","
            + "\"payload\":\"{\\\"color\\\":\\\"red\\\"}\",\"userFilters\":[]}]}";

    @Rule
    public final InAppApp app = new InAppApp();

    @Before
    public void setUp() throws Exception {
        // The settings are served before each test, so an init called later in the test receives
        // them.
        app.server.setup(SETTINGS);
    }

    @After
    public void tearDown() {
        // A second answer to one call, or a handler that threw, is recorded here.
        assertEquals(Collections.emptyList(), app.dart.getHandlerErrors());
        // Clears the static element inspector so the next test does not start with this test's
        // inspector.
        ElementInspector.instance = null;
    }

    void initAndWait() throws Exception {
        app.init();
        assertTrue(InAppApp.waitFor(() -> CoreManager.getInstance().isInitialized));
    }

    /**
     * Builds a map from alternating keys and values, so args("a", 1, "b", 2) gives {a=1, b=2}. An
     * odd argument count throws ArrayIndexOutOfBoundsException on the last key, and a non-String
     * key throws ClassCastException.
     */
    static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** The JSON messages the platform sent to Dart on a channel, oldest first. */
    List<JSONObject> toDart(String channel) {
        List<JSONObject> out = new ArrayList<>();
        for (DartExecutor.DartMessage m : app.dart.getMessagesToDart()) {
            // Every message on the channel is cast to JSONObject, so a message that decodes to a
            // JSON array would throw here.
            if (m.channel.equals(channel)) out.add((JSONObject) m.decode(JSONMessageCodec.INSTANCE));
        }
        return out;
    }

    /**
     * Takes the newest message on the SDK's channel and asserts its method, so the test fails if
     * anything else was sent after the call it expects. The returned object carries the listenerId
     * that Dart must answer with.
     */
    JSONObject lastToDart(String method) {
        List<JSONObject> all = toDart("plotline");
        JSONObject last = all.get(all.size() - 1);
        assertEquals(method, last.optString("method"));
        return last;
    }

    /** Waits for a request to path whose body holds text. */
    InAppServer.Request awaitBody(String path, String text) throws Exception {
        AtomicReference<InAppServer.Request> found = new AtomicReference<>();
        InAppApp.waitFor(() -> {
            // The last matching request wins. Requests to path whose body lacks text are ignored,
            // and after five seconds with no match the method throws, naming both path and text.
            for (InAppServer.Request r : app.server.received(path)) if (r.body.contains(text)) found.set(r);
            return found.get() != null;
        });
        if (found.get() == null) throw new AssertionError("no " + path + " with " + text);
        return found.get();
    }

    /** Collects the answers to one call made from Dart. */
    static final class Answers implements MethodChannel.Result {
        /**
         * Every reply, including error and notImplemented, is added to this list, so ask can tell
         * one answer from none or from several.
         */
        final List<Object> values = new ArrayList<>();

        @Override
        public void success(Object result) {
            values.add(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            values.add(new AssertionError(code + " " + message));
        }

        @Override
        public void notImplemented() {
            values.add(new AssertionError("not implemented"));
        }
    }

    Object ask(String method, String key) throws Exception {
        Answers answers = new Answers();
        // Sends the call with a collector, runs the looper until some answer arrives, and asserts
        // there is exactly one. An error reply comes back as an AssertionError value, so the
        // caller's assertEquals against it fails.
        app.dart.dartInvoke("plotline", method, args("featureKey", key), answers);
        InAppApp.waitFor(() -> !answers.values.isEmpty());
        assertEquals(1, answers.values.size());
        return answers.values.get(0);
    }

    @Test
    public void initPutsTheSdkInFlutterModeWhereDartAnswersElementLookups() throws Exception {
        initAndWait();
        assertEquals("FLUTTER", CoreManager.getInstance().renderMode);
        ElementAccessor accessor = ElementInspector.getInstance().elementAccessor;

        AtomicReference<JSONArray> elements = new AtomicReference<>();
        // Each accessor request sends a message to Dart carrying a listenerId and then waits. The
        // test answers by invoking the same method name with that id, and the assertion right
        // after shows the callback has already run.
        accessor.collectElements(app.activity, elements::set);
        String id = lastToDart("getAllElements").getString("listenerId");
        app.dart.dartInvoke("plotline", "getAllElements",
                args("listenerId", id, "allElements", Arrays.asList(args("clientElementId", "buy"))));
        assertEquals("buy", elements.get().getJSONObject(0).getString("clientElementId"));

        AtomicReference<List<FlowInfo>> present = new AtomicReference<>();
        accessor.filterVisibleElements(app.activity,
                Arrays.asList(new FlowInfo("f1", "Home", "", "buy", null, null)), present::set);
        // Dart is asked which of the search elements are present, and the answer lists flow f1's
        // element "buy" as present on page Home.
        JSONObject ask = lastToDart("areViewsPresent");
        assertEquals("buy", ask.getJSONArray("searchElements").getJSONObject(0).getString("clientElementId"));
        app.dart.dartInvoke("plotline", "areViewsPresent", args("listenerId", ask.getString("listenerId"),
                "presentElements", Arrays.asList(args("flowId", "f1", "clientPageId", "Home",
                        "clientFragmentId", "", "clientElementId", "buy", "isActiveFlow", true))));
        assertEquals("buy", present.get().get(0).clientElementId);

        AtomicReference<ActionResult> position = new AtomicReference<>();
        accessor.performClick(app.activity, "Home", "buy", null, position::set);
        app.dart.dartInvoke("plotline", "getViewPosition", args("listenerId",
                lastToDart("getViewPosition").getString("listenerId"),
                "position", args("x", 10, "y", 20, "width", 100, "height", 50)));
        // Dart gives x, y, width and height, while RectF holds left, top, right and bottom: 10 +
        // 100 = 110 and 20 + 50 = 70.
        assertEquals(new RectF(10, 20, 110, 70), position.get().bounds);
    }

    @Test
    public void trackSendsTheEventWithItsProperties() throws Exception {
        initAndWait();
        app.dart.dartInvoke("plotline", "track", args("eventName", "buy", "properties", args("sku", "A7")));
        // Only the body is checked; awaitBody throws if no track request holds the property within
        // five seconds.
        awaitBody("/sdk/event/track", "\"sku\":\"A7\"");
    }

    @Test
    public void trackPageSetsTheScreenAndTracksIt() throws Exception {
        initAndWait();
        app.dart.dartInvoke("plotline", "trackPage", args("pageName", "Home"));
        // The page name is stored with the a: prefix, the same form that SETTINGS lists in
        // metricEvents.
        assertEquals("a:Home", CoreManager.getInstance().currentScreen);
        awaitBody("/sdk/event/track", "\"a:Home\"");
    }

    @Test
    public void identifySendsTheAttributes() throws Exception {
        initAndWait();
        app.dart.dartInvoke("plotline", "identify", args("attributes", args("plan", "gold")));
        // The identify goes out as a track request whose body holds both the attributes and the
        // $identify event name.
        assertTrue(awaitBody("/sdk/event/track", "\"plan\":\"gold\"").body.contains("$identify"));
    }

    @Test
    public void featureFlagsAnswerFromTheSyncedFlagsAndDefaultsForUnknownKeys() throws Exception {
        initAndWait();
        // Waits for the flag sync to report to the server, so the answers below come from the
        // flags loaded at init.
        assertEquals(1, app.server.await("/sdk/feature-flag/save-action", 1, 5000).size());
        assertEquals("v2", ask("getFeatureFlag", "checkout"));
        assertEquals(true, ask("isFeatureEnabled", "checkout"));
        assertEquals("{\"color\":\"red\"}", ask("getFeatureFlagPayload", "checkout"));
        // A key with no synced flag answers null for the variant and the payload, and false for
        // enabled.
        assertNull(ask("getFeatureFlag", "other"));
        assertEquals(false, ask("isFeatureEnabled", "other"));
        assertNull(ask("getFeatureFlagPayload", "other"));
    }

    @Test
    public void callbackActionSendsItsPropertiesToDartOnceTheRedirectListenerIsSet() throws Exception {
        initAndWait();
        // Dart registers as the redirect listener first, and the callback then comes back to Dart
        // under this same method name.
        app.dart.dartInvoke("plotline", "setPlotlineRedirectListener", null);
        FlowStep step = new FlowStep();
        step.testMode = true;
        // Runs the action directly on a handler built around a test-mode step, with the CALLBACK
        // type and a JSON payload that holds the properties Dart should receive.
        new ActionHandler(step, null, null, null, app.activity)
                .onResult("s1", "offerButton", "CALLBACK", "{\"screen\":\"offers\"}", "ANDROID", false, false);
        JSONObject sent = lastToDart("setPlotlineRedirectListener");
        assertEquals("offers", sent.getJSONObject("properties").getString("screen"));
    }

    @Test
    public void showMockStudyShowsTheSurveySheet() {
        // Called without init, so the mock survey needs no settings from the server.
        app.dart.dartInvoke("plotline", "showMockStudy", null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof FeedbackSheet);
        assertTrue(sheet.isShowing());
        assertTrue(shows(sheet.getWindow().getDecorView(), "What is the fastest way to get user inputs?"));
        assertTrue(shows(sheet.getWindow().getDecorView(), "Email Surveys"));
    }

    /**
     * Walks the view tree depth first. A matching TextView decides the result at once through
     * isShown, which is true only if the view and all its ancestors are visible and attached, so a
     * hidden match gives false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void logoutStopsTheSchedulersAndTheNextInitStartsNewOnes() throws Exception {
        initAndWait();
        CoreManager core = CoreManager.getInstance();
        // The uploader and the tracker are kept in locals before logout, so the checks below test
        // the objects that existed before logout.
        assertTrue(InAppApp.waitFor(() -> core.profileStore != null && core.eventCache != null));
        app.engine.EventBatchUploader uploader = core.profileStore;
        app.engine.DecisionFlowTracker decisions = core.eventCache;
        app.dart.dartInvoke("plotline", "logout", null);
        assertTrue(uploader.scheduler.isShutdown());
        assertTrue(uploader.uploadExecutor.isShutdown());
        assertTrue(decisions.scheduler.isShutdown());
        assertFalse(core.isInitialized);
        // The next user's init: its events are uploaded again.
        initAndWait();
        // This track runs under the second init; it has to reach the server in a body holding B8.
        app.dart.dartInvoke("plotline", "track", args("eventName", "browse", "properties", args("sku", "B8")));
        // The new uploader's first flush comes 5 s after it is built.
        InAppApp.waitFor(() -> app.server.received("/sdk/event/track").stream().anyMatch(r -> r.body.contains("B8")));
        awaitBody("/sdk/event/track", "\"sku\":\"B8\"");
        // eventCache is read again here, so this checks the tracker installed by the second init,
        // while the shut-down one is still held in decisions.
        assertFalse(core.eventCache.scheduler.isShutdown());
    }

    @Test
    public void widgetPlatformViewReportsItsDimensions() throws Exception {
        // The platform-views create call answers with the view id it was given.
        assertEquals(7, app.dart.dartInvoke("flutter/platform_views", "create", args("id", 7,
                "viewType", "so.plotline.plotline/FlutterPlotlineWidget", "params", args("testId", "banner"))));
        assertTrue(InAppApp.waitFor(() -> !toDart("plotlineWidgetEvents_banner").isEmpty()));
        JSONObject size = toDart("plotlineWidgetEvents_banner").get(0);
        assertEquals("plotlineWidgetDimensions", size.getString("method"));
        assertEquals("banner", size.getString("clientElementId"));
        // These are the first dimensions reported, sent before the view is given any size, so both
        // are 0.
        assertEquals(0, size.getInt("width"));
        assertEquals(0, size.getInt("height"));
    }
}
