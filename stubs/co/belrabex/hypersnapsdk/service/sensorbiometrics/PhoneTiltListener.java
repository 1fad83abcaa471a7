/*
 * Stand-in for the vendor KYC SDK's internal phone-tilt listener (the SDK is not served).
 */
package co.belrabex.hypersnapsdk.service.sensorbiometrics;

public interface PhoneTiltListener {
    void onSensorDataChanged(SensorData sensorData);
}
