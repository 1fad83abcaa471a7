/*
 * Drives three SDK paths through the running app's Flutter engine, each against the local server
 * replacement that InAppApp starts for every test: a survey whose question images must be fetched
 * before its sheet shows, a DECISION flow that a scheduled check removes and reports, and a
 * widget-change query that Dart sends over a per-widget message channel. Every test first serves
 * its init settings and waits until the core manager reports it is initialized.
 */
package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.campaign.trigger.CoreManager;
import app.feedback.ui.FeedbackSheet;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMessageCodec;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** App kinds of the merged callback classes that no other test runs through. */
@RunWith(RobolectricTestRunner.class)
public class GlueTest {
    @Rule
    public final InAppApp app = new InAppApp();

    /**
     * Serves data as the init reply before calling init, so the SDK's init request gets these
     * settings. The wait runs the main looper and fails the test if initialization has not
     * finished within five seconds.
     */
    void initWith(JSONObject data) throws Exception {
        app.server.setup(data.toString());
        app.init();
        assertTrue(InAppApp.waitFor(() -> CoreManager.getInstance().isInitialized));
    }

    /** The sheet shows only once the image chain has run: a loaded image goes on (t_2 kind 7), a failed one ends it (r_2 kind 8). */
    @Test
    public void surveyShowsAfterItsImageChain() throws Exception {
        // q1's image comes from the local server and can load, while q2 points at a file that does
        // not exist, so the chain meets both a loaded image and a failed one.
        initWith(new JSONObject("{\"studies\":[{\"studyId\":\"s1\",\"triggerEvents\":[\"Buy\"],\"userFilters\":[],"
                + "\"showThankYouScreen\":false,\"thankYouScreenText\":\"\",\"delay\":0,\"questions\":[{\"questionId\":\"q1\",\"questionType\":\"MCQ_SINGLE_CHOICE\",\"title\":\"Pick\","
                + "\"imageUrl\":\"" + app.server.url() + "/img.png\",\"options\":[{\"optionId\":\"a\",\"optionText\":\"A\"}]},"
                + "{\"questionId\":\"q2\",\"questionType\":\"MCQ_SINGLE_CHOICE\",\"title\":\"Next\",\"imageUrl\":\"file:///missing.png\","
                + "\"options\":[{\"optionId\":\"a\",\"optionText\":\"A\"}]}]}]}"));
        Map<String, Object> args = new HashMap<>();
        args.put("eventName", "Buy");
        // Tracking "Buy" matches the study's only trigger event, and the call goes in on the same
        // method channel Dart would use.
        app.dart.dartInvoke("plotline", "track", args);
        assertTrue(InAppApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedbackSheet
                && ShadowDialog.getLatestDialog().isShowing()));
        // A showing sheet alone does not prove the chain ran, so the test also checks that the
        // server was asked for q1's image.
        assertFalse(app.server.received("/img.png").isEmpty());
    }

    /** The scheduled decision check drops an eligible DECISION flow and logs "yes" for it. */
    @Test
    public void decisionFlowIsPrunedAndLogged() throws Exception {
        // decisionTaskInterval is set to 1 so the scheduled check runs while the test waits. The
        // one DECISION flow has no trigger events and no user filters.
        initWith(new JSONObject().put("studies", new JSONArray()).put("journeys", new JSONArray()).put("decisionTaskInterval", 1)
                .put("flows", new JSONArray().put(new JSONObject().put("flowId", "d1").put("flowType", "DECISION")
                        .put("clientElementId", "x").put("triggerEvents", new JSONArray()).put("userFilters", new JSONArray()))));
        // The flow is cached right after init, so the empty cache checked at the end shows that
        // the decision check removed it.
        assertEquals(1, CoreManager.getInstance().eventCache.flows.size());
        assertTrue(InAppApp.waitFor(() -> !app.server.received("/sdk/flow/save-action").isEmpty()));
        JSONObject body = new JSONObject(app.server.received("/sdk/flow/save-action").get(0).body);
        assertEquals("d1", body.getString("campaignId"));
        assertEquals("decision", body.getString("action"));
        assertEquals("yes", body.getString("value"));
        assertTrue(CoreManager.getInstance().eventCache.flows.isEmpty());
    }

    /** Dart's widget-change check on a widget with nothing configured answers "changed". */
    @Test
    public void widgetChangeCheckAnswersDart() throws Exception {
        // Creating platform view 7 of the widget view type builds a widget for element "banner",
        // which sets up the banner's widget-event channel used below.
        Map<String, Object> params = new HashMap<>();
        params.put("testId", "banner");
        Map<String, Object> create = new HashMap<>();
        create.put("id", 7);
        create.put("viewType", "so.plotline.plotline/FlutterPlotlineWidget");
        create.put("params", params);
        app.dart.dartInvoke("flutter/platform_views", "create", create);
        app.dart.dartSendMessage("plotlineWidgetEvents_banner", new JSONObject().put("event", "checkForWidgetChange"), JSONMessageCodec.INSTANCE);
        // The one-slot array lets the lambda keep what it finds. Each round scans every message
        // sent to Dart and keeps the last didWidgetChange reply on the banner channel.
        JSONObject[] found = new JSONObject[1];
        assertTrue(InAppApp.waitFor(() -> {
            for (DartExecutor.DartMessage m : app.dart.getMessagesToDart()) {
                Object json = m.channel.equals("plotlineWidgetEvents_banner") ? m.decode(JSONMessageCodec.INSTANCE) : null;
                if (json instanceof JSONObject && "didWidgetChange".equals(((JSONObject) json).optString("method"))) found[0] = (JSONObject) json;
            }
            return found[0] != null;
        }));
        assertTrue(found[0].getBoolean("didWidgetChange"));
    }
}
