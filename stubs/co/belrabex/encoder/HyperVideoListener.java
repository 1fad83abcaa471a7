/*
 * Stand-in for the vendor KYC SDK's internal video encoder listener (the SDK is not served): told
 * the file of each video it wrote.
 */
package co.belrabex.encoder;

import java.io.File;

public interface HyperVideoListener {
    void invoke(File file);
}
