/*
 * Stand-in for the shared_preferences Flutter plugin's asynchronous Pigeon API (not served) under
 * the name the app's build gave it.
 */
package sharedpreferences;

import java.util.List;
import java.util.Map;
import preferences.PreferencesOptions;

public interface SharedPreferencesApi {
  /** The stored values of the keys in the allow list, or of every key when it is null. */
  Map<String, Object> getValues(List<String> allowList, PreferencesOptions options);

  void setString(String key, String value, PreferencesOptions options);
}
