/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

/**
 * Method calls over a BinaryMessenger. Calls from Dart reach the MethodCallHandler; its Result
 * answers with a success or error envelope, or with a null reply for notImplemented. A handler
 * that throws answers with the error code "error", the exception's message, and its stack trace
 * as details.
 */
public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;
  private final MethodCodec codec;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this(messenger, name, StandardMethodCodec.INSTANCE);
  }

  public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  /** Calls a method on the Dart side, without waiting for the result. */
  public void invokeMethod(String method, Object arguments) {
    invokeMethod(method, arguments, null);
  }

  /** Calls a method on the Dart side; callback, when not null, receives the outcome. */
  public void invokeMethod(String method, Object arguments, final Result callback) {
    ByteBuffer message = codec.encodeMethodCall(new MethodCall(method, arguments));
    messenger.send(name, message, callback == null ? null : reply -> deliver(reply, callback));
  }

  /** Sets the handler for calls from Dart; null removes it. */
  public void setMethodCallHandler(final MethodCallHandler handler) {
    messenger.setMessageHandler(
        name, handler == null ? null : (message, reply) -> handle(handler, message, reply));
  }

  private void deliver(ByteBuffer reply, Result callback) {
    if (reply == null) {
      callback.notImplemented();
      return;
    }
    Object value;
    // Only FlutterException is caught here, so a decode failure or an exception from the callback
    // reaches the messenger; Flutter's reply handler catches any RuntimeException here and logs
    // it.
    try {
      value = codec.decodeEnvelope(reply);
    } catch (FlutterException e) {
      callback.error(e.code, e.getMessage(), e.details);
      return;
    }
    callback.success(value);
  }

  private void handle(MethodCallHandler handler, ByteBuffer message, BinaryMessenger.BinaryReply reply) {
    MethodCall call;
    try {
      call = codec.decodeMethodCall(message);
    } catch (RuntimeException e) {
      reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), stackTrace(e)));
      return;
    }
    EnvelopeResult result = new EnvelopeResult(reply);
    try {
      handler.onMethodCall(call, result);
    } catch (RuntimeException e) {
      // This stub rethrows once the call is answered; Flutter logs the exception and replies with
      // an error either way, its stack trace in a separate field with null details.
      if (result.answered) {
        throw e;
      }
      result.error("error", e.getMessage(), stackTrace(e));
    }
  }

  private static String stackTrace(Throwable e) {
    StringWriter writer = new StringWriter();
    e.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }

  /** Encodes the handler's answer; the underlying reply refuses a second answer. */
  private final class EnvelopeResult implements Result {
    private final BinaryMessenger.BinaryReply reply;
    private volatile boolean answered;

    EnvelopeResult(BinaryMessenger.BinaryReply reply) {
      this.reply = reply;
    }

    @Override
    public void success(Object result) {
      answered = true;
      reply.reply(codec.encodeSuccessEnvelope(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      answered = true;
      reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
      answered = true;
      reply.reply(null);
    }
  }

  /** Handles method calls from Dart. */
  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  /** The outcome of a method call; exactly one of these is to be called, once. */
  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }
}
