package app.net.socket;

import vn.me.net.Connection;
import vn.me.net.ReadTask;
import vn.me.net.WriteTask;

/**
 * Manages the socket connection to the game server.
 */
public final class ServerConnection {
	/** Host of the game server. */
	public static String host = "203.0.113.10";

	/** Port of the game server. */
	public static int port = 19123;

	/** Active connection to the server. */
	public static Connection connection;

	/** Connects to the server if not already connected. */
	public static void connect() {
		if (connection == null) {
			connection = new Connection();
			connection.handler = ResponseDispatcher.getInstance();
			connection.add(new ReadTask(connection));
			connection.add(new WriteTask(connection));
			connection.connect(host, port);
			ResponseDispatcher.getInstance().waitForResponse();
		}
	}

	/** Disconnects from the server and clears callbacks. */
	public static void disconnect() {
		if (connection != null) {
			connection.close();
			connection.handler = null;
			connection = null;
			ResponseDispatcher.getInstance().clearCallbacks();
		}
	}
}
