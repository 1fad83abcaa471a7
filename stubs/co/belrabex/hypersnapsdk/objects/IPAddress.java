/*
 * Stand-in for the vendor KYC SDK's internal IP address object (the SDK is not served).
 */
package co.belrabex.hypersnapsdk.objects;

public final class IPAddress {
    public final String address;

    public IPAddress(String address) {
        this.address = address;
    }
}
