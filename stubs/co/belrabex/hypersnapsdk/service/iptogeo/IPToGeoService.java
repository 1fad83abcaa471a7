/*
 * Stand-in for the vendor KYC SDK's internal IP-to-location service (the SDK is not served): the
 * callback that gets the lookup's answer for an address.
 */
package co.belrabex.hypersnapsdk.service.iptogeo;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.objects.IPAddress;

public interface IPToGeoService {
    interface IPToGeoCallback {
        void onResult(IPAddress address, HVError error, HVResponse response);
    }
}
