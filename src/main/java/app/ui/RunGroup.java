package app.ui;

/**
 * A group of widget runs that are solved together along one axis.
 */
public final class RunGroup {
}
