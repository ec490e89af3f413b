/*
 * Declares a single method returning a Class object, chosen by each implementation.
 */
package app.ui;

public interface TargetClassProvider {
  Class getTargetClass();
}
