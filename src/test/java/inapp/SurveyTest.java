/*
 * Runs in-app surveys end to end under Robolectric. Each test has the InAppApp rule's fake server
 * return one study triggered by the event Buy, initializes the SDK, tracks Buy over the Dart
 * method channel and waits for the FeedbackSheet dialog to show. The tests then tap views inside
 * the sheet and parse the single /sdk/save-response request it posts, checking question ids,
 * answers, completion and close state. The order within study() matters: the server setup must
 * exist before init, and init must finish before the event is tracked.
 */
package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.campaign.trigger.CoreManager;
import app.feedback.ui.FeedbackSheet;

import so.plotline.insights.R;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    /**
     * Gives each test a fresh app, fake server and Dart side; study() and saved() reach them
     * through this field.
     */
    @Rule
    public final InAppApp app = new InAppApp();

    /** Inits with one study of these questions, triggered by "Buy", tracks "Buy" and waits for its sheet. */
    FeedbackSheet study(String questions) throws Exception {
        // With delay 0 the sheet opens as soon as Buy is tracked, and the thank-you text is what
        // the completing tests assert on; questions is spliced in raw, so it must be a JSON array
        // string.
        app.server.setup("{\"studies\":[{\"studyId\":\"s1\",\"triggerEvents\":[\"Buy\"],\"userFilters\":[],"
                + "\"showThankYouScreen\":true,\"thankYouScreenText\":\"Thanks!\",\"delay\":0,\"questions\":" + questions + "}]}");
        app.init();
        // Tracking before init finishes would find no studies, so nothing would show.
        assertTrue(InAppApp.waitFor(() -> CoreManager.getInstance().isInitialized));
        Map<String, Object> args = new HashMap<>();
        args.put("eventName", "Buy");
        app.dart.dartInvoke("plotline", "track", args);
        // Passes only once the newest dialog is a FeedbackSheet and is on screen, and fails the
        // test if that doesn't happen within waitFor's limit.
        assertTrue(InAppApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedbackSheet
                && ShadowDialog.getLatestDialog().isShowing()));
        return (FeedbackSheet) ShadowDialog.getLatestDialog();
    }

    /**
     * The format takes the question id, then the title; options a and b come in that order, so
     * option child 0 answers a and child 1 answers b.
     */
    static final String SINGLE = "{\"questionId\":\"%s\",\"questionType\":\"MCQ_SINGLE_CHOICE\",\"title\":\"%s\","
            + "\"options\":[{\"optionId\":\"a\",\"optionText\":\"A\"},{\"optionId\":\"b\",\"optionText\":\"B\"}]}";

    static String title(FeedbackSheet sheet) {
        // Reads the title from the view with this numeric id; tests compare it to see which
        // question the sheet is on.
        return ((TextView) sheet.findViewById(2131362604)).getText().toString();
    }

    /** The body of the one /sdk/save-response request. */
    JSONObject saved() throws Exception {
        // Waits up to 5000 ms for one request to this path and parses its body, so a test whose
        // steps never trigger a save fails here.
        return new JSONObject(app.server.await("/sdk/save-response", 1, 5000).get(0).body);
    }

    @Test
    public void studyShowsFirstQuestion() throws Exception {
        FeedbackSheet sheet = study("[" + String.format(SINGLE, "q1", "Pick one") + "]");
        assertEquals("Pick one", title(sheet));
    }

    @Test
    public void singleChoiceAdvancesThenSavesEveryAnswerAndThanks() throws Exception {
        FeedbackSheet sheet = study("[" + String.format(SINGLE, "q1", "First") + "," + String.format(SINGLE, "q2", "Second") + "]");
        ((ViewGroup) sheet.findViewById(2131362555)).getChildAt(1).performClick();
        // Tapping option b on a single-choice question moves on with no submit button, seen when
        // the title becomes Second.
        assertTrue(InAppApp.waitFor(() -> "Second".equals(title(sheet))));
        ((ViewGroup) sheet.findViewById(2131362555)).getChildAt(0).performClick();
        // The thank-you view only exists once the last question is answered, hence polling for it
        // to be non-null.
        assertTrue(InAppApp.waitFor(() -> sheet.findViewById(R.id.thankyou_title) != null));
        assertEquals("Thanks!", ((TextView) sheet.findViewById(R.id.thankyou_title)).getText().toString());
        // All answers arrive in one request at the end: q1 got b from child 1, q2 got a from child
        // 0, and isCompleted is true.
        JSONObject body = saved();
        assertEquals("s1", body.getString("studyId"));
        assertTrue(body.getBoolean("isCompleted"));
        JSONArray responses = body.getJSONArray("responses");
        assertEquals(2, responses.length());
        assertEquals("q1", responses.getJSONObject(0).getString("questionId"));
        assertEquals("b", responses.getJSONObject(0).getJSONArray("answers").getString(0));
        assertEquals("a", responses.getJSONObject(1).getJSONArray("answers").getString(0));
    }

    @Test
    public void requiredTextAnswerIsSubmittableOnlyOnceTyped() throws Exception {
        // A required TEXT question: submit starts disabled and the sheet can't be cancelled while
        // it is unanswered.
        FeedbackSheet sheet = study("[{\"questionId\":\"t1\",\"questionType\":\"TEXT\",\"title\":\"Why?\",\"required\":true,"
                + "\"requiresInput\":true,\"buttonText\":\"Submit\"}]");
        TextView submit = sheet.findViewById(R.id.btn_answer);
        EditText input = sheet.findViewById(R.id.user_input);
        assertFalse(submit.isEnabled());
        assertFalse(shadowOf(sheet).isCancelable());
        // Whitespace alone doesn't count as typed, so submit stays disabled.
        input.setText("   ");
        assertFalse(submit.isEnabled());
        input.setText("Too slow");
        assertTrue(submit.isEnabled());
        // Submitting the only question triggers the save, with the typed text as its answer.
        submit.performClick();
        assertEquals("Too slow", saved().getJSONArray("responses").getJSONObject(0).getJSONArray("answers").getString(0));
    }

    @Test
    public void npsRecordsTheTappedScore() throws Exception {
        // A scale from 0 to 10 inclusive gives 11 buttons, so a child's index equals its score:
        // child 9 saves "9".
        FeedbackSheet sheet = study("[{\"questionId\":\"n1\",\"questionType\":\"SCALE_NPS\",\"title\":\"Recommend?\","
                + "\"scaleStart\":0,\"scaleEnd\":10}]");
        ViewGroup scale = sheet.findViewById(R.id.layoutnps);
        assertEquals(11, scale.getChildCount());
        scale.getChildAt(9).performClick();
        // The answer isn't saved at once; moving the main looper 600 ms forward lets the pending
        // step run before saved() waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        JSONObject response = saved().getJSONArray("responses").getJSONObject(0);
        assertEquals("SCALE_NPS", response.getString("questionType"));
        // Scores are sent as strings, not numbers.
        assertEquals("9", response.getJSONArray("answers").getString(0));
    }

    @Test
    public void closingEarlySavesTheClose() throws Exception {
        // Two questions, so closing on the first one leaves the study incomplete.
        FeedbackSheet sheet = study("[" + String.format(SINGLE, "q1", "First") + "," + String.format(SINGLE, "q2", "Second") + "]");
        // Tapping the view with this numeric id ends the study on q1: the save reports isCompleted
        // false, q1 as the closed question, no responses, and the sheet is dismissed.
        sheet.findViewById(2131361997).performClick();
        JSONObject body = saved();
        assertFalse(body.getBoolean("isCompleted"));
        assertEquals("q1", body.getString("closedQuestionId"));
        assertEquals(0, body.getJSONArray("responses").length());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void promptMultipleChoiceAndSmileyAnswersAreSaved() throws Exception {
        // Three question types in one study: a prompt with an OK button, a three-option multiple
        // choice, and a two-smiley rating.
        FeedbackSheet sheet = study("[{\"questionId\":\"p1\",\"questionType\":\"PROMPT\",\"title\":\"Hey\",\"buttonText\":\"OK\"},"
                + "{\"questionId\":\"m1\",\"questionType\":\"MCQ_MULTIPLE_CHOICE\",\"title\":\"Which?\",\"buttonText\":\"Next\",\"options\":["
                + "{\"optionId\":\"a\",\"optionText\":\"A\"},{\"optionId\":\"b\",\"optionText\":\"B\"},{\"optionId\":\"c\",\"optionText\":\"C\"}]},"
                + "{\"questionId\":\"r1\",\"questionType\":\"SMILEY_RATING\",\"title\":\"How?\",\"options\":[{\"smiley\":\":(\"},{\"smiley\":\":)\"}]}]");
        // The prompt's button moves on, and the prompt still gets its own response entry, checked
        // below as the first one.
        sheet.findViewById(R.id.btn_answer).performClick();
        assertTrue(InAppApp.waitFor(() -> "Which?".equals(title(sheet))));
        TextView next = sheet.findViewById(2131362166);
        // With nothing picked, Next stays disabled.
        assertFalse(next.isEnabled());
        ViewGroup options = sheet.findViewById(2131362555);
        options.getChildAt(0).performClick();
        // Picking a and c, which are saved as the answer list ["a","c"].
        options.getChildAt(2).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        assertTrue(InAppApp.waitFor(() -> sheet.findViewById(R.id.smiley_title_layout) != null));
        ((ViewGroup) sheet.findViewById(R.id.smiley_title_layout)).getChildAt(1).performClick();
        // The smiley at index 1 saves as "1", its position rather than its text, after the same
        // 600 ms looper advance as the NPS test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        JSONArray responses = saved().getJSONArray("responses");
        assertEquals("p1", responses.getJSONObject(0).getString("questionId"));
        assertEquals("[\"a\",\"c\"]", responses.getJSONObject(1).getJSONArray("answers").toString());
        assertEquals("[\"1\"]", responses.getJSONObject(2).getJSONArray("answers").toString());
    }
}
