/*
 * Stand-in for an outside library's result emitter as the app's shrunk build named it
 * (fileio.ResultEmitter): receives one result or one error.
 */
package fileio;

public interface ResultEmitter {
  void onSuccess(Object value);

  void onError(Throwable error);
}
