/*
 * Stand-in for Sentry's envelope sender as the app's shrunk build named it (io.sentry.s_2): once
 * an envelope file from the cache folder is processed, it is deleted unless it is to be retried.
 */
package io.sentry;

import java.io.File;

public class s_2 {
  public static void g(s_2 sender, File file, io.sentry.hints.k retryable) {
    if (!retryable.isRetry()) {
      file.delete();
    }
  }
}
