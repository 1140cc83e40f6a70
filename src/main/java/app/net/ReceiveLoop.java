/*
 * Reads frames from the connection's input on its own thread and passes each decoded Packet to the
 * handler. A frame is a 4-byte length counting the flag byte plus payload, then one flag byte,
 * then the payload. The loop ends when connected clears, a stream error occurs, or a frame yields
 * no packet. onDisconnected and close run only if the connection is still marked connected, so an
 * app-side close raises no event.
 */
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
                    // This removes the flag byte from the count; for example, a prefix of 9 means
                    // one flag byte and 8 payload bytes.
                    --length;
                    byte flag = (byte) connection.input.read();

                    byte[] payload = readPayload(length);

                    // A frame with only a flag byte ends the loop, just as a -1 length does.
                    if (length == 0) {
                        msg = null;
                    } else {
                        // flag 1: payload is encrypted with the session cipher
                        if (flag == 1) {
                            byte[] cipherResult;
                            // Decryption needs a whole number of 4-byte ints and an odd count. For
                            // example, 12 bytes gives 3 ints and passes, while 8 bytes gives 2
                            // ints and makes a Packet from null.
                            if (payload.length % 4 == 0 && (payload.length >> 2) % 2 == 1) {
                                int[] cipherInts = new int[payload.length >> 2];
                                XteaCipher.bytesToInts(payload, cipherInts, 0);
                                connection.cipher.decrypt(cipherInts);
                                // The first decrypted int is passed as the length, and conversion
                                // starts at int index 1.
                                cipherResult = XteaCipher.intsToBytes(cipherInts, 1, cipherInts[0]);
                            } else {
                                cipherResult = null;
                            }
                            msg = new Packet(cipherResult);
                        } else {
                            msg = new Packet(payload);
                        }
                        // The time is stamped only when no more bytes are waiting; otherwise it is
                        // reset to 0.
                        if (connection.input.available() <= 0) {
                            lastReceiveTime = System.currentTimeMillis();
                        } else {
                            lastReceiveTime = 0L;
                        }
                        // This adds the 4-byte prefix plus the payload but not the flag byte, so a
                        // prefix of 9 adds 12.
                        connection.receivedCount += 4 + length;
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

    /**
     * Reads exactly length bytes. A prefix of 0 makes length -1 here, and allocating a
     * negative-size array throws, which ends the loop through its catch.
     */
    private byte[] readPayload(int length) throws IOException {
        if (length <= 0) {
            return new byte[length];
        }
        byte[] buffer = new byte[Math.min(length, 4096)];
        int totalRead = 0;
        while (totalRead < length) {
            if (totalRead == buffer.length) {
                // The buffer doubles until the rest fits, then grows to the exact size; for 10000
                // bytes it goes 4096, 8192, 10000.
                int size = length - buffer.length > buffer.length ? buffer.length * 2 : length;
                byte[] grown = new byte[size];
                System.arraycopy(buffer, 0, grown, 0, totalRead);
                buffer = grown;
            }
            int read = connection.input.read(buffer, totalRead, buffer.length - totalRead);
            // End of stream before the payload is complete raises IOException, which ends the
            // receive loop.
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
