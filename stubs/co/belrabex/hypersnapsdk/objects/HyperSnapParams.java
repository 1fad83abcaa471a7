/*
 * Stand-in for the vendor KYC SDK (not served): its parameters. Region names the vendor's data
 * region that init is given.
 */
package co.belrabex.hypersnapsdk.objects;

public final class HyperSnapParams {
    private HyperSnapParams() {}

    public enum Region {
        India,
        AsiaPacific,
        UnitedStates
    }
}
