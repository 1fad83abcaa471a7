/*
 * Stand-in for the shared_preferences Flutter plugin's Pigeon options (not served) under the name
 * the app's build gave it: which preferences file a call reads.
 */
package preferences;

public class PreferencesOptions {
  public final String fileName;

  public PreferencesOptions(String fileName) {
    this.fileName = fileName;
  }
}
