/*
 * Stand-in for the vendor KYC SDK (not served): the handler that gets one result: an error, a
 * result, or both.
 */
package co.belrabex.hypersnapsdk.listeners;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

public interface FaceCaptureCompletionHandler {
    void onResult(HVError error, HVResponse result);
}
