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
	
	public Packet(byte[] data) {
		byte[] cmdData = new byte[data.length - 1];
		System.arraycopy(data, 1, cmdData, 0, cmdData.length);
		type = data[0];
		input = new DataInputStream(new ByteArrayInputStream(cmdData));
	}
	
	public final byte[] toBytes() {
		if (buffer == null)
			return new byte[] { (byte) type };
		byte[] data = buffer.toByteArray();
		byte[] packet = new byte[data.length + 1];
		packet[0] = (byte) type;
		System.arraycopy(data, 0, packet, 1, data.length);
		return packet;
	}
	
	public final DataInputStream getInput() {
		return input;
	}
	
	public final DataOutputStream getOutput() {
		if (buffer == null) {
			buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
		}
		return out;
	}
	
	public final void writeByte2(int b) {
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
	
	public final void writeInt2(int i) {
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
}
