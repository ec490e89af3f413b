package app.ui;

/**
 * A value passed through a transforming function unchanged.
 */
public final class ValueItem {
}
