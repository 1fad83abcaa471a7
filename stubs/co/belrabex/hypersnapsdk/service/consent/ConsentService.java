/*
 * Stand-in for the vendor KYC SDK's internal consent service (the SDK is not served): the callbacks
 * that get the answer of a consent fetch and of a consent save.
 */
package co.belrabex.hypersnapsdk.service.consent;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

public interface ConsentService {
    interface ConsentCallback {
        void onConsentResult(HVError error, HVResponse response);
    }

    interface SaveConsentCallback {
        void onSaveConsentResult(HVError error, HVResponse response);
    }
}
