package app.ui;

/**
 * The value a transforming function was built around; only its identity is used.
 */
public final class ValueSource {
}
