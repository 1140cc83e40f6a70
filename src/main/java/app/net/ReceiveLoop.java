package app.net;

import java.io.IOException;
import java.util.Vector;

import vn.me.network.Packet;
import vn.me.network.XteaCipher;

public final class ReceiveLoop implements Runnable {
    private Connection connection;
    private Vector queue;
    private long lastReceiveTime;

    public ReceiveLoop(Connection connection) {
        queue = new Vector<Object>(10);
        lastReceiveTime = 0L;
        this.connection = connection;
    }

    public final void run() {
        try {
            while (connection.connected) {
                Packet msg;
                int length = connection.input.readInt();
                if (length == -1) {
                    msg = null;
                } else {
                    --length;
                    int altByte = connection.input.read();
                    byte altCompression = (byte) altByte;

                    byte[] payload = readPayload(length);

                    if (length == 0) {
                        msg = null;
                    } else {
                        Packet decrypted;
                        // flag 1: payload is encrypted with the session cipher
                        if (altCompression == 1) {
                            XteaCipher cipher = connection.cipher;
                            byte[] cipherResult;
                            if (payload.length % 4 == 0 && (payload.length >> 2) % 2 == 1) {
                                int[] cipherInts = new int[payload.length >> 2];
                                XteaCipher.bytesToInts(payload, cipherInts, 0);
                                cipher.decrypt(cipherInts);
                                cipherResult = XteaCipher.intsToBytes(cipherInts, 1, cipherInts[0]);
                            } else {
                                cipherResult = null;
                            }
                            decrypted = new Packet(cipherResult);
                        } else {
                            decrypted = new Packet(payload);
                        }
                        if (connection.input.available() <= 0) {
                            lastReceiveTime = System.currentTimeMillis();
                        } else {
                            lastReceiveTime = 0L;
                        }
                        connection.receivedCount += 4 + length;
                        msg = decrypted;
                    }
                }
                if (msg == null) {
                    break;
                }
                if (connection.debug) {
                }
                connection.handler.onMessage(msg);
            }
        } catch (Exception ex) {
        }
        if (connection.connected) {
            if (connection.handler != null) {
                connection.handler.onDisconnected();
            }
            connection.close();
        }
    }

    private byte[] readPayload(int length) throws IOException {
        if (length <= 0) {
            return new byte[length];
        }
        byte[] buffer = new byte[Math.min(length, 4096)];
        int totalRead = 0;
        while (totalRead < length) {
            if (totalRead == buffer.length) {
                int size = length - buffer.length > buffer.length ? buffer.length * 2 : length;
                byte[] grown = new byte[size];
                System.arraycopy(buffer, 0, grown, 0, totalRead);
                buffer = grown;
            }
            int read = connection.input.read(buffer, totalRead, buffer.length - totalRead);
            if (read == -1) {
                throw new IOException();
            }
            if (read > 0) {
                totalRead += read;
            }
        }
        return buffer;
    }
}
