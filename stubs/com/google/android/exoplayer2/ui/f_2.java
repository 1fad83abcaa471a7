/*
 * Stand-in for the error wrapper that Pigeon generates inside a Flutter plugin (not served),
 * which the app's shrunk build placed under this name: turns a thrown error into the reply list
 * [code, message, details] that Dart's side decodes.
 */
package com.google.android.exoplayer2.ui;

import android.util.Log;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import webview.ChannelError;

public final class f_2 {
  private f_2() {}

  public static List<Object> b(Throwable exception) {
    if (exception instanceof ChannelError) {
      ChannelError error = (ChannelError) exception;
      return Arrays.asList(error.code, error.getMessage(), error.details);
    }
    return Arrays.asList(exception.getClass().getSimpleName(), exception.toString(),
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
  }

  /** Runs a host call and replies to Dart with [its value], or with the wrapped error. */
  public static void answer(BasicMessageChannel.Reply<Object> reply, Callable<Object> call) {
    Object wrapped;
    try {
      wrapped = Collections.singletonList(call.call());
    } catch (Throwable e) {
      wrapped = b(e);
    }
    reply.reply(wrapped);
  }
}
