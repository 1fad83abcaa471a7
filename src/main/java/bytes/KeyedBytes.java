/*
 * Wraps a copied Bytes value that can be built only when a non-null SecretKeyAccess is given; it
 * exposes just the length.
 */
package bytes;

import java.util.Objects;

import com.google.crypto.tink.SecretKeyAccess;

public final class KeyedBytes {
    private final Bytes bytes;

    private KeyedBytes(Bytes bytes) {
        this.bytes = bytes;
    }

    public static KeyedBytes of(byte[] source, SecretKeyAccess access) {
        Objects.requireNonNull(access, "SecretKeyAccess required");
        return new KeyedBytes(Bytes.of(source));
    }

    public final int length() {
        return this.bytes.length();
    }
}
