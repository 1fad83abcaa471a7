/*
 * Stand-in for a Flutter plugin's constants class under the name the app's build gave it (origin
 * not told by the names): the flag its result callbacks read before answering.
 */
package config;

public final class AppConstants {
    public static int INIT_FLAG;
}
