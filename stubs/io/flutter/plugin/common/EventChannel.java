/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * A stream of events to Dart. Dart starts it with the method call "listen" and stops it with
 * "cancel" (arguments are passed to the StreamHandler). Each event goes to Dart on the channel
 * as a success envelope, each error as an error envelope, and the end of the stream as a null
 * message.
 */
public final class EventChannel {
  private final BinaryMessenger messenger;
  private final String name;
  private final MethodCodec codec;

  public EventChannel(BinaryMessenger messenger, String name) {
    this(messenger, name, StandardMethodCodec.INSTANCE);
  }

  /**
   * Flutter also has a constructor taking a TaskQueue, which this stub lacks.
   */
  public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  /** Sets the handler that starts and stops the stream; null removes it. */
  public void setStreamHandler(StreamHandler handler) {
    messenger.setMessageHandler(name, handler == null ? null : new IncomingHandler(handler));
  }

  private final class IncomingHandler implements BinaryMessenger.BinaryMessageHandler {
    private final StreamHandler handler;
    private Sink activeSink;

    IncomingHandler(StreamHandler handler) {
      this.handler = handler;
    }

    @Override
    public synchronized void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
      MethodCall call = codec.decodeMethodCall(message);
      if (call.method.equals("listen")) {
        if (activeSink != null) {
          activeSink.closed = true;
          activeSink = null;
          // Flutter catches and logs a RuntimeException from this onCancel and still starts the
          // new stream; here it escapes onMessage, so no reply is given by this handler and the
          // new listen never starts.
          handler.onCancel(null);
        }
        Sink sink = new Sink();
        try {
          handler.onListen(call.arguments, sink);
          activeSink = sink;
          reply.reply(codec.encodeSuccessEnvelope(null));
        } catch (RuntimeException e) {
          sink.closed = true;
          reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
        }
      } else if (call.method.equals("cancel")) {
        if (activeSink == null) {
          reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
          return;
        }
        activeSink.closed = true;
        activeSink = null;
        try {
          handler.onCancel(call.arguments);
          reply.reply(codec.encodeSuccessEnvelope(null));
        } catch (RuntimeException e) {
          reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
        }
      } else {
        reply.reply(null);
      }
    }
  }

  /** Sends to Dart until the stream is cancelled or ended; after that, calls are ignored. */
  private final class Sink implements EventSink {
    volatile boolean closed;

    @Override
    public void success(Object event) {
      if (!closed) {
        messenger.send(name, codec.encodeSuccessEnvelope(event));
      }
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      if (!closed) {
        messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
      }
    }

    @Override
    public void endOfStream() {
      if (!closed) {
        closed = true;
        messenger.send(name, null);
      }
    }
  }

  /** Starts and stops the stream when Dart listens and cancels. */
  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }

  /** Where the platform puts events for Dart. */
  public interface EventSink {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
  }
}
