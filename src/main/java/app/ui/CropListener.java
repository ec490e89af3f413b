package app.ui;

/**
 * Listens to the crop screen's wheel gestures (see CropGestureListener).
 */
public interface CropListener {
}
