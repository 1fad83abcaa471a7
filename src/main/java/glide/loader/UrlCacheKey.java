/*
 * Glide cache key for a URL given either as a URL object or as a string, always paired with the
 * default headers. The encoded URL, the digest bytes and the hash code are computed on first use
 * and then cached in fields. Equality and hashing use the URL string as given, not its encoded
 * form.
 */
package glide.loader;

import com.bumptech.glide.load.Key;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Objects;

/**
 * A cache key for a URL, given either as a {@link URL} or as a string, together with its headers.
 */
public final class UrlCacheKey implements Key {

  private final com.bumptech.glide.load.model.Headers headers;
  private final URL originalUrl;
  private final String originalString;
  /**
   * Filled lazily by getEncodedUrl and reused on later calls.
   */
  private String encodedUrlString;
  private URL encodedUrl;
  private volatile byte[] cacheKeyBytes;
  /**
   * Zero means "not computed yet". A real hash of zero is simply recomputed on each call.
   */
  private int hash;

  public UrlCacheKey(URL url) {
    this.originalUrl = Objects.requireNonNull(url, "Argument must not be null");
    this.originalString = null;
    this.headers = Objects.requireNonNull(Headers.DEFAULT_HEADERS, "Argument must not be null");
  }

  public UrlCacheKey(String model) {
    this.originalUrl = null;
    // Both null and "" are rejected, so getUrlString never returns an empty string from this
    // constructor.
    if (TextUtils.isEmpty(model)) {
      throw new IllegalArgumentException("Must not be null or empty");
    }
    this.originalString = model;
    this.headers = Objects.requireNonNull(Headers.DEFAULT_HEADERS, "Argument must not be null");
  }

  public Map<String, String> getHeaders() {
    return headers.getHeaders();
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    if (cacheKeyBytes == null) {
      // The bytes fed to the digest use Key.CHARSET. They are cached, so later calls skip the
      // conversion.
      cacheKeyBytes = getUrlString().getBytes(CHARSET);
    }
    messageDigest.update(cacheKeyBytes);
  }

  public String getUrlString() {
    // The string form takes priority; the URL object is only used when the key was built from a
    // URL.
    return originalString != null ? originalString : Objects.requireNonNull(originalUrl, "Argument must not be null").toString();
  }

  public URL getEncodedUrl() throws MalformedURLException {
    if (encodedUrl == null) {
      if (TextUtils.isEmpty(encodedUrlString)) {
        String unsafeString = !TextUtils.isEmpty(originalString) ? originalString : null;
        if (unsafeString == null) {
          unsafeString = Objects.requireNonNull(originalUrl, "Argument must not be null").toString();
        }
        // Characters outside this list are percent-encoded. For example, a space becomes %20,
        // while '%' is kept, so sequences that are already escaped pass through unchanged.
        encodedUrlString = Uri.encode(unsafeString, "@#&=*+-_.,:!?()/~'%;$");
      }
      // A MalformedURLException goes to the caller, and encodedUrl stays null, so the next call
      // tries again.
      encodedUrl = new URL(encodedUrlString);
    }
    return encodedUrl;
  }


  @Override
  public boolean equals(Object o) {
    if (o instanceof UrlCacheKey) {
      UrlCacheKey other = (UrlCacheKey) o;
      // Keys made from a URL and from an equal string compare as equal, because both sides compare
      // getUrlString.
      return getUrlString().equals(other.getUrlString())
          && headers.equals(other.headers);
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (hash == 0) {
      hash = getUrlString().hashCode();
      hash = 31 * hash + headers.hashCode();
    }
    return hash;
  }

  @Override
  public String toString() {
    return getUrlString();
  }
}
