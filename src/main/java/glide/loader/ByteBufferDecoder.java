/*
 * Wraps a byte array model as a ByteBuffer for ByteArrayLoader; the buffer shares the array
 * instead of copying it.
 */
package glide.loader;

import java.nio.ByteBuffer;

final class ByteBufferDecoder implements ByteArrayLoader.ArrayDecoder<ByteBuffer> {
  @Override
  public Class<ByteBuffer> getDataClass() {
    return ByteBuffer.class;
  }

  @Override
  public ByteBuffer decode(byte[] model) {
    return ByteBuffer.wrap(model);
  }
}
