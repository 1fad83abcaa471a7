/*
 * Stand-in for the vendor KYC SDK's internal consent service (the SDK is not served): hands the
 * answer of the consent API call on to the caller's callback as it came.
 */
package co.belrabex.hypersnapsdk.service.consent;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

public final class ConsentServiceImpl implements ConsentService {
    public static void b(ConsentServiceImpl service, ConsentCallback callback, HVError error, HVResponse response) {
        callback.onConsentResult(error, response);
    }

    public static void notifySaveConsentResult(SaveConsentCallback callback, HVError error, HVResponse response) {
        callback.onSaveConsentResult(error, response);
    }
}
