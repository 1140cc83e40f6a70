/*
 * A message is a one-byte type followed by a payload. An outgoing packet builds its payload lazily
 * through a DataOutputStream over a byte buffer and is serialised by toBytes. An incoming packet
 * wraps the received bytes for reading through input().
 */
package vn.me.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {

	public int type;
	
	private ByteArrayOutputStream buffer;
	
	private DataOutputStream out;
	
	private DataInputStream input;
	
	public boolean ready = true;
	
	public Packet(int type) {
		this(type, (byte) 0);
	}
	
	public Packet(int type, byte flag) {
		this.type = type;
		this.ready = true;
	}
	
	/**
	 * Byte 0 is the type and the rest becomes the readable payload; data must hold at least one
	 * byte, or creating cmdData fails.
	 */
	public Packet(byte[] data) {
		byte[] cmdData = new byte[data.length - 1];
		System.arraycopy(data, 1, cmdData, 0, cmdData.length);
		type = data[0];
		input = new DataInputStream(new ByteArrayInputStream(cmdData));
	}
	
	public final byte[] toBytes() {
		// With nothing written the result is just the type byte, so type 5 gives {5}; otherwise
		// the type is put in front, so writing one int gives 5 bytes.
		if (buffer == null)
			return new byte[] { (byte) type };
		byte[] data = buffer.toByteArray();
		byte[] packet = new byte[data.length + 1];
		packet[0] = (byte) type;
		System.arraycopy(data, 0, packet, 1, data.length);
		return packet;
	}
	
	public final DataInputStream input() {
		return input;
	}
	
	/**
	 * The buffer is created on first use, so a packet that is never written to stays a single type
	 * byte in toBytes.
	 */
	public final DataOutputStream getOutput() {
		if (buffer == null) {
			buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
		}
		return out;
	}
	
	// other spellings of getOutput() that callers use
	public final DataOutputStream output() {
		return getOutput();
	}
	
	public final DataOutputStream dataOutput() {
		return getOutput();
	}
	
	public final DataOutputStream getStream() {
		return getOutput();
	}
	
	public final DataOutputStream openStream() {
		return getOutput();
	}
	
	public final DataOutputStream writer() {
		return getOutput();
	}

	public final DataOutputStream getWriter() {
		return getOutput();
	}
	
	/**
	 * These helpers ignore IOException, which writes to a byte-array stream do not raise.
	 */
	public final void writeByte(int b) {
		try {
			getOutput().writeByte(b);
		} catch (IOException e) {
		}
	}
	
	public final void writeString(String s) {
		try {
			getOutput().writeUTF(s);
		} catch (IOException e) {
		}
	}
	
	public final void writeInt(int i) {
		try {
			getOutput().writeInt(i);
		} catch (IOException e) {
		}
	}
	
	public final void close() {
		try {
			if (input != null)
				input.close();
			if (out != null)
				out.close();
		} catch (IOException e) {
		}
	}
	
	// other spellings of close()
	public final void release() {
		close();
	}
	
	public final void finish() {
		close();
	}
}
