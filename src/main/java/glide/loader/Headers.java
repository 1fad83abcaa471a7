package glide.loader;

import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Map;

/**
 * Supplies headers for use in fetching remote resources.
 */
public interface Headers {
  /**
   * Default headers, built by an empty {@link LazyHeaders.Builder}.
   */
  LazyHeaders DEFAULT_HEADERS = new LazyHeaders.Builder().build();

  /**
   * Returns a map of strings where each key and value is a header.
   */
  Map<String, String> getHeaders();
}
