/*
 * Stand-in for the vendor KYC SDK's internal face-capture preview (the SDK is not served): it
 * counts the camera's sensor callbacks.
 */
package co.belrabex.hypersnapsdk.components.camera;

public final class HVFacePreview {
    public int sensorCallbacks;

    public static void handleSensorCallback(HVFacePreview preview) {
        preview.sensorCallbacks++;
    }
}
