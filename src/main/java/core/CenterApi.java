/*
 * Both methods do nothing by default, so implementers override only the call they need.
 */
package core;

/** What the push SDK's server callers share: one send or fetch. */
public interface CenterApi {
    default void send() {}

    default void fetchSettings() {}
}
