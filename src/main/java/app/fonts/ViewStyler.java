package app.fonts;

import app.data.ColorEntry;
import app.data.ContentItem;
import app.data.MediaInfo;
import app.mediapreview.SurveyViewBuilder;
import app.mediapreview.ViewUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Arrays;

public final class ViewStyler {
    public static CharSequence buildLabel(Context context, ContentItem contentItem) {
        CharSequence title = contentItem.title;
        if (contentItem.required) {
            try {
                SpannableString spannableString = new SpannableString(contentItem.title + "*");
                // The span covers only the appended asterisk. For the title "Email", the text
                // "Email*" has length 6, so [5, 6) is colored. If anything here throws, the plain
                // title is returned without an asterisk.
                spannableString.setSpan(new ForegroundColorSpan(ShapeDrawables.parseColorOrAttr(context, ShapeDrawables.progressTintKey, 2131100301)), contentItem.title.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title = spannableString;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    /**
     * A null item does nothing. Each empty text is collapsed separately.
     */
    public static void hideEmptyTexts(ContentItem contentItem, TextView tvTitle, TextView tvSubtitle) {
        if (contentItem == null) {
            return;
        }
        if (contentItem.title.isEmpty()) {
            hideView(tvTitle);
        }
        if (contentItem.description.isEmpty()) {
            hideView(tvSubtitle);
        }
    }

    public static void bindMedia(Context context, LinearLayout videoContainer, LottieAnimationView animation, ContentItem contentItem) {
        if (contentItem == null || contentItem.media == null) {
            return;
        }

        if (contentItem.media.type.equals("VIDEO")) {
            // For VIDEO, the container is sized from media width and height in dp and painted
            // black before any content arrives. A loading animation is shown only when a playback
            // source is set.
            ViewGroup.LayoutParams videoContainerParams = videoContainer.getLayoutParams();
            videoContainerParams.width = (int) ViewUtils.dpToPx(contentItem.media.width);
            videoContainerParams.height = (int) ViewUtils.dpToPx(contentItem.media.height);
            videoContainer.setBackgroundColor(Color.BLACK);
            videoContainer.setLayoutParams(videoContainerParams);
            if (!contentItem.media.playback.source.isEmpty()) {
                animation.w(-1);
                LottieAnimationCache.loadAnimation(context, animation, contentItem.media.playback.source);
                // The animation is a square with playback.size dp per side, centered in the
                // container.
                LinearLayout.LayoutParams animParams = new LinearLayout.LayoutParams((int) ViewUtils.dpToPx(contentItem.media.playback.size), (int) ViewUtils.dpToPx(contentItem.media.playback.size));
                animParams.gravity = Gravity.CENTER;
                animation.setLayoutParams(animParams);
                animation.l();
            }
            // Container margins are applied right after this call, whether or not the callback
            // later produces a media view.
            StoryLoader.loadFirstVideoSize(context, Arrays.asList(contentItem.media), new StoryLoader.Callback() {
                @Override
                public void run() {
                    View mediaView = SurveyViewBuilder.createRootView(context, contentItem);
                    if (mediaView != null) {
                        // swap the loading animation for the media view
                        animation.post(() -> animation.setVisibility(View.GONE));
                        videoContainer.post(() -> videoContainer.addView(mediaView));
                    }
                }
            });
            setMargins(videoContainer, ShapeDrawables.cornerRadiiBottomRightSmall);
        } else {
            View mediaView = SurveyViewBuilder.createRootView(context, contentItem);
            // For non-video media, margins are set only when a view was actually created and
            // added.
            if (mediaView != null) {
                videoContainer.addView(mediaView);
                setMargins(videoContainer, ShapeDrawables.cornerRadiiBottomRightSmall);
            }
        }
    }

    public static void applyLayoutMargins(View tvTitle, View tvSubtitle, View tvBody, View tvBodyExtra, View tvImageDescription, View tvLabel, View ltFooter) {
        // The title gets padding rather than margins. setPaddings ignores null, so tvTitle may be
        // null too.
        setPaddings(tvTitle, ShapeDrawables.cornerRadiiSheetLarge);
        if (tvSubtitle != null) {
            setMargins(tvSubtitle, ShapeDrawables.cornerRadiiLeftRight);
        }
        if (tvBody != null) {
            setMargins(tvBody, ShapeDrawables.cornerRadiiTop12);
        }
        if (tvBodyExtra != null) {
            setMargins(tvBodyExtra, ShapeDrawables.cornerRadiiBottomSide);
        }
        if (tvImageDescription != null) {
            // The image description gets both margins and padding, each from a different array.
            setMargins(tvImageDescription, ShapeDrawables.cornerRadiiZero);
            setPaddings(tvImageDescription, ShapeDrawables.cornerRadiiCard);
        }
        if (tvLabel != null) {
            setMargins(tvLabel, ShapeDrawables.cornerRadiiTopStart);
        }
        if (ltFooter != null) {
            setMargins(ltFooter, ShapeDrawables.cornerRadiiBottomRightSmall);
        }
    }

    public static void applyMarginsAndPadding(
            View tvResponseSubmittedSatisfactionScoreText,
            boolean removePadding
    ) {
        try {
            if (tvResponseSubmittedSatisfactionScoreText != null) {
                setMargins(tvResponseSubmittedSatisfactionScoreText, ShapeDrawables.cornerRadiiTop12Small);
                // When removePadding is true, existing padding is left untouched, not zeroed.
                if (!removePadding) {
                    setPaddings(tvResponseSubmittedSatisfactionScoreText, ShapeDrawables.responsePadding);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMargins(View view, float[] margins) {
        try {
            if (view != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) (view.getLayoutParams());
                // The array order is top, right, bottom, left, while setMargins takes left, top,
                // right, bottom. For example {8, 16, 4, 0} gives left 0, top 8, right 16 and
                // bottom 4 dp. The layout params must be MarginLayoutParams. If the cast fails or
                // the array has fewer than four entries, the exception is logged and the view
                // keeps its margins.
                params.setMargins((int) ViewUtils.dpToPx(margins[3]), (int) ViewUtils.dpToPx(margins[0]), (int) ViewUtils.dpToPx(margins[1]), (int) ViewUtils.dpToPx(margins[2]));
                view.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPaddings(View view, float[] padding) {
        if (view != null) {
            // This uses the same top, right, bottom, left order as setMargins. There is no catch
            // here, so an array shorter than four entries throws to the caller.
            view.setPadding((int) ViewUtils.dpToPx(padding[3]), (int) ViewUtils.dpToPx(padding[0]), (int) ViewUtils.dpToPx(padding[1]), (int) ViewUtils.dpToPx(padding[2]));
        }
    }

    public static void hideView(TextView textView) {
        try {
            textView.setHeight(0);
            // A text is hidden by zero height and zero margins, and its visibility flag is left as
            // is.
            setMargins(textView, new float[]{0, 0, 0, 0});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void styleButton(TextView button, Boolean primaryButton) {
        // The enabled state follows primaryButton, and a null Boolean throws on unboxing.
        button.setEnabled(primaryButton);
        int trackColor = ShapeDrawables.parseColorOrAttr(button.getContext(), ShapeDrawables.cornerRadiiBubble, 2131100303);
        int focusedTrackColor = ShapeDrawables.parseColorOrAttr(button.getContext(), ShapeDrawables.cornerRadiiSheet, 2131100304);
        if (!primaryButton) {
            // Non-primary buttons switch both background and text colors to the fill and stroke
            // keys.
            trackColor = ShapeDrawables.parseColorOrAttr(button.getContext(), ShapeDrawables.fillColorKey, 2131100306);
            focusedTrackColor = ShapeDrawables.parseColorOrAttr(button.getContext(), ShapeDrawables.strokeColorKey, 2131100307);
        }
        // trackColor is passed to the background drawable, and focusedTrackColor becomes the text
        // color.
        button.setBackground(ShapeDrawables.styledDrawable(button.getContext(), 2131231065, ShapeDrawables.secondaryColor.backgroundColor, trackColor, 0, 0));
        button.setTextColor(focusedTrackColor);
    }

    public static void applyTextStyle(TextView view, String body, int defaultColor, String type) {
        final String TEXT_TYPE_DESCRIPTION = "TEXT_TYPE_DESCRIPTION";
        final String TEXT_TYPE_TITLE = "TEXT_TYPE_TITLE";
        final String TEXT_TYPE_BUTTON_TEXt = "TEXT_TYPE_BUTTON_TEXt";
        final String TEXT_TYPE_OPTION_TEXT = "TEXT_TYPE_OPTION_TEXT";
        ColorEntry themeStyle = null;
        // The case labels must match exactly, including "TEXT_TYPE_BUTTON_TEXt". Any other type
        // returns without setting text or color.
        switch (type) {
            case TEXT_TYPE_BUTTON_TEXt:
                themeStyle = ShapeDrawables.secondaryColor.clone();
                break;
            case TEXT_TYPE_DESCRIPTION:
                themeStyle = ShapeDrawables.defaultLeadingColor.clone();
                break;
            case TEXT_TYPE_TITLE:
                themeStyle = ShapeDrawables.defaultTrailingColor.clone();
                break;
            case TEXT_TYPE_OPTION_TEXT:
                themeStyle = ShapeDrawables.accentColor.clone();
                themeStyle.hint = "";
                break;
            default:
                return;
        }
        // label and hint are cleared on the clone taken above, not on the ShapeDrawables entry
        // itself.
        themeStyle.label = "";

        String fontFamilyLabel = themeStyle.fontFamily;
        ArrayList<?> fontFiles = themeStyle.fontFiles;
        Integer fontSize = themeStyle.textSize;
        String fontStyle = themeStyle.fontStyle;

        // All four font fields must be present, and family and style must not both be empty. A
        // family of "" with a style of "bold" still counts as custom.
        boolean isCustomFont = fontFamilyLabel != null
                && fontFiles != null
                && fontSize != null
                && fontStyle != null
                && !(fontFamilyLabel.equals("") && fontStyle.equals(""));

        if (isCustomFont) {
            SurveyViewBuilder.styleTextView(view.getContext(), new MediaInfo(), themeStyle, view, body, false);
        } else {
            // Without a custom font, only the color changes and body is not applied to the view.
            view.setTextColor(defaultColor);
        }
    }
}
