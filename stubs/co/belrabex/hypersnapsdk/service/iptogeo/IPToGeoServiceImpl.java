/*
 * Stand-in for the vendor KYC SDK's internal IP-to-location service (the SDK is not served): hands
 * the lookup's answer, with the address it was for, on to the caller's callback.
 */
package co.belrabex.hypersnapsdk.service.iptogeo;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.objects.IPAddress;

public final class IPToGeoServiceImpl implements IPToGeoService {
    public static void a(IPToGeoServiceImpl service, IPToGeoCallback callback, IPAddress address, HVError error, HVResponse response) {
        callback.onResult(address, error, response);
    }
}
