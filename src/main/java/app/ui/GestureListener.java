package app.ui;

/**
 * The listener a crop image view reports its transforms to (see CropGestureListener).
 */
public interface GestureListener {
}
