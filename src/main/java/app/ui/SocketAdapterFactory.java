package app.ui;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.android.SocketAdapter;

/**
 * Builds the socket adapter for the TLS sockets of one provider.
 */
public interface SocketAdapterFactory {
    /**
     * Tells whether this factory's provider owns the socket, before an adapter is built for it.
     */
    boolean isSupportedSocket(SSLSocket socket);

    SocketAdapter buildSocketAdapter(SSLSocket socket);
}
