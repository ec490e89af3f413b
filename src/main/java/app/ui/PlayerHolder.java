package app.ui;

/**
 * The player the controls are attached to.
 */
public interface PlayerHolder {
}
