package app.ui;

/**
 * Receives the outcome of a request handed to an SdkClient.
 */
public interface SdkCallback {
}
