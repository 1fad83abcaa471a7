/*
 * Stand-in for Sentry's scope as the app's shrunk build named it (io.sentry.N_2): holds the
  * current transaction, the tags, the user, the session, the breadcrumbs and the propagation
 * context.
 */
package io.sentry;

public class N_2 {
  private U_2 transaction;
  private final java.util.Map<String, String> tags = new java.util.HashMap<>();
    private io.sentry.protocol.User user;
  private Session session;
  private final java.util.List<Breadcrumb> breadcrumbs = new java.util.ArrayList<>();
  private O0_2 propagationContext = new O0_2();

  /** Runs the callback with the current transaction (null when there is none). */
  public void E(V0_2.c_2 callback) {
    callback.b(transaction);
  }

  /** Clears the current transaction. */
  public void g() {
    transaction = null;
  }

  public void setTransaction(U_2 transaction) {
    this.transaction = transaction;
  }

  public void setTag(String key, String value) {
    tags.put(key, value);
  }

  public void removeTag(String key) {
    tags.remove(key);
  }

  public io.sentry.protocol.User getUser() {
    return user;
  }

  public void setUser(io.sentry.protocol.User user) {
    this.user = user;
  }

    public Session o() {
    return session;
  }

  public void startSession(Session session) {
    this.session = session;
  }

  /** The breadcrumbs, oldest first. */
  public java.util.List<Breadcrumb> r() {
    return breadcrumbs;
  }

  public void J(O0_2 context) {
    this.propagationContext = context;
  }

  /** A session; i() is when it started, null before it starts. */
  public static class Session {
    private final java.util.Date started;

    public Session(java.util.Date started) {
      this.started = started;
    }

    public java.util.Date i() {
      return started;
    }
  }

  /** A copy of the tags. */
  public java.util.Map<String, String> t() {
    return new java.util.HashMap<>(tags);
  }
}
