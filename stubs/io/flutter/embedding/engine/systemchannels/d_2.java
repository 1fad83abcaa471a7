/*
 * Stand-in for a Flutter embedding system-channel type as the app's shrunk build named it
 * (io.flutter.embedding.engine.systemchannels.d_2.a_2): only the marker interface that a merged
 * lambda class lists.
 */
package io.flutter.embedding.engine.systemchannels;

public final class d_2 {
  private d_2() {}

  public interface a_2 {}
}
