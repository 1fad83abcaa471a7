/*
 * Keeps one HVFaceConfig across Flutter calls. createNewFaceConfig replaces it, setHVFaceConfig
 * writes the one field it knows when that field is present, and start hands the current config to
 * face capture.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.app.Activity;

import co.belrabex.hypersnapsdk.HVCaptureScreens;
import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;

import java.util.Map;

/**
 * Holds the face capture config that Dart's hvFaceConfig map is applied to, and starts the
 * SDK's face capture screen with it.
 */
public class FLHVFaceCapture {

    private HVFaceConfig hvFaceConfig = new HVFaceConfig();

    public void createNewFaceConfig() {
        hvFaceConfig = new HVFaceConfig();
    }

    public void setHVFaceConfig(Map<String, Object> config) {
        Object shouldReturnFullImageUrl = config.get("shouldReturnFullImageUrl");
        // A missing key keeps the earlier value; the value must be a Boolean, or the cast throws
        // ClassCastException.
        if (shouldReturnFullImageUrl != null) {
            hvFaceConfig.setShouldReturnFullImageUrl((Boolean) shouldReturnFullImageUrl);
        }
    }

    public void start(Activity activity, FaceCaptureCompletionHandler handler) {
        HVCaptureScreens.startFaceCapture(activity, hvFaceConfig, handler);
    }
}
