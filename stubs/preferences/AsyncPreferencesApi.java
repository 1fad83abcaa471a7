/*
 * Stand-in for the shared_preferences Flutter plugin's asynchronous Pigeon API (not served) under
 * the name the app's build gave it.
 */
package preferences;

public interface AsyncPreferencesApi {
  Object read(String key, PreferencesOptions options);
}
