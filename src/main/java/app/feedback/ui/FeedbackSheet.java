package app.feedback.ui;

import so.plotline.insights.R;

import app.data.ContentItem;
import app.campaign.trigger.CoreManager;
import app.mediapreview.ViewUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import java.util.List;

/**
 * Bottom sheet that shows feedback questions one at a time inside rating_content.
 */
public final class FeedbackSheet extends com.google.android.material.bottomsheet.d_2 {
    public static final int INITIAL_VALUE = 0;
    public Boolean hideCounter;
    public List<ContentItem> items;
    public io.sentry.android.core.g_2 callback;
    public String sheetId;
    public Boolean isBlocked;
    public QuestionFactory ratingView;
    public String titleText;

    public FeedbackSheet(@NonNull Context context) {
        super(context, R.style.CustomSheetDialog);
        setContentView(LayoutInflater.from(context).inflate(R.layout.bottom_sheet_layout, null));
        setOnDismissListener(SheetDismissListener.INSTANCE);
    }

    /**
     * Builds and fills the sheet but never calls show(). The sheet is returned even when it was
     * dismissed because of a missing or empty list.
     */
    public static FeedbackSheet show(Context context, String sheetId, List<ContentItem> items, Boolean isBlocked, String titleText, Boolean hideCounter) {
        FeedbackSheet feedbackSheet = new FeedbackSheet(context);
        feedbackSheet.sheetId = sheetId;
        feedbackSheet.items = items;
        feedbackSheet.isBlocked = isBlocked;
        feedbackSheet.titleText = titleText;
        feedbackSheet.hideCounter = hideCounter;
        NestedScrollView nestedScrollView = (NestedScrollView) feedbackSheet.findViewById(R.id.rating_scroll_view);
        LinearLayout linearLayout = (LinearLayout) feedbackSheet.findViewById(R.id.rating_content);
        // 0 is fully transparent, so only the question card's own rounded background shows.
        linearLayout.setBackgroundColor(0);
        // Assigned before the empty check so ratingView is never null, even when no question is
        // built.
        feedbackSheet.ratingView = new QuestionFactory();
        feedbackSheet.callback = new io.sentry.android.core.g_2(feedbackSheet, linearLayout, nestedScrollView);
        List<ContentItem> itemList = feedbackSheet.items;
        if (itemList == null || itemList.size() == 0) {
            feedbackSheet.dismissSafely();
        } else {
            LinearLayout questionLayout = (feedbackSheet.ratingView = new QuestionFactory(feedbackSheet.getContext(), Integer.valueOf(0), feedbackSheet.items, feedbackSheet.callback, feedbackSheet.hideCounter)).view;
            if (questionLayout != null) {
                linearLayout.addView(questionLayout);
                // A required first item blocks both outside taps and back presses.
                feedbackSheet.setCanceledOnTouchOutside(!feedbackSheet.items.get(0).required);
                feedbackSheet.setCancelable(!feedbackSheet.items.get(0).required);
                // Failures in the sheet setup below are only logged; the sheet still opens with
                // defaults.
                try {
                    feedbackSheet.m().Y(3);
                    // -1 means no value is stored. The value is applied only in landscape
                    // (orientation 2) and converted from dp to px.
                    if (CoreManager.getInstance().lastStudyIndex != -1 && feedbackSheet.getContext().getResources().getConfiguration().orientation == 2) {
                        feedbackSheet.m().W((int) ViewUtils.dpToPx(CoreManager.getInstance().lastStudyIndex));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                feedbackSheet.dismissSafely();
            }
        }
        return feedbackSheet;
    }

    /**
     * Logs instead of throwing, so show() can call it on a sheet that was never displayed.
     */
    public final void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
