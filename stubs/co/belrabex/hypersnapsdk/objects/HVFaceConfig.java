/*
 * Stand-in for the vendor KYC SDK (not served): the face capture's settings.
 */
package co.belrabex.hypersnapsdk.objects;

public class HVFaceConfig {
    private boolean shouldReturnFullImageUrl;

    /** Whether the whole camera frame is saved beside the face crop. */
    public void setShouldReturnFullImageUrl(boolean shouldReturnFullImageUrl) {
        this.shouldReturnFullImageUrl = shouldReturnFullImageUrl;
    }

    public boolean isShouldReturnFullImageUrl() {
        return shouldReturnFullImageUrl;
    }
}
