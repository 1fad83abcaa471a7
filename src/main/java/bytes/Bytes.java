/*
 * Immutable value that holds its own copy of a byte array, with equality and hashing by content
 * and a hex dump for toString.
 */
package bytes;

import java.util.Arrays;
import java.util.Objects;

import com.google.crypto.tink.subtle.Hex;

import app.text.StringUtils;

public final class Bytes {
    private final byte[] data;

    /**
     * Copies the first length bytes, so later changes to the caller's array are not seen here.
     */
    private Bytes(byte[] data, int length) {
        this.data = new byte[length];
        System.arraycopy(data, 0, this.data, 0, length);
    }

    public static Bytes of(byte[] source) {
        Objects.requireNonNull(source, "data must be non-null");
        return new Bytes(source, source.length);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Bytes) {
            return Arrays.equals(((Bytes) obj).data, this.data);
        }
        return false;
    }

    @Override
    public final String toString() {
        return StringUtils.newBuilder("Bytes(").append(Hex.encode(this.data)).append(")").toString();
    }

    public final int length() {
        return this.data.length;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.data);
    }
}
