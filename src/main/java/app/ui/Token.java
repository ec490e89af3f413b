package app.ui;

/**
 * The first value of a TripleHolder.
 */
public interface Token {
}
