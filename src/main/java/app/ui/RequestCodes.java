package app.ui;

/**
 * A constant read when an activity sets up its back dispatcher.
 */
public final class RequestCodes {
    public static final int REQUEST_CODE = 0;
}
