/*
 * Stand-in for the vendor KYC SDK's internal liveness-capture screen (the SDK is not served): it
 * keeps what its camera and sensor callbacks hand it.
 */
package co.belrabex.hypersnapsdk.liveness.ui.texturetracker;

import co.belrabex.hypersnapsdk.service.sensorbiometrics.SensorData;
import java.io.File;

public final class TextureFragment {
    public File videoFile;
    public File gestureVideoFile;
    public SensorData sensorData;
    public int sensorCallbacks;

    public static void N(TextureFragment fragment) {
        fragment.sensorCallbacks++;
    }

    public static void Q(TextureFragment fragment, File file) {
        fragment.videoFile = file;
    }

    public static void H(TextureFragment fragment, File file) {
        fragment.gestureVideoFile = file;
    }

    public static void handleSensorData(TextureFragment fragment, SensorData data) {
        fragment.sensorData = data;
    }
}
