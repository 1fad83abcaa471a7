package bytes;

import java.util.Objects;

import secrets.KeyAccessToken;

public final class KeyedBytes {
    private final Bytes bytes;

    private KeyedBytes(Bytes bytes) {
        this.bytes = bytes;
    }

    public static KeyedBytes of(byte[] source, KeyAccessToken access) {
        Objects.requireNonNull(access, "SecretKeyAccess required");
        return new KeyedBytes(Bytes.of(source));
    }

    public final int length() {
        return this.bytes.length();
    }
}
