package app.channels;

import co.belrabex.hypersnapsdk.helpers.SaveBitmapAsync;
import co.belrabex.hypersnapsdk.liveness.ui.texturetracker.TexturePresenter;
import co.belrabex.hypersnapsdk.utils.StaticVideoAnalyzer;

public final class CallbackV implements b0.m_2.a_2, StaticVideoAnalyzer.VideoAnalysisCallback, K4.b_2.a_2, F5.p_2.a_2 {
    public final int kind;
    public final Object payload;

    public final Object owner;

    @Override
    public final void invoke(Object obj) {
        // Kinds 0 to 2 target i0.b_2; any other kind targets O4.b_2.
        switch (kind) {
            case 0:
                // Kind 0 reads owner as the event time and payload as the media data, in that
                // order.
                Object eventTime = this.owner;
                Object mediaLoadData = this.payload;

                ((i0.b_2) obj).g((i0.b_2.a_2) eventTime, (androidx.media3.exoplayer.source.y) mediaLoadData);
                return;
            case 1:
                ((i0.b_2) obj).A();
                return;
            case 2:
                ((i0.b_2) obj).c();
                return;
            default:
                ((O4.b_2) obj).c0();
                return;
        }
    }

    /**
     * Runs I4.j_2.g for its effect only and always returns null; payload must be Iterable.
     */
    @Override
    public final Object b() {
        I4.j_2.g((I4.j_2) this.owner, (Iterable) this.payload);
        return null;
    }

    /**
     * Forwards the analysis result with the stored presenter and save task.
     */
    @Override
    public final void onAnalysisComplete(boolean z) {
        TexturePresenter.k((TexturePresenter) this.owner, (SaveBitmapAsync) this.payload, z);
    }

    public CallbackV(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
