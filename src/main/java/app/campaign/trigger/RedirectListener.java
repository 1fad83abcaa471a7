/*
 * Single-method hook, generic in the reply type, so a lambda fits.
 */
package app.campaign.trigger;

/** The host's handler for CALLBACK actions: it gets the action's attributes. */
public interface RedirectListener<T> {
    void onReply(T reply);
}
