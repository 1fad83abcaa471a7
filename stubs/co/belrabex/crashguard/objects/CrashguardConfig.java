/*
 * Stand-in for the vendor KYC SDK's internal crash-report settings (the SDK is not served).
 */
package co.belrabex.crashguard.objects;

public final class CrashguardConfig {
}
