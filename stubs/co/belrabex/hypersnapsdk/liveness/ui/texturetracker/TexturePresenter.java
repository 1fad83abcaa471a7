/*
 * Stand-in for the vendor KYC SDK's internal liveness-capture presenter (the SDK is not served):
 * once the video is analysed, a frame of a moving (live) video is saved; a static one is refused.
 */
package co.belrabex.hypersnapsdk.liveness.ui.texturetracker;

import co.belrabex.hypersnapsdk.helpers.SaveBitmapAsync;

public final class TexturePresenter {
    public boolean started;
    public Boolean staticVideo;

    public static void a(TexturePresenter presenter) {
        presenter.started = true;
    }

    public static void k(TexturePresenter presenter, SaveBitmapAsync save, boolean isStatic) {
        presenter.staticVideo = isStatic;
        if (!isStatic && save != null) {
            save.run();
        }
    }
}
