/*
 * Keeps the one shared client connection. connect() wires ResponseListener in as the handler,
 * attaches reader and writer loops, and connects to SERVER_ADDRESS:SERVER_PORT, then waits up to a
 * second for the connected signal. disconnect() closes the connection and drops pending callbacks.
 */
package app.net.client;

import app.net.Connection;
import app.net.ReceiveLoop;
import app.net.SendLoop;

public final class ServerConnection {

    public static String SERVER_ADDRESS;
    public static int SERVER_PORT = 19123;
    public static Connection connection;

    public static void connect() {
        // Does nothing while a connection exists, so repeated calls do not reconnect.
        if (connection == null) {
            connection = new Connection();
            connection.handler = ResponseListener.getInstance();
            connection.setReader(new ReceiveLoop(connection));
            connection.setWriter(new SendLoop(connection));
            connection.connect(SERVER_ADDRESS, SERVER_PORT);
            ResponseListener.getInstance().awaitResponse();
        }
    }

    public static void disconnect() {
        if (connection != null) {
            connection.close();
            connection.handler = null;
            connection = null;
            ResponseListener.getInstance().clearCallbacks();
        }
    }
}
