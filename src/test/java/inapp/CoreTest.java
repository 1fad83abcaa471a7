/*
 * Checks the core event and trigger path, with a local server standing in for the backend and Dart
 * calls played on the method channel. Events tracked before or after init reach the batched event
 * upload. Trigger requests go out for studies, flows and journeys only when their user, attribute,
 * event and property filters and the session limit allow, and opt-out stops them. Each test sets
 * the server's settings before init, then awaitBody polls the server's received requests while
 * idling the main looper. Teardown stops the batch uploader's scheduler.
 */
package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.CoreManager;
import app.feedback.ui.FeedbackSheet;
import app.main.MainActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import inapp.server.InAppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Events, campaign triggers and opt-out, from the app's start through Dart's init. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /** Settings with every event uploaded and one study waiting for "buy". */
    static final String SETTINGS = "{\"studies\":[{\"studyId\":\"s1\",\"triggerEvents\":[\"buy\"],\"userFilters\":[]}],"
            + "\"metricEventsType\":\"ALL\",\"shouldAllowConcurrentTriggers\":true,\"shouldInitializeWebView\":false}";

    @Rule
    public final InAppApp app = new InAppApp();

    @Before
    public void setUp() throws Exception {
        // Tests that need other settings call setup again before init, replacing these.
        app.server.setup(SETTINGS);
    }

    @After
    public void tearDown() {
        // The batch uploader's timer would flush into the next test's server.
        if (CoreManager.getInstance().profileStore != null) CoreManager.getInstance().profileStore.scheduler.shutdownNow();
    }

    /**
     * Plays a Dart track call carrying only an event name, the same channel call the host app's
     * Dart side makes.
     */
    void track(String name) {
        Map<String, Object> args = new HashMap<>();
        args.put("eventName", name);
        app.dart.dartInvoke("plotline", "track", args);
    }

    /**
     * Init finishes asynchronously, so tests wait on the initialized flag before tracking anything
     * that must reach a trigger.
     */
    void initAndWait() throws Exception {
        app.init();
        assertTrue(InAppApp.waitFor(() -> CoreManager.getInstance().isInitialized));
    }

    /** Waits (idling the main looper) for a request to path whose body holds text. */
    InAppServer.Request awaitBody(String path, String text) throws Exception {
        // The 10 s limit is wall-clock time. Each round idles the main looper first so queued
        // posts can run, then scans every request to the path, because events may arrive split
        // across several batches.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            InAppApp.waitFor(() -> true);
            for (InAppServer.Request r : app.server.received(path)) if (r.body.contains(text)) return r;
            Thread.sleep(50);
        }
        // Reached only when no matching request arrived in time. An AssertionError makes JUnit
        // report a failure rather than an error.
        throw new AssertionError("no " + path + " with " + text);
    }

    @Test
    public void trackedEventsAreStoredAndUploadedInOneBatch() throws Exception {
        initAndWait();
        track("view");
        track("cart");
        // Both stored events go up in the same request.
        assertTrue(awaitBody("/sdk/event/track", "\"cart\"").body.contains("\"view\""));
    }

    @Test
    public void eventBeforeInitIsPooledAndSentAfterIt() throws Exception {
        track("early");
        // Tracked before init, the event cannot be sent yet, so it sits in the screens queue. The
        // size of 1 shows it was pooled, not dropped, and the upload wait below shows it is
        // flushed after init.
        assertEquals(1, CoreManager.getInstance().screensQueue.size());
        initAndWait();
        awaitBody("/sdk/event/track", "\"early\"");
    }

    @Test
    public void studyReplyHandsTheStudyToTheSurveySheet() throws Exception {
        // This study adds one text question, no thank-you screen and a delay of 300, so the
        // trigger reply has something to show in the sheet.
        app.server.setup("{\"studies\":[{\"studyId\":\"s1\",\"triggerEvents\":[\"buy\"],\"userFilters\":[],"
                + "\"showThankYouScreen\":false,\"delay\":300,\"questions\":[{\"questionId\":\"q1\",\"questionType\":\"TEXT\",\"title\":\"Why?\"}]}]}");
        initAndWait();
        track("buy");
        assertTrue(InAppApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedbackSheet));
    }

    @Test
    public void flowReplyStoresAndRunsTheFlow() throws Exception {
        // Both the flow and its single MODAL step use "buy" and an empty clientElementId, so the
        // step needs no anchor and can show as soon as the flow is stored.
        app.server.setup("{\"studies\":[],\"flows\":[{\"flowId\":\"f1\",\"flowType\":\"EVENT\",\"clientElementId\":\"\",\"triggerEvents\":[\"buy\"],"
                + "\"userFilters\":[],\"flowSteps\":[{"
                + "\"stepId\":\"st1\",\"stepType\":\"MODAL\",\"triggerEvents\":[\"buy\"],\"clientElementId\":\"\",\"delay\":0,\"dismissAfter\":0,"
                + "\"showBackdrop\":false,\"backdropColor\":\"#000000\",\"showCloseButton\":false,\"closeButtonColor\":\"#000000\",\"position\":\"CENTER\","
                + "\"transitionIn\":\"\",\"transitionOut\":\"\",\"arrowHeight\":0,\"arrowWidth\":0,\"showAnimation\":false,"
                + "\"layout\":{\"type\":\"TEXT\",\"content\":\"Hi\",\"width\":200,\"height\":100,\"style\":{\"cornerRadius\":0}}}]}]}");
        initAndWait();
        track("buy");
        // The flow manager records the campaign id, the stored steps list then has the one step,
        // and the current action shows that step is running.
        assertTrue(InAppApp.waitFor(() -> "f1".equals(CoreManager.getInstance().flowManager.campaignId)));
        assertEquals(1, CoreManager.getInstance().flowManager.steps.size());
        assertTrue(InAppApp.waitFor(() -> ActionDisplayManager.getInstance().currentAction != null
                && "st1".equals(ActionDisplayManager.getInstance().currentAction.stepId)));
        // A "show" save-action is logged once the step is on screen.
        awaitBody("/sdk/flow/save-action", "\"show\"");
    }

    @Test
    public void optOutStopsCampaignTriggers() throws Exception {
        initAndWait();
        Map<String, Object> args = new HashMap<>();
        args.put("shouldDisablePlotline", true);
        // Opt-out is asked for through the same channel call Dart makes.
        app.dart.dartInvoke("plotline", "setShouldDisablePlotline", args);
        track("buy");
        // Waiting for "after" to upload gives the earlier "buy" time to go through trigger
        // handling. A count of zero then shows that opt-out blocks triggers while events still
        // upload.
        track("after");
        awaitBody("/sdk/event/track", "\"after\"");
        assertEquals(0, app.server.received("/sdk/campaign/trigger").size());
    }

    @Test
    public void quickTracksOfOneEventAreAllCountedForAnEventFilter() throws Exception {
        // The event filter requires Checkout at least 3 times. All three quick calls must be
        // counted before "buy" arrives, or no trigger request goes out and awaitBody fails after
        // 10 s.
        app.server.setup(SETTINGS.replace("\"userFilters\":[]",
                "\"userFilters\":[{\"type\":\"EVENT\",\"key\":\"Checkout\",\"relation\":\"GREATER_THAN_OR_EQUALS\",\"value\":\"3\"}]"));
        initAndWait();
        track("Checkout");
        track("Checkout");
        track("Checkout");
        track("buy");
        // the study waiting for "buy" is asked for only once its filter sees Checkout 3 times
        awaitBody("/sdk/campaign/trigger", "s1");
    }

    @Test
    public void attributeFilterPassesOnceIdentifyStoresTheAttribute() throws Exception {
        // The attribute filter needs plan equal to pro, which nothing has set yet.
        app.server.setup(SETTINGS.replace("\"userFilters\":[]",
                "\"userFilters\":[{\"type\":\"ATTRIBUTE\",\"key\":\"plan\",\"relation\":\"EQUALS\",\"value\":\"pro\"}]"));
        initAndWait();
        track("buy");
        track("after");
        awaitBody("/sdk/event/track", "\"after\"");
        // Without the attribute, "buy" is tracked and uploaded but no trigger request is made.
        assertEquals(0, app.server.received("/sdk/campaign/trigger").size());
        Map<String, Object> args = new HashMap<>();
        args.put("attributes", java.util.Collections.singletonMap("plan", "pro"));
        // identify stores plan=pro, so the next "buy" passes the filter and the study's trigger
        // goes out.
        app.dart.dartInvoke("plotline", "identify", args);
        track("buy");
        awaitBody("/sdk/campaign/trigger", "s1");
    }

    @Test
    public void compositeEventTriggersItsStudyOnlyWhenThePropertiesPass() throws Exception {
        // The study now waits for "bigBuy", a composite of "buy" whose amount must be greater than
        // 100. The second replace inserts the composite list just before the metricEventsType key.
        app.server.setup(SETTINGS.replace("[\"buy\"]", "[\"bigBuy\"]").replace("\"metricEventsType\"", "\"compositeCodeEvents\":[{\"name\":\"bigBuy\","
                + "\"codeEventName\":\"buy\",\"type\":\"COMPOSITE_CODE_EVENT\",\"propertyFilters\":[{\"type\":\"PROPERTY\",\"key\":\"amount\","
                + "\"relation\":\"GREATER_THAN\",\"value\":\"100\"}]}],\"metricEventsType\""));
        initAndWait();
        // amount 50 fails the property filter and must not trigger. amount 500 passes and does.
        for (int amount : new int[] {50, 500}) {
            Map<String, Object> args = new HashMap<>();
            args.put("eventName", "buy");
            args.put("properties", java.util.Collections.singletonMap("amount", amount));
            app.dart.dartInvoke("plotline", "track", args);
            if (amount == 50) {
                // Waiting for "after" to upload gives the 50 purchase time to be checked, so the
                // zero count means it was rejected and not merely still pending.
                track("after");
                awaitBody("/sdk/event/track", "\"after\"");
                assertEquals(0, app.server.received("/sdk/campaign/trigger").size());
            }
        }
        // The trigger request for s1 carries the passing event's amount, 500.
        assertTrue(awaitBody("/sdk/campaign/trigger", "s1").body.contains("500"));
    }

    @Test
    public void journeyHandsOnItsFlowWhichTheNextEventRuns() throws Exception {
        // FlowTest's builders give the journey's flow one MODAL step that waits for "go".
        org.json.JSONObject flow = new org.json.JSONObject().put("flowId", "f1").put("flowType", "EVENT").put("clientElementId", "")
                .put("triggerEvents", new org.json.JSONArray().put("go")).put("userFilters", new org.json.JSONArray())
                .put("flowSteps", new org.json.JSONArray().put(FlowTest.step("st1", "MODAL", "", "go", FlowTest.node("TEXT", "Hi"))));
        app.server.setup("{\"journeys\":[{\"journeyId\":\"j1\",\"triggerEvents\":[\"start\"],\"userFilters\":[],\"flows\":[" + flow + "]}]}");
        initAndWait();
        track("start");
        // The journey's trigger reply hands its flow to the flow manager, stored under its flow
        // id.
        awaitBody("/sdk/campaign/trigger", "j1");
        assertTrue(InAppApp.waitFor(() -> CoreManager.getInstance().flowManager.stepDefinitions.containsKey("f1")));
        // A second "start" must not trigger the journey again. Together with the trigger for "go",
        // the total of exactly two requests confirms it.
        track("start");
        track("go");
        awaitBody("/sdk/campaign/trigger", "f1");
        assertTrue(InAppApp.waitFor(() -> ActionDisplayManager.getInstance().currentAction != null
                && "st1".equals(ActionDisplayManager.getInstance().currentAction.stepId)));
        assertEquals(2, app.server.received("/sdk/campaign/trigger").size());
    }

    @Test
    public void sessionLimitLeavesOnlyCampaignsThatIgnoreTheCap() throws Exception {
        // The format slots take the study id, its trigger event and whether it ignores the
        // frequency cap. Each study has a text question, no thank-you screen and no delay.
        String study = "{\"studyId\":\"%s\",\"triggerEvents\":[\"%s\"],\"userFilters\":[],\"shouldIgnoreFreqCap\":%s,\"showThankYouScreen\":false,"
                + "\"delay\":0,\"questions\":[{\"questionId\":\"q1\",\"questionType\":\"TEXT\",\"title\":\"Why?\"}]}";
        // With sessionLimit 1, s1 uses the session's one capped show. s2 is then capped and sends
        // no trigger, while s3 ignores the cap and still does, giving two trigger requests in all.
        app.server.setup("{\"sessionLimit\":1,\"studies\":[" + String.format(study, "s1", "buy", false) + ","
                + String.format(study, "s2", "again", false) + "," + String.format(study, "s3", "vip", true) + "]}");
        initAndWait();
        track("buy");
        assertTrue(InAppApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedbackSheet && ShadowDialog.getLatestDialog().isShowing()));
        // Dismissing s1's sheet means no open dialog is left on screen when s2 and s3 are tracked.
        ShadowDialog.getLatestDialog().dismiss();
        track("again");
        track("vip");
        awaitBody("/sdk/campaign/trigger", "s3");
        assertEquals(2, app.server.received("/sdk/campaign/trigger").size());
    }

    @Test
    public void screenStaysTheCurrentActivityWhenRotated() throws Exception {
        initAndWait();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys and rebuilds the activity as on rotation, and screen.get() then
        // returns the new instance. After 300 ms of looper time the core manager must point at
        // that instance.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(screen.get(), CoreManager.getInstance().getCurrentActivity());
    }
}
