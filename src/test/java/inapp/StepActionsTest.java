/*
 * Runs one flow step's buttons end to end. The step, built with FlowTest's node helpers, holds one
 * button for each action type, and each click is checked by its effect: a track request, a started
 * activity, a visibility change, vibration, or a launched flow. The app is started by hand rather
 * than by a rule, so tearDown stops it and clears the action display manager's static instance.
 */
package inapp;

import static inapp.FlowTest.button;
import static inapp.FlowTest.findText;
import static inapp.FlowTest.node;
import static inapp.FlowTest.pump;
import static inapp.FlowTest.shownDialog;
import static inapp.FlowTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.CoreManager;
import permission.PermissionActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A flow step's buttons run their actions through ActionHandler to their effects. */
@RunWith(RobolectricTestRunner.class)
public class StepActionsTest {
    InAppApp app;

    @After
    public void tearDown() {
        app.stop();
        ActionDisplayManager.instance = null;
    }

    /**
     * Builds an EVENT flow with an empty element id, no user filters and one trigger event,
     * holding the given steps in order.
     */
    static JSONObject flow(String id, String event, JSONObject... steps) throws Exception {
        return new JSONObject().put("flowId", id).put("flowType", "EVENT").put("clientElementId", "")
                .put("triggerEvents", new JSONArray().put(event)).put("userFilters", new JSONArray()).put("flowSteps", new JSONArray(steps));
    }

    @Test
    public void stepButtonsIdentifyAskPermissionOpenSettingsRewardVibrateLaunchSkipAndEnd() throws Exception {
        // The instance is also cleared before the start, so nothing left by another test class
        // carries over.
        ActionDisplayManager.instance = null;
        app = new InAppApp().start();
        // The step's userRewardId and the reward node's interaction id are both r1. The node's
        // children stay hidden until the Reward button is clicked.
        JSONObject f1 = flow("f1", "Tap", step("s1", "MODAL", "", "Tap", button("Identify", "IDENTIFY_USER", "{\"plan\":\"gold\"}"),
                button("Ask", "REQUEST_PUSH_PERMISSION", "1"), button("Settings", "REDIRECT_TO_SETTINGS", "1"),
                button("Buzz", "HAPTIC", "{\"pattern\":[0,200],\"amplitude\":[0,1]}"),
                button("Launch", "LAUNCH_CAMPAIGN", "{\"flowId\":\"f2\"}"), button("Reward", "REWARD", "p1"),
                node("REWARD", "").put("interaction", new JSONObject().put("id", "r1"))
                        .put("children", new JSONArray().put(node("TEXT", "Prize")).put(node("TEXT", "Scratch")))).put("userRewardId", "r1"));
        // The launched flow's steps: SKIP goes on at t3, past t2; END there ends the flow before t4.
        JSONObject f2 = flow("f2", "Other", step("t1", "MODAL", "", "Other", button("Skip", "SKIP", "t3")),
                step("t2", "MODAL", "", "Never", node("TEXT", "Skipped")), step("t3", "MODAL", "", "Never", button("End", "END", "")),
                step("t4", "MODAL", "", "Never", node("TEXT", "After")));
        // plan is listed as a realtime attribute, and the Identify check below waits to see it in
        // a track body.
        app.server.setup(new JSONObject().put("realtimeAttributes", new JSONArray().put("plan")).put("flows", new JSONArray().put(f1).put(f2)).toString());
        app.init();
        assertTrue(pump(() -> CoreManager.getInstance().isInitialized));
        Map<String, Object> args = new HashMap<>();
        args.put("eventName", "Tap");
        app.dart.dartInvoke("plotline", "track", args);
        // Tracking Tap shows f1's step s1 as a modal, and all of its buttons are then found under
        // this one decor view.
        View root = shownDialog().getWindow().getDecorView();

        findText(root, "Identify").performClick();
        assertTrue(pump(() -> app.server.received("/sdk/event/track").stream().anyMatch(r -> r.body.contains("\"plan\":\"gold\""))));
        findText(root, "Ask").performClick();
        // getNextStartedActivity removes the intent it returns, so the Settings check below reads
        // the next started activity, not this one.
        assertEquals(PermissionActivity.class.getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
        findText(root, "Settings").performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app.activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, findText(root, "Prize").getVisibility());
        findText(root, "Reward").performClick();
        assertEquals(View.VISIBLE, findText(root, "Prize").getVisibility());
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE); // granted at install
        findText(root, "Buzz").performClick();
        assertTrue(shadowOf((Vibrator) app.activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        findText(root, "Launch").performClick();
        // Launching f2 shows up as a campaign trigger request naming it, and f2's first step t1
        // then becomes the newest dialog.
        assertTrue(pump(() -> app.server.received("/sdk/campaign/trigger").stream().anyMatch(r -> r.body.contains("f2"))));
        findText(shownDialog().getWindow().getDecorView(), "Skip").performClick();
        // End sits on t3, so finding it here shows that Skip passed over t2. After End, no step is
        // current and the last dialog is closed.
        findText(shownDialog().getWindow().getDecorView(), "End").performClick();
        assertTrue(pump(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertNull(CoreManager.getInstance().flowManager.currentStep());
    }
}
