/*
 * Runs on its own thread, started by Connection.connect, to open a session. It closes any earlier
 * session, opens the socket streams, and creates a random 64-bit key that goes to both the writer
 * and a new cipher. It then marks the connection live, starts the writer and reader threads and
 * notifies the handler. An IOException leads to close and onConnectFailed, but only when a handler
 * is set.
 */
package app.net;

import java.io.IOException;
import java.security.SecureRandom;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import vn.me.network.XteaCipher;

final class ConnectTask implements Runnable {

    private Connection connection;
    private String host;
    private int port;

    ConnectTask(Connection connection, String host, int port) {
        this.connection = connection;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        // This clears the old streams and counters, and also clears host and port, which are only
        // stored again after success.
        connection.close();
        try {
            System.out.println("Connect to : " + host + " port " + port);
            connection.socket = (SocketConnection) Connector.open("socket://" + host + ":" + port, Connector.READ_WRITE, true);
            System.out.println("Connected to : " + host);
            connection.output = connection.socket.openDataOutputStream();
            connection.input = connection.socket.openDataInputStream();
            long key = new SecureRandom().nextLong();
            // The writer and the decrypting cipher get the same key, so both directions use one
            // session key.
            connection.writer.setKey(key);
            connection.cipher = new XteaCipher(key);
            System.out.println("PROTOCOL_VERSION = 9");
            System.out.println("Key OK");
            // This must come before the threads start, because ReceiveLoop leaves its loop at once
            // while connected is false.
            connection.connected = true;
            new Thread(connection.writer).start();
            new Thread(connection.reader).start();
            connection.host = host;
            connection.port = port;
            if (connection.handler != null) {
                connection.handler.onConnected();
            }
        } catch (IOException e) {
            // With no handler, the failure is silent and no close is done here.
            if (connection.handler != null) {
                connection.close();
                connection.handler.onConnectFailed();
            }
        }
    }
}
