/*
 * Runs on its own thread and reads length-prefixed frames from the connection's input. It decrypts
 * frames flagged as encrypted and hands each Packet to the listener until a read returns null or
 * the connection is closed.
 */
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
		// If close() already cleared connected, the stop was requested and no disconnect is
		// reported.
		if (connection.connected) {
			if (connection.listener != null)
				connection.listener.onDisconnected();
			connection.close();
		}
	}

	private Packet messageReading() {
		try {
			int length = connection.input.readInt();
			if (length == -1) {
				return null;
			}
			// The length word counts the flag byte read next, so one is subtracted to get the body
			// size; for example, length 9 means a flag plus 8 body bytes.
			length--; 
			byte type = (byte) connection.input.read();
			byte[] data = new byte[length];
			int bytesRead = 0;
			int readSize = 0;
			while (bytesRead != -1 && readSize < length) {
				bytesRead = connection.input.read(data, readSize, length - readSize);
				if (bytesRead > 0)
					readSize += bytesRead;
			}
			// A stream that ends early or an empty body yields null, which ends the run loop.
			if (length == 0 || readSize < length) {
				return null;
			}
			/* 0 : unencrypted
			 * 1 : encrypted
			 */
			Packet message;
			if (type == 1) {
				message = new Packet(connection.cipher.decryptBytes(data));
			} else {
				message = new Packet(data);
			}
			data = null;
			if (connection.input.available() <= 0) {
				idleSince = System.currentTimeMillis();
			} else {
				idleSince = 0;
			}
			connection.bytesReceived += length + 4;
			return message;
		} catch (Exception e) {
			return null;
		}
	}
}
