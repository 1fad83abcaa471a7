/*
 * Keeps one HVQRConfig for the Flutter side. createNewConfig discards earlier settings,
 * setHVQRConfig copies scanTimeout when it is present, and start opens the QR scanner with the
 * current config.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.app.Activity;

import co.belrabex.hypersnapsdk.HVCaptureScreens;
import co.belrabex.hypersnapsdk.listeners.QRScannerCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVQRConfig;

import java.util.Map;

/**
 * Holds the QR scanner config that Dart's hvQRConfig map is applied to, and starts the SDK's QR
 * scanner with it.
 */
public class FLHVQRScanCapture {

    private HVQRConfig hvQRConfig = new HVQRConfig();

    public void createNewConfig() {
        hvQRConfig = new HVQRConfig();
    }

    /** "scanTimeout" is in seconds. */
    public void setHVQRConfig(Map<String, Object> config) {
        Object scanTimeout = config.get("scanTimeout");
        // A missing key keeps the previous timeout. The value must be an Integer, since any other
        // boxed number fails the cast.
        if (scanTimeout != null) {
            hvQRConfig.setScanTimeout((Integer) scanTimeout);
        }
    }

    public void start(Activity activity, QRScannerCompletionHandler handler) {
        HVCaptureScreens.startQRScan(activity, hvQRConfig, handler);
    }
}
