/*
 * Empty interface; implementing it gives a class this type but no behavior.
 */
package app.ui;

public interface Marker2 {
}
