/*
 * Stand-in for an outside library's file download task as the app's shrunk build named it
 * (transfer.FileTransfer): copies what the URL serves into the file and emits the file.
 */
package transfer;

import fileio.ResultEmitter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class FileTransfer {
  private FileTransfer() {}

  public static void run(String url, File file, ResultEmitter result) {
    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
    } catch (IOException | RuntimeException e) {
      result.onError(e);
      return;
    }
    result.onSuccess(file);
  }
}
