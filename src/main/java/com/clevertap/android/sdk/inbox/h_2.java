package com.clevertap.android.sdk.inbox;

import app.fonts.ListenerRegistry;
import app.mediapreview.PreviewCardView;

/**
 * Reward listener of the in-app SDK, picked by kind: 10 turns a reward card over, showing its
 * second view in place of the first once the reward it waits for is granted.
 */
public final class h_2 implements ListenerRegistry.Listener {
    public final Object target;
    public final int kind;

    public h_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onNotify(Object registered) {
        PreviewCardView card = (PreviewCardView) target;
        if (card.secondView == null) {
            return;
        }
        card.removeAllViews();
        card.addView(card.secondView);
    }
}
