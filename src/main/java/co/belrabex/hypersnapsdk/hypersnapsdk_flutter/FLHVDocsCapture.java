/*
 * Keeps one HVDocConfig between calls from the Flutter side. createNewDocConfig starts over,
 * setHVDocConfig writes the fields present in the map, and start launches capture with the config
 * as it stands. Calls to setHVDocConfig without a reset in between add to the same config.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.app.Activity;

import co.belrabex.hypersnapsdk.HVCaptureScreens;
import co.belrabex.hypersnapsdk.listeners.DocCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;

import java.util.Map;

/**
 * Holds the document capture config that Dart's hvDocConfig map is applied to, and starts the
 * SDK's document capture screen with it.
 */
public class FLHVDocsCapture {

    private HVDocConfig hvDocConfig = new HVDocConfig();

    public void createNewDocConfig() {
        hvDocConfig = new HVDocConfig();
    }

    /** "documentType" is the name of an HVDocConfig.Document (CARD, A4, PASSPORT, OTHER). */
    public void setHVDocConfig(Map<String, Object> config) {
        Object documentType = config.get("documentType");
        // An absent key keeps the current document type. A non-string value throws
        // ClassCastException, and an unknown name makes valueOf throw IllegalArgumentException.
        if (documentType != null) {
            hvDocConfig.setDocumentType(HVDocConfig.Document.valueOf((String) documentType));
        }
    }

    public void start(Activity activity, DocCaptureCompletionHandler handler) {
        HVCaptureScreens.startDocCapture(activity, hvDocConfig, handler);
    }
}
