package app.ui;

/**
 * Adding a method here would force every implementing class to provide it.
 */
public interface Marker {
    // This is an empty interface used as a type marker
    // No methods are defined, so this interface acts as a tag/marker type
}
