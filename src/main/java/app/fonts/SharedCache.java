/*
 * Keeps one lazily created instance holding a raw HashMap. init forces the instance to exist by
 * calling getInstance, and requireNonNull only checks the result.
 */
package app.fonts;

import java.util.HashMap;
import java.util.Objects;

public final class SharedCache {

    public HashMap entries;
    public static SharedCache instance;

    public SharedCache(){
        entries = new HashMap();
    }

    public static SharedCache getInstance(){
        if (instance == null) {
            instance = new SharedCache();
        }
        return instance;
    }

    public static void init(){
        Objects.requireNonNull(getInstance());
    }

}
