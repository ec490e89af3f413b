package app.ui;

/**
 * The helper a ConnectionPool hands out from getHelper (none).
 */
public interface ViewHelper {
}
