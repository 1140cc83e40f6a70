/*
 * Holds the shared state of one socket session: streams, cipher, counters and handler.
 * ConnectTask, SendLoop and ReceiveLoop read and set these fields directly. setReader and
 * setWriter must be called before connect, because ConnectTask starts both loops.
 */
package app.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

import vn.me.network.NetworkListener;
import vn.me.network.Packet;
import vn.me.network.XteaCipher;

public final class Connection {
	public int sentCount;
	public int receivedCount;
	public DataInputStream input;
	public DataOutputStream output;
	SocketConnection socket;
	SendLoop writer;
	public boolean connected;
	public NetworkListener handler;
	public XteaCipher cipher;
	public String host;
    public int port;
    public boolean debug;
	ReceiveLoop reader;
	private byte protocolVersion;

	public Connection() {
		debug = false;
		protocolVersion = 9;
	}

	public final void setReader(ReceiveLoop reader) {
		this.reader = reader;
	}

	public final void setWriter(SendLoop writer) {
		this.writer = writer;
	}

	public final void connect(final String host, final int port) {
		new Thread(new ConnectTask(this, host, port)).start();
	}

	/**
	 * This only queues the packet; the writer's thread does the sending, so setWriter must have
	 * been called.
	 */
	public final void send(Packet payload) {
		writer.enqueue(payload);
	}

	/**
	 * Each resource is null-checked and then nulled, so calling close again is harmless, and any
	 * exception is swallowed.
	 */
	public final void close() {
		System.out.println("Close network");
		try {
			host = null;
			port = -1;
			// Clearing this first tells ReceiveLoop the session is over, so it does not report a
			// disconnect.
			connected = false;
			if (writer != null) {
				writer.stop();
			}
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
				output = null;
			}
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
				input = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
			// The counters restart at zero for each session.
			sentCount = 0;
			receivedCount = 0;
		} catch (Exception e) {

		}
	}
}
