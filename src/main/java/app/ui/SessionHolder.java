/*
 * Holds a fixed callbacks object together with a session field that starts null and can be
 * reassigned.
 */
package app.ui;

public final class SessionHolder {
  public final SessionCallbacks callbacks;
  public Session session;

  public SessionHolder(SessionCallbacks callbacks) {
    super();
    this.callbacks = callbacks;
  }
}
