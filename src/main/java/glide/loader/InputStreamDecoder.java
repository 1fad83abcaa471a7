/*
 * Turns a byte array model into an in-memory ByteArrayInputStream for ByteArrayLoader; the stream
 * reads the array itself, without a copy.
 */
package glide.loader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

final class InputStreamDecoder implements ByteArrayLoader.ArrayDecoder<InputStream> {
  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @Override
  public InputStream decode(byte[] model) {
    return new ByteArrayInputStream(model);
  }
}
