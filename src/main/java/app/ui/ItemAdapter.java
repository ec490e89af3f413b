package app.ui;

/**
 * The adapter a ConnectionPool hands out from getAdapter.
 */
public interface ItemAdapter {
}
