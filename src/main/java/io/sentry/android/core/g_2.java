/*
 * Drives a feedback sheet one question at a time. Each question view calls a() with its position,
 * whether it was closed, and its answers. Answers build up in responses, which save() sends in one
 * call when the sheet is closed or the last question is answered. The container always holds
 * exactly one question view, or the thank-you card, and the sheet's cancelability follows the
 * current question.
 */
package io.sentry.android.core;

import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import app.data.ContentItem;
import app.feedback.ui.FeedbackSheet;
import app.feedback.ui.QuestionFactory;
import app.feedback.ui.ThankYouView;
import callbacks.ResponseCallback;
import sdk.api.ApiEndpoints;
import sdk.api.SdkApi;
import sdk.api.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The survey navigator of a FeedbackSheet (the in-app SDK's own class, under this package name).
 * Each question view reports its answer through a(position, closed, answers): the answer is kept,
 * the next question replaces the current one, and after the last one every answer is saved
 * through /sdk/save-response and the thank-you card is shown. Closing a question saves the
 * answers so far with the close, and the thank-you card's own call ends the sheet.
 */
public final class g_2 {
    public final FeedbackSheet sheet;
    public final LinearLayout container;
    public final NestedScrollView scrollView;
    /**
     * Answers build up here across calls and are only sent by save.
     */
    public final JSONArray responses = new JSONArray();

    public g_2(FeedbackSheet sheet, LinearLayout container, NestedScrollView scrollView) {
        this.sheet = sheet;
        this.container = container;
        this.scrollView = scrollView;
    }

    public final void a(Integer position, Boolean closed, ArrayList answers) {
        List<ContentItem> items = sheet.items;
        // A position past the end, or no items at all, dismisses the sheet without saving.
        if (items == null || position >= items.size()) {
            sheet.dismissSafely();
            return;
        }
        ContentItem question = items.get(position);
        // A close saves before the current question's answers are added, so they are not sent;
        // isCompleted is false.
        if (closed) {
            save(question.id);
            sheet.dismissSafely();
            return;
        }
        try {
            responses.put(new JSONObject().put("questionId", question.id).put("questionType", question.type)
                    .put("answers", new JSONArray(answers == null ? new ArrayList() : answers)));
        } catch (JSONException e) {
            // A failed answer entry is printed and the flow still moves on.
            e.printStackTrace();
        }
        int next = position + 1;
        // The container is emptied first, so only the next view remains.
        container.removeAllViews();
        if (next < items.size()) {
            // Passing this lets the next question report back to a() with its own position.
            LinearLayout view = new QuestionFactory(sheet.getContext(), next, items, this, sheet.hideCounter).view;
            // A question the factory cannot build ends the sheet without saving.
            if (view == null) {
                sheet.dismissSafely();
                return;
            }
            container.addView(view);
            // A required question cannot be left with back or by touching outside.
            sheet.setCancelable(!items.get(next).required);
            sheet.setCanceledOnTouchOutside(!items.get(next).required);
        } else {
            save(null);
            // Unless isBlocked is exactly TRUE (it may be null or false), the sheet closes right
            // after saving, with no thank-you card.
            if (!Boolean.TRUE.equals(sheet.isBlocked)) {
                sheet.dismissSafely();
                return;
            }
            container.addView(new ThankYouView(sheet.getContext(), next, sheet.titleText, this, sheet.hideCounter));
            sheet.setCancelable(true);
        }
        // Each new view starts at the top of the scroll area.
        scrollView.scrollTo(0, 0);
    }

    /** closedAt is the question the sheet was closed on, null when every question was answered. */
    private void save(String closedAt) {
        try {
            JSONObject body = new JSONObject().put("studyId", sheet.sheetId).put("responses", responses)
                    .put("isCompleted", closedAt == null);
            if (closedAt != null) {
                body.put("closedQuestionId", closedAt);
            }
            SdkApi api = ServiceLocator.getInstance().get(SdkApi.class);
            // The request is enqueued asynchronously, and its outcome does not change the sheet's
            // flow.
            api.saveResponse(ApiEndpoints.getUrl(null), body.toString()).enqueue(new ResponseCallback());
        } catch (Exception e) {
            // Any failure in building or sending is only printed.
            e.printStackTrace();
        }
    }
}
