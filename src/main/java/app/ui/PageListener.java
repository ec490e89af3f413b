package app.ui;

/**
 * Told as pages scroll: the first visible position and how far it is scrolled off.
 */
public interface PageListener {
    /**
     * Only the first visible page is reported, not every page on screen.
     */
    void onScroll(int position, float positionOffset);
}
