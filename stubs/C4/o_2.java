/*
 * Stand-in for Firebase datatransport's EventInternal as the app's shrunk build named it
 * (C4.o_2): one event's payload.
 */
package C4;

public final class o_2 {
  public final byte[] payload;

  public o_2(byte[] payload) {
    this.payload = payload;
  }
}
