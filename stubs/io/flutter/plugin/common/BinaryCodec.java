/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Passes the bytes through unchanged. */
public final class BinaryCodec implements MessageCodec<ByteBuffer> {
  public static final BinaryCodec INSTANCE = new BinaryCodec();

  private BinaryCodec() {}

  @Override
  public ByteBuffer encodeMessage(ByteBuffer message) {
    return message;
  }

  @Override
  public ByteBuffer decodeMessage(ByteBuffer message) {
    // Flutter's INSTANCE copies the bytes into a new heap buffer on decode; this returns the same
    // buffer.
    return message;
  }
}
