/*
 * Stand-in for the vendor KYC SDK (not served): an error that a capture screen or the network
 * helper hands to its completion handler.
 */
package co.belrabex.hypersnapsdk.objects;

public class HVError {
    public static final int NOT_INITIALISED = 11;
    public static final int CAMERA_PERMISSION_DENIED = 4;
    public static final int QR_NOT_FOUND = 31;
    public static final int NETWORK_ERROR = 12;
    public static final int SSL_PINNING_FAILED = 13;
    public static final int STORAGE_ERROR = 14;

    private final int errorCode;
    private final String errorMessage;

    public HVError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
