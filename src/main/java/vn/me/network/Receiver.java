package vn.me.network;

import java.util.Vector;

public final class Receiver implements Runnable {

	private NetworkConnection connection;
	
	private Vector queue;
	
	private long idleSince;
	
	public Receiver(NetworkConnection connection) {
		this.queue = new Vector(10);
		this.idleSince = 0L;
		this.connection = connection;
	}

	@Override
	public final void run() {
		Packet message;
		try {
			while (connection.connected && (message = messageReading()) != null) {
				connection.listener.onMessage(message);
			}
		} catch (Exception e) {
		}
		if (connection.connected) {
			if (connection.listener != null)
				connection.listener.onDisconnected();
			connection.close();
		}
	}

	private Packet messageReading() {
		try {
			int xmlLength = connection.input.readInt();
			if (xmlLength == -1) {
				return null;
			}
			xmlLength--; 
			byte type = (byte) connection.input.read();
			byte[] data = new byte[xmlLength];
			int bytesRead = 0;
			int readSize = 0;
			while (bytesRead != -1 && readSize < xmlLength) {
				bytesRead = connection.input.read(data, readSize, xmlLength - readSize);
				if (bytesRead > 0)
					readSize += bytesRead;
			}
			if (xmlLength == 0 || readSize < xmlLength) {
				return null;
			}
			/* 0 : unencrypted
			 * 1 : encrypted
			 */
			Packet message;
			if (type == 1) {
				byte[] decryptData = connection.cipher.decryptBytes(data);
				message = new Packet(decryptData);
			} else {
				message = new Packet(data);
			}
			data = null;
			if (connection.input.available() <= 0) {
				idleSince = System.currentTimeMillis();
			} else {
				idleSince = 0;
			}
			connection.bytesReceived += xmlLength + 4;
			return message;
		} catch (Exception e) {
			return null;
		}
	}
}
