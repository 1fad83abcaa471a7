/*
 * Stand-in for the Flutter embedding (Dart is not here). This messenger joins the platform
 * side (the app's channels) to a Dart side that a test, or a start command, plays.
 */
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The engine's BinaryMessenger, routing by channel name, all on the calling thread.
 *
 * <p>Platform side (BinaryMessenger): setMessageHandler registers the handler for messages from
 * Dart; send delivers a message "to Dart": it is recorded (getMessagesToDart), then handed to
 * the Dart-side handler of that channel, or answered with a null reply when there is none.
 *
 * <p>Dart side (test-facing, names start with "dart" or say "Dart"): dartSend, dartSendMessage
 * and dartInvoke deliver to the platform handler of the channel (a null reply when there is
 * none); setDartHandler and setDartMethodHandler register what answers the platform's messages.
 *
 * <p>Every reply may be given once; a second one throws IllegalStateException. A handler that
 * throws (on either side) is logged and recorded (getHandlerErrors), and its caller gets a null
 * reply if none was given.
 */
public class DartExecutor implements BinaryMessenger {
  private static final String TAG = "DartExecutor";

  /**
   * Channels are looked up in these two maps inside the JVM, whereas Flutter's DartExecutor passes
   * messages to the native engine through FlutterJNI and keeps no Dart-side handler table.
   */
  private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
  private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
  private final List<DartMessage> messagesToDart = Collections.synchronizedList(new ArrayList<>());
  private final List<Throwable> handlerErrors = Collections.synchronizedList(new ArrayList<>());

  // ---- Platform side ----

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply reply) {
    // Flutter keeps no record of what the platform sends; this list exists only in this stub, for
    // getMessagesToDart.
    messagesToDart.add(new DartMessage(channel, copy(message)));
    // Delivery is inline, so a reply callback can run before send returns; in Flutter, send
    // returns first and the reply arrives later on the platform thread.
    deliver(dartHandlers.get(channel), channel, message, reply);
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    if (handler == null) {
      platformHandlers.remove(channel);
    } else {
      platformHandlers.put(channel, handler);
    }
  }

  // ---- Dart side, for tests ----

  /** Whether the platform has a handler on the channel (for example, a plugin is attached). */
  public boolean hasPlatformHandler(String channel) {
    // Flutter's DartExecutor has none of this section's methods; here they let a test act as the
    // Dart side.
    return platformHandlers.containsKey(channel);
  }

  /** Sends raw bytes from Dart to the platform handler; reply may be null. */
  public void dartSend(String channel, ByteBuffer message, BinaryReply reply) {
    deliver(platformHandlers.get(channel), channel, message, reply);
  }

  /**
   * Sends a message from Dart, encoded with codec, to the platform handler. Returns the decoded
   * reply if the platform answered during the call; null if it answered null, answered later,
   * or not at all.
   */
  public <T> T dartSendMessage(String channel, T message, MessageCodec<T> codec) {
    AtomicReference<T> answer = new AtomicReference<>();
    dartSend(channel, codec.encodeMessage(message), reply -> answer.set(codec.decodeMessage(reply)));
    return answer.get();
  }

  /**
   * Calls a method from Dart on the platform handler of the channel (StandardMethodCodec) and
   * returns the result value. The platform must answer during the call.
   *
   * @throws FlutterException for an error answer (fields code, details; getMessage() is the
   *     message). A handler that throws answers with code "error" and its stack trace as details.
   * @throws NotImplementedException for notImplemented, or when no handler is on the channel.
   * @throws IllegalStateException when no answer came during the call (for example, the handler
   *     answers from a posted task); use the overload with a Result for those.
   */
  public Object dartInvoke(String channel, String method, Object arguments) {
    AtomicReference<Object> value = new AtomicReference<>();
    AtomicReference<RuntimeException> failure = new AtomicReference<>();
    AtomicBoolean answered = new AtomicBoolean();
    dartInvoke(
        channel,
        method,
        arguments,
        new MethodChannel.Result() {
          @Override
          public void success(Object result) {
            answered.set(true);
            value.set(result);
          }

          @Override
          public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered.set(true);
            failure.set(new FlutterException(errorCode, errorMessage, errorDetails));
          }

          @Override
          public void notImplemented() {
            answered.set(true);
            failure.set(new NotImplementedException(channel, method));
          }
        });
    if (!answered.get()) {
      throw new IllegalStateException("No answer yet to " + channel + " " + method);
    }
    if (failure.get() != null) {
      throw failure.get();
    }
    return value.get();
  }

  /**
   * Calls a method from Dart on the platform handler of the channel (StandardMethodCodec);
   * result receives the answer whenever it comes: success, error, or notImplemented (also when
   * no handler is on the channel). With a null result the answer, if any, is dropped: use that
   * for methods that never answer.
   */
  public void dartInvoke(
      String channel, String method, Object arguments, MethodChannel.Result result) {
    MethodCodec codec = StandardMethodCodec.INSTANCE;
    ByteBuffer message = codec.encodeMethodCall(new MethodCall(method, arguments));
    if (result == null) {
      dartSend(channel, message, null);
      return;
    }
    dartSend(
        channel,
        message,
        reply -> {
          if (reply == null) {
            result.notImplemented();
            return;
          }
          Object value;
          try {
            value = codec.decodeEnvelope(reply);
          } catch (FlutterException e) {
            result.error(e.code, e.getMessage(), e.details);
            return;
          }
          result.success(value);
        });
  }

  /** Sets the Dart-side handler for messages the platform sends on the channel; null removes it. */
  public void setDartHandler(String channel, BinaryMessageHandler handler) {
    if (handler == null) {
      dartHandlers.remove(channel);
    } else {
      dartHandlers.put(channel, handler);
    }
  }

  /**
   * Sets a Dart-side handler for method calls the platform makes on the channel
   * (StandardMethodCodec; its Result answers with envelopes, notImplemented with a null reply).
   * A message that is not a method call is answered with null. Null removes the handler.
   */
  public void setDartMethodHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      setDartHandler(channel, null);
      return;
    }
    MethodCodec codec = StandardMethodCodec.INSTANCE;
    setDartHandler(
        channel,
        (message, reply) -> {
          MethodCall call;
          try {
            call = codec.decodeMethodCall(message);
          } catch (RuntimeException e) {
            reply.reply(null);
            return;
          }
          handler.onMethodCall(
              call,
              new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                  reply.reply(codec.encodeSuccessEnvelope(result));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                  reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                  reply.reply(null);
                }
              });
        });
  }

  /** Every message the platform has sent to Dart, oldest first (a copy of the list). */
  public List<DartMessage> getMessagesToDart() {
    synchronized (messagesToDart) {
      return new ArrayList<>(messagesToDart);
    }
  }

  public void clearMessagesToDart() {
    messagesToDart.clear();
  }

  /** What handlers on either side have thrown, oldest first (a copy of the list). */
  public List<Throwable> getHandlerErrors() {
    synchronized (handlerErrors) {
      return new ArrayList<>(handlerErrors);
    }
  }

  /** Removes every handler on both sides and the recorded messages and errors. */
  public void clear() {
    platformHandlers.clear();
    dartHandlers.clear();
    messagesToDart.clear();
    handlerErrors.clear();
  }

  // ---- Delivery ----

  private void deliver(
      BinaryMessageHandler handler, String channel, ByteBuffer message, BinaryReply reply) {
    OnceReply once = new OnceReply(channel, reply);
    if (handler == null) {
      once.reply(null);
      return;
    }
    try {
      handler.onMessage(copy(message), once);
    } catch (RuntimeException e) {
      Log.e(TAG, "Handler on channel " + channel + " threw", e);
      // Flutter's messenger only logs a throwing handler and replies empty; keeping the error for
      // getHandlerErrors happens only in this stub.
      handlerErrors.add(e);
      if (!once.done.get()) {
        once.reply(null);
      }
    }
  }

  /** A read-only copy of the remaining bytes; the original buffer is not moved. */
  private static ByteBuffer copy(ByteBuffer message) {
    if (message == null) {
      return null;
    }
    ByteBuffer source = message.duplicate();
    ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
    copy.put(source);
    copy.flip();
    return copy.asReadOnlyBuffer();
  }

  private static final class OnceReply implements BinaryReply {
    private final String channel;
    private final BinaryReply reply;
    final AtomicBoolean done = new AtomicBoolean();

    OnceReply(String channel, BinaryReply reply) {
      this.channel = channel;
      this.reply = reply;
    }

    @Override
    public void reply(ByteBuffer answer) {
      if (done.getAndSet(true)) {
        throw new IllegalStateException("Reply already submitted on channel " + channel);
      }
      if (reply != null) {
        reply.reply(copy(answer));
      }
    }
  }

  /** One message the platform sent to Dart. */
  public static final class DartMessage {
    public final String channel;
    private final ByteBuffer message;

    DartMessage(String channel, ByteBuffer message) {
      this.channel = channel;
      this.message = message;
    }

    /** The bytes, as a fresh read-only buffer at position zero; null for a null message. */
    public ByteBuffer getMessage() {
      return message == null ? null : message.duplicate();
    }

    public <T> T decode(MessageCodec<T> codec) {
      return codec.decodeMessage(getMessage());
    }

    /** Decodes an envelope (as EventChannel sends); throws FlutterException for an error one. */
    public Object decodeEnvelope(MethodCodec codec) {
      return codec.decodeEnvelope(getMessage());
    }

    @Override
    public String toString() {
      return "DartMessage(" + channel + ", " + (message == null ? "null" : message.remaining() + " bytes") + ")";
    }
  }

  /** Thrown by dartInvoke when the platform answers notImplemented or has no handler. */
  public static final class NotImplementedException extends RuntimeException {
    public NotImplementedException(String channel, String method) {
      super(channel + " " + method + " is not implemented");
    }
  }
}
