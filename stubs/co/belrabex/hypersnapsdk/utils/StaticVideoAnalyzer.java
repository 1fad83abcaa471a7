/*
 * Stand-in for the vendor KYC SDK's internal check of whether a liveness video is static (the SDK
 * is not served): the callback that gets the answer.
 */
package co.belrabex.hypersnapsdk.utils;

public final class StaticVideoAnalyzer {
    private StaticVideoAnalyzer() {}

    public interface VideoAnalysisCallback {
        void onAnalysisComplete(boolean isStatic);
    }
}
