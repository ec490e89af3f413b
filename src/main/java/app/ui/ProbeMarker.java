package app.ui;

/**
 * Marker implemented by SerializableProbe.
 */
public interface ProbeMarker {
}
