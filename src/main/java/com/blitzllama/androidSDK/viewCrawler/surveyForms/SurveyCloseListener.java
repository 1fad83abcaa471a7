/*
 * On a click, calls callback.a with the question position, Boolean.TRUE and a new empty list; the
 * same call is made for every kind.
 */
package com.blitzllama.androidSDK.viewCrawler.surveyForms;

import android.view.View;

import io.sentry.android.core.g_2;

import java.util.ArrayList;

/**
 * Close button of a survey question (text, prompt, single and multiple choice): reports the
 * question's position as closed, with no answers. kind only tells the question types apart.
 */
public final class SurveyCloseListener implements View.OnClickListener {
    public final View questionView;
    public final g_2 callback;
    public final Integer position;
    public final int kind;

    public SurveyCloseListener(View questionView, g_2 callback, Integer position, int kind) {
        this.questionView = questionView;
        this.callback = callback;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // A fresh empty list is made for each click, so no list is shared between calls.
        callback.a(position, Boolean.TRUE, new ArrayList<>());
    }
}
