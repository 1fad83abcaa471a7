/*
 * Stand-in for a Flutter plugin's Pigeon reply (not served) under the name the app's build gave
 * it: the handler of a call to Dart whose answer carries nothing, so there is nothing to do with it.
 */
package hostapi;

public interface ResultHandler extends HostApi.Callbacks.Result {}
