/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Turns method calls and their result envelopes into bytes and back. A "not implemented"
 * answer has no envelope: it is a null reply.
 */
public interface MethodCodec {

  ByteBuffer encodeMethodCall(MethodCall methodCall);

  MethodCall decodeMethodCall(ByteBuffer methodCall);

  ByteBuffer encodeSuccessEnvelope(Object result);

  /**
   * Flutter's MethodCodec also declares encodeErrorEnvelopeWithStacktrace, which this stub lacks.
   */
  ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

  /** Returns the success value, or throws FlutterException for an error envelope. */
  Object decodeEnvelope(ByteBuffer envelope);
}
