/*
 * Stand-in for the vendor KYC SDK (not served): the QR scanner's settings.
 */
package co.belrabex.hypersnapsdk.objects;

public class HVQRConfig {
    private int scanTimeout = 30;

    /** Seconds the scanner looks for a code before it gives up. */
    public void setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }
}
