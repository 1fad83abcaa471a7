/*
 * Stand-in for the vendor KYC SDK's internal camera view (the SDK is not served): only the sensor
 * callback type that the merged lambda classes implement.
 */
package co.belrabex.hvcamera;

public final class HVMagicView {
    private HVMagicView() {}

    public interface SensorCallback {
        void onSensorCallback();
    }
}
