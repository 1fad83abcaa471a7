/*
 * Stand-in for a Media3 internal type as the app's shrunk build named it
 * (androidx.media3.exoplayer.source.L_2.a_2): only the marker interface that a merged lambda
 * class lists.
 */
package androidx.media3.exoplayer.source;

public final class L_2 {
  private L_2() {}

  public interface a_2 {}
}
