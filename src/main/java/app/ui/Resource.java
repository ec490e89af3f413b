package app.ui;

/**
 * A decoded image resource that the image pipeline passes between its steps.
 */
public interface Resource {
}
