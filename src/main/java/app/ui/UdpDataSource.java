/*
 * Reads a media stream from UDP datagrams for the player. open binds a socket to the URI's host
 * and port, joining the group when the host is a multicast address. read hands out each received
 * packet in pieces until it is used up, then waits for the next one. close leaves the group,
 * closes the socket, and ends the transfer only if open succeeded, so transferEnded follows a
 * matching transferStarted.
 */
package app.ui;

import android.net.Uri;

import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.UdpDataSource.UdpDataSourceException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.Objects;

public final class UdpDataSource extends BaseDataSource {

    public final int socketTimeoutMs;

    /**
     * Received packets land here; DatagramPacket truncates a datagram longer than its 2000 bytes.
     */
    public final byte[] packetBuffer;

    public final DatagramPacket packet;
    public DatagramSocket socket;
    public MulticastSocket multicastSocket;
    public InetAddress address;
    // Bytes of the last received packet not yet handed out
    public int pendingBytes;
    public boolean opened;
    public Uri uri;

    public UdpDataSource() {
        // true marks this as a network source for transfer listeners.
        super(true);
        this.socketTimeoutMs = 8000;
        byte[] buffer = new byte[2000];
        this.packetBuffer = buffer;
        this.packet = new DatagramPacket(buffer, 0, 2000);
    }

    @Override
    public final void close() {
        this.uri = null;
        MulticastSocket multicastSocket = this.multicastSocket;
        if (multicastSocket != null) {
            try {
                InetAddress inetAddress = this.address;
                // leaveGroup runs only when a multicast socket exists, and its IOException is
                // ignored so the socket still gets closed.
                Objects.requireNonNull(inetAddress);
                multicastSocket.leaveGroup(inetAddress);
            } catch (IOException ignored) {
            }
            this.multicastSocket = null;
        }
        DatagramSocket datagramSocket = this.socket;
        if (datagramSocket != null) {
            datagramSocket.close();
            this.socket = null;
        }
        this.address = null;
        this.pendingBytes = 0;
        if (this.opened) {
            this.opened = false;
            transferEnded();
        }
    }

    @Override
    public final long open(DataSpec request) throws UdpDataSourceException {
        Uri uri = request.uri;
        this.uri = uri;
        String host = uri.getHost();
        Objects.requireNonNull(host);
        int port = this.uri.getPort();
        transferInitializing(request);
        try {
            this.address = InetAddress.getByName(host);
            InetSocketAddress inetSocketAddress = new InetSocketAddress(this.address, port);
            // For multicast the same object is kept in both fields, so close leaves the group and
            // then closes it once.
            if (this.address.isMulticastAddress()) {
                MulticastSocket multicastSocket = new MulticastSocket(inetSocketAddress);
                this.multicastSocket = multicastSocket;
                multicastSocket.joinGroup(this.address);
                this.socket = this.multicastSocket;
            } else {
                this.socket = new DatagramSocket(inetSocketAddress);
            }
            // Receives then fail after 8000 ms without data, which read reports as a timeout
            // error.
            this.socket.setSoTimeout(this.socketTimeoutMs);
        } catch (SecurityException e) {
            // Error codes follow media3's PlaybackException: 2006 for no permission, 2001 for a
            // network connection failure, and 2002 in read for a timeout.
            throw new UdpDataSourceException(e, 2006);
        } catch (IOException e) {
            throw new UdpDataSourceException(e, 2001);
        }
        this.opened = true;
        transferStarted(request);
        // -1 is media3's unset length, since a UDP stream has no known size.
        return -1L;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final int read(byte[] target, int offset, int length) throws UdpDataSourceException {
        if (length == 0) {
            return 0;
        }
        int pending = this.pendingBytes;
        DatagramPacket datagramPacket = this.packet;
        if (pending == 0) {
            try {
                DatagramSocket datagramSocket = this.socket;
                Objects.requireNonNull(datagramSocket);
                datagramSocket.receive(datagramPacket);
                int received = datagramPacket.getLength();
                this.pendingBytes = received;
                bytesTransferred(received);
            } catch (SocketTimeoutException e) {
                throw new UdpDataSourceException(e, 2002);
            } catch (IOException e) {
                throw new UdpDataSourceException(e, 2001);
            }
        }
        int packetLength = datagramPacket.getLength();
        int remaining = this.pendingBytes;
        int count = Math.min(remaining, length);
        // Unread bytes are the tail of the packet. With a 1500-byte packet and 500 bytes pending,
        // copying starts at 1000. A read of 1000 from a fresh packet copies bytes 0 to 999 and
        // leaves 500.
        System.arraycopy(this.packetBuffer, packetLength - remaining, target, offset, count);
        this.pendingBytes -= count;
        return count;
    }
}
