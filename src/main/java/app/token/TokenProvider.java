/*
 * Declares a token contract: an asynchronous Task yielding the token string, an id getter, a
 * deletion that may throw IOException, and a refresh.
 */
package app.token;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

@KeepForSdk
public interface TokenProvider {
  @KeepForSdk
  @NonNull
  Task<String> getTokenTask();

  @KeepForSdk
  String getId();

  @KeepForSdk
  void deleteToken() throws IOException;

  @KeepForSdk
  void refreshToken();
}
