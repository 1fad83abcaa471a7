/*
 * A one-method callback the host implements; handle takes the message as a String.
 */
package listeners;

/** The host's handler for a message the SDK hands on to it. */
public interface MessageHandler {
    void handle(String message);
}
