/*
 * Stand-in for an outside library's deferred source as the app's shrunk build named it
 * (fileio.FileSource): produces its result into an emitter.
 */
package fileio;

public interface FileSource {
  void onResult(ResultEmitter result);
}
