/*
 * Hands out one shared instance, creating it lazily on the first getInstance call.
 */
package core.singleton;

public final class Singleton {

    private static Singleton instance;

    public static Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }

    private Singleton() {
    }
}
