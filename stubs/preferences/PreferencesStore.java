/*
 * Stand-in for the shared_preferences Flutter plugin's asynchronous store API (not served) under
 * the name the app's build gave it.
 */
package preferences;

import java.util.List;

public interface PreferencesStore {
  /** Removes the keys in the allow list, or every key when it is null. */
  void clear(List<String> allowList, PreferencesOptions options);
}
