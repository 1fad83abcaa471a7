/*
 * Stand-in for the vendor KYC SDK's internal phone-tilt reading (the SDK is not served).
 */
package co.belrabex.hypersnapsdk.service.sensorbiometrics;

public final class SensorData {
    public final float[] values;

    public SensorData(float[] values) {
        this.values = values;
    }
}
