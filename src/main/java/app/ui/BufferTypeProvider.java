package app.ui;

/**
 * Turns raw bytes into the buffer type that a loader hands on, and names that type.
 */
public interface BufferTypeProvider {
    /**
     * Must name the type that wrapBuffer returns.
     */
    Class<?> getBufferClass();

    Object wrapBuffer(byte[] bytes);
}
