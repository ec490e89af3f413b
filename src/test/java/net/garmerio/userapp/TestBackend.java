package net.garmerio.userapp;

import java.net.URI;
import java.nio.file.Paths;

import backend.BackendServer;

/**
 * The stand-in backend for the tests, on the port of the app's API base setting (which the build
 * points at a free port), with fresh server state for each test.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the server with fresh state (stopping the previous one) and returns its base URL. */
    public static synchronized String fresh() {
        // Stopping first frees the port and gives each test fresh server state.
        stop();
        // Without the yule.api.base property, URI.create gets null and throws.
        int port = URI.create(System.getProperty("yule.api.base")).getPort();
        server = BackendServer.start(port, Paths.get("stubs/seed.json"));
        return server.baseUrl();
    }

    /** Stops the server, so that requests to it fail. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
