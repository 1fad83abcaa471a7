/*
 * Stand-in for Firebase datatransport's TransportContext as the app's shrunk build named it
 * (C4.t_2): the backend a batch of events goes to.
 */
package C4;

public final class t_2 {
  public final String backendName;

  public t_2(String backendName) {
    this.backendName = backendName;
  }
}
