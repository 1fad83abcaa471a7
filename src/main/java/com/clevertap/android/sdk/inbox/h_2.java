/*
 * Completes the reward swap on the target PreviewCardView: run hides firstView and shows
 * secondView, which the card's setup left hidden. kind is not consulted.
 */
package com.clevertap.android.sdk.inbox;

import android.view.View;

import app.fonts.ListenerRegistry;
import app.mediapreview.PreviewCardView;

/**
 * The in-app SDK's reward listener, registered under a reward card's interaction id (kind 10):
 * when the reward is given, the card's first view gives way to the reward behind it.
 */
public final class h_2 implements ListenerRegistry.Listener, Runnable {
    public final Object target;
    public final int kind;

    public h_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        PreviewCardView card = (PreviewCardView) target;
        // With either view missing, the card stays as it is.
        if (card.firstView == null || card.secondView == null) return;
        card.firstView.setVisibility(View.GONE);
        card.secondView.setVisibility(View.VISIBLE);
    }
}
