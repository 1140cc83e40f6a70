/*
 * Holds the shared state of one connection: socket, streams, cipher, byte counters and listener.
 * ConnectTask fills this state in, Sender and Receiver read it from their own threads, and close()
 * resets it. setSender and setReceiver must be called before connect, because ConnectTask starts
 * both as threads.
 */
package vn.me.network;

import game.platform.ISocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class NetworkConnection {

	private byte protocolVersion = 9;
	
	public NetworkListener listener;
	
	public DataOutputStream output;
	
	public DataInputStream input;
	
	ISocket socket;
	
	public boolean connected;
	
	Sender sender;
	
	Receiver receiver;
	
	public int bytesSent, bytesReceived;
	
	public XteaCipher cipher;
	
	public String host;
	
	public int port;
	
	private boolean closing = false;
	
	public final void setReceiver(Receiver r) {
		this.receiver = r;
	}
	
	public final void setSender(Sender s) {
		this.sender = s;
	}
	
	public final void connect(String host, int port) {
		new Thread(new ConnectTask(this, host, port)).start();
	}
	
	public final void send(Packet message) {
		sender.addMessage(message);
	}
	
	/**
	 * Works even when nothing is open: each resource is null-checked, stream close errors are
	 * ignored, and the fields go back to their unconnected values, with port set to -1.
	 */
	public final void close() {
		System.out.println("Close network");
		try {
			host = null;
			port = -1;
			connected = false;
			if (sender != null)
				sender.stop();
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
			bytesSent = bytesReceived = 0;
		} catch (Exception e) {
		}
	}
}
