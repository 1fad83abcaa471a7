/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Method codec over a StandardMessageCodec. A call is the method name then the arguments. A
 * success envelope is the byte 0 then the result; an error envelope is the byte 1 then code,
 * message and details.
 */
public final class StandardMethodCodec implements MethodCodec {
  public static final StandardMethodCodec INSTANCE =
      new StandardMethodCodec(StandardMessageCodec.INSTANCE);

  private static final int SUCCESS = 0;
  private static final int ERROR = 1;

  private final StandardMessageCodec messageCodec;

  public StandardMethodCodec(StandardMessageCodec messageCodec) {
    this.messageCodec = messageCodec;
  }

  @Override
  public ByteBuffer encodeMethodCall(MethodCall methodCall) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    messageCodec.writeValue(stream, methodCall.method);
    messageCodec.writeValue(stream, methodCall.arguments);
    return StandardMessageCodec.toBuffer(stream.toByteArray());
  }

  @Override
  public MethodCall decodeMethodCall(ByteBuffer methodCall) {
    Object method = messageCodec.readValue(methodCall);
    Object arguments = messageCodec.readValue(methodCall);
    if (!(method instanceof String) || methodCall.hasRemaining()) {
      throw new IllegalArgumentException("Method call corrupted");
    }
    return new MethodCall((String) method, arguments);
  }

  @Override
  public ByteBuffer encodeSuccessEnvelope(Object result) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write(SUCCESS);
    messageCodec.writeValue(stream, result);
    return StandardMessageCodec.toBuffer(stream.toByteArray());
  }

  @Override
  public ByteBuffer encodeErrorEnvelope(
      String errorCode, String errorMessage, Object errorDetails) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write(ERROR);
    messageCodec.writeValue(stream, errorCode);
    messageCodec.writeValue(stream, errorMessage);
    messageCodec.writeValue(stream, errorDetails);
    return StandardMessageCodec.toBuffer(stream.toByteArray());
  }

  @Override
  public Object decodeEnvelope(ByteBuffer envelope) {
    // A null or empty envelope gives IllegalArgumentException here; Flutter's codec calls get at
    // once, so null gives NullPointerException and empty gives BufferUnderflowException.
    if (envelope == null || !envelope.hasRemaining()) {
      throw new IllegalArgumentException("Envelope corrupted: empty");
    }
    byte flag = envelope.get();
    if (flag == SUCCESS) {
      Object result = messageCodec.readValue(envelope);
      if (!envelope.hasRemaining()) {
        return result;
      }
    } else if (flag == ERROR) {
      Object code = messageCodec.readValue(envelope);
      Object message = messageCodec.readValue(envelope);
      Object details = messageCodec.readValue(envelope);
      if (code instanceof String
          && (message == null || message instanceof String)
          && !envelope.hasRemaining()) {
        throw new FlutterException((String) code, (String) message, details);
      }
    }
    throw new IllegalArgumentException("Envelope corrupted");
  }
}
