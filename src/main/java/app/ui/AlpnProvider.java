/*
 * Declares application-protocol negotiation on an SSLSocket: checking support, offering a protocol
 * list for a host, and reading back the selected protocol.
 */
package app.ui;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface AlpnProvider {

    boolean isSupported();       boolean supportsSocket(SSLSocket socket);
    void setProtocols(SSLSocket socket, String host, List protocols) throws IOException, NoSuchMethodException;


    String selectProtocol(SSLSocket socket) throws NoSuchMethodException;
}
