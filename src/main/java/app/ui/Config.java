package app.ui;

/**
 * The second value of a TripleHolder.
 */
public interface Config {
}
