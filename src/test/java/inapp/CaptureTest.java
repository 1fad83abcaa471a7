/*
 * Drives page capture for a tester. The local server lists the user as a page-capture user, and
 * init raises a capture popup. Tapping the popup makes the plugin ask Dart for the screen's
 * elements, upload a PNG screenshot to a URL the server hands out, and register the page with
 * those elements. The test plays Dart by reading the JSON messages the plugin sent over the
 * channel and invoking replies on it. Pressing skip instead tells the server to drop the user and
 * turns push off.
 */
package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMessageCodec;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.CoreManager;
import app.feedback.ui.SurveyPopupDialog;
import inapp.server.InAppServer;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    @Rule
    public final InAppApp app = new InAppApp();

    @After
    public void tearDown() {
        // Both fields are static and outlive the rule's app, so a popup left from one test would
        // satisfy the next test's wait at once.
        SurveyPopupDialog.currentDialog = null;
        ActionDisplayManager.focusListener = null;
    }

    /** The last JSON message the plugin sent Dart with this method, or null. */
    JSONObject ask(String method) {
        JSONObject found = null;
        for (DartExecutor.DartMessage m : app.dart.getMessagesToDart()) {
            // Messages on other channels, and messages that don't decode to a JSON object, never
            // match.
            Object o = m.channel.equals("plotline") ? m.decode(JSONMessageCodec.INSTANCE) : null;
            // There is no break, so later messages overwrite earlier ones and the newest request,
            // with its current listenerId, is returned.
            if (o instanceof JSONObject && method.equals(((JSONObject) o).optString("method"))) found = (JSONObject) o;
        }
        return found;
    }

    /** Inits as a page-capture user and waits for the capture popup. */
    SurveyPopupDialog popup() throws Exception {
        // The server's settings name user-1 as a page-capture user with its tester token, which
        // later shows up as a request header.
        app.server.setup("{\"pageCaptureUsers\":{\"user-1\":\"tester-token\"}}");
        app.init();
        assertTrue(InAppApp.waitFor(() -> SurveyPopupDialog.currentDialog != null && SurveyPopupDialog.currentDialog.isShowing()));
        return SurveyPopupDialog.currentDialog;
    }

    @Test
    public void pageCaptureUploadsTheScreenshotAndRegistersThePage() throws Exception {
        SurveyPopupDialog popup = popup();
        app.dart.dartInvoke("plotline", "trackPage", Collections.singletonMap("pageName", "Cart"));
        popup.bodyLayout.performClick();
        // Dart answers the elements request with the screen's one element.
        assertTrue(InAppApp.waitFor(() -> ask("getAllElements") != null));
        Map<String, Object> element = new HashMap<>();
        element.put("clientElementId", "buy_button");
        Map<String, Object> answer = new HashMap<>();
        // Echoing the listenerId from the plugin's own request is what lets the plugin pair this
        // reply with the lookup it is waiting on.
        answer.put("listenerId", ask("getAllElements").getString("listenerId"));
        answer.put("allElements", Collections.singletonList(element));
        app.dart.dartInvoke("plotline", "getAllElements", answer);
        assertTrue(InAppApp.waitFor(() -> app.server.received("/sdk/page/register").size() == 1));
        // The upload-URL request must carry the tester token from the settings as its
        // test-user-token header.
        assertEquals("tester-token", app.server.received("/sdk/page/get-upload-url").get(0).headers.get("test-user-token"));
        JSONObject page = new JSONObject(app.server.received("/sdk/page/register").get(0).body);
        // The upload path ends with the key that the register call sent, tying the screenshot PUT
        // to the registered page.
        InAppServer.Request put = app.server.received("/upload/" + page.getString("key")).get(0);
        assertEquals("PUT", put.method);
        // A PNG file begins with one signature byte followed by the letters PNG, hence the check
        // from offset 1.
        assertTrue(put.body.startsWith("PNG", 1));
        // The page id is the tracked name "Cart" prefixed with "a:".
        assertEquals("a:Cart", page.getString("clientPageId"));
        assertEquals("buy_button", page.getJSONArray("widgets").getJSONObject(0).getString("clientElementId"));
        // After the upload the capture popup is showing again, ready for the next page.
        assertTrue(InAppApp.waitFor(popup::isShowing));
    }

    @Test
    public void skipEndsPageCaptureForThisUser() throws Exception {
        SurveyPopupDialog popup = popup();
        popup.findViewById(2131362581).performClick();
        // Skip must send exactly one remove request within 5000 ms, close the popup and leave push
        // disabled in the core manager.
        assertEquals(1, app.server.await("/sdk/page/remove-page-capture-user", 1, 5000).size());
        assertFalse(popup.isShowing());
        assertFalse(CoreManager.getInstance().pushEnabled);
    }
}
