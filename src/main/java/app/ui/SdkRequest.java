package app.ui;

/**
 * A request handed to an SdkClient.
 */
public interface SdkRequest {
}
