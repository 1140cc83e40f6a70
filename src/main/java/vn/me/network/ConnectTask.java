/*
 * Opens a connection on a worker thread. It closes whatever the owner held, connects the socket
 * and opens both data streams. It then seeds a fresh random session key into the owner's sender
 * and a new XteaCipher, starts the sender and receiver threads, and reports to the listener.
 */
package vn.me.network;

import game.platform.DriverManager;

import java.io.IOException;
import java.security.SecureRandom;

final class ConnectTask implements Runnable {

	private String host;
	
	private int port;
	
	private NetworkConnection owner;
	
	ConnectTask(NetworkConnection owner, String host, int port) {
		this.owner = owner;
		this.host = host;
		this.port = port;
	}

	@Override
	public final void run() {
		owner.close();
		try {
			System.out.println("Connect to : " + host + " port " + port);
			owner.socket = DriverManager.socketConnector.connect(host, port);
			System.out.println("Connected to : " + host);
			owner.output = owner.socket.openDataOutputStream();
			owner.input = owner.socket.openDataInputStream();
			long key = new SecureRandom().nextLong();
			owner.sender.setKey(key);
			owner.cipher = new XteaCipher(key);
			System.out.println("PROTOCOL_VERSION = " + 9);
			System.out.println("Key OK : " + key);
			// Set before the receiver thread starts, because Receiver keeps reading only while
			// connected is true.
			owner.connected = true;
			new Thread(owner.sender).start();
			new Thread(owner.receiver).start();
			// Recorded only after success, since the owner.close() call at the start of run()
			// clears host and port.
			owner.host = host;
			owner.port = port;
			if (owner.listener != null)
				owner.listener.onConnected();
		} catch (IOException e) {
			if (owner.listener != null) {
				owner.close();
				owner.listener.onConnectFailed();
			}
		}
		
	}

}
