/*
 * Opens TCP connections through the J2ME Generic Connection Framework and returns them as ISocket.
 * Failures are swallowed: connect and both stream openers return null instead of throwing, so
 * callers must check for null.
 */
package game.platform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public class DefaultSocketConnector implements ISocketConnector {

    public ISocket connect(String ip, int port) {
        ISocket socket = null;
        try {
            // Any IOException or SecurityException while opening or configuring leaves socket
            // null.
            socket = new J2MESocket(ip, port);
        } catch (Exception e) {
        }
        return socket;
    }

    public static class J2MESocket implements ISocket {

        private SocketConnection socketConnection;

        public J2MESocket(String ip, int port) throws IOException {
            String addr = "socket://" + ip + ":" + port;
            // The third argument asks Connector for timeout exceptions.
            socketConnection = (SocketConnection) Connector.open(addr, Connector.READ_WRITE, true);
            // Per SocketConnection, nonzero KEEPALIVE and DELAY turn on keep-alive and the
            // small-write delay; the buffer sizes are requests in bytes.
            socketConnection.setSocketOption(SocketConnection.KEEPALIVE, 2);
            socketConnection.setSocketOption(SocketConnection.DELAY, 2);
            socketConnection.setSocketOption(SocketConnection.RCVBUF, 128000);
            socketConnection.setSocketOption(SocketConnection.SNDBUF, 128000);
        }

        public void close() {
            try {
                socketConnection.close();
            } catch (Exception e) {
            }
        }

        public DataInputStream openDataInputStream() {
            DataInputStream input = null;
            try {
                input = socketConnection.openDataInputStream();
            } catch (Exception _ex) {
            }
            return input;
        }

        public DataOutputStream openDataOutputStream() {
            DataOutputStream out = null;
            try {
                out = socketConnection.openDataOutputStream();
            } catch (Exception _ex) {
            }
            return out;
        }
    }
}
