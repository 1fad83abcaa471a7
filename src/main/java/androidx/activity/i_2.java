/*
 * Deferred call that picks one of seven static actions by an integer kind fixed at construction.
 * It applies that action to the stored target, cast to the type the action expects.
 */
package androidx.activity;

import tasks.AsyncHelper;

import resources.ResourceHelper;

import co.belrabex.hypersnapsdk.liveness.ui.texturetracker.TexturePresenter;

import com.appsflyer.internal.AFd1iSDK;

import badges.BadgeInfo;

public final class i_2 implements Runnable {
    public final int j;
    public final Object k_3;
    /**
     * Both fields are final, so each instance always performs the same action. A target whose type
     * does not match its kind's cast makes run throw ClassCastException.
     */
    public i_2(Object target, int kind) {
        j = kind;
        k_3 = target;
    }

    @Override
    public final void run() {
        switch (j) {
            case 0:
                k.H(((k) k_3));
                return;
            case 1:
                ResourceHelper.refresh(((ResourceHelper) k_3));
                return;
            case 2:
                TexturePresenter.a(((TexturePresenter) k_3));
                return;
            case 3:
                AFd1iSDK.c(((AFd1iSDK) k_3));
                return;
            case 4:
                io.sentry.android.core.performance.c_2.c(((io.sentry.android.core.performance.c_2) k_3));
                return;
            case 5:
                AsyncHelper.process(((AsyncHelper) k_3));
                return;
            // Every kind outside 0 to 5, negatives included, lands here and attaches the target's
            // badge drawable to its anchor.
            default:
                BadgeInfo badgeInfo = (BadgeInfo) k_3;
                com.google.android.material.badge.BadgeUtils.attachBadgeDrawable(badgeInfo.drawable, badgeInfo.anchor);
        }
    }
}
