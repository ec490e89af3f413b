package app.ui;

/**
 * The ruby annotation style a TextStyle refers to.
 */
public final class AnnotationStyle {
}
