/*
 * Drives a Connection, with its ReceiveLoop and SendLoop, against a loopback ServerSocket that
 * plays the server by hand. The handler queues its events in a Vector, and next takes them one at
 * a time, so each assertion waits for its event in order. The test checks the session key against
 * keys made from each millisecond of the connect, then the layout of a plain outgoing frame, the
 * decryption of a flag-1 reply, and that a frame cut off by a closed socket ends in a disconnect.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import vn.me.network.NetworkListener;
import vn.me.network.Packet;
import vn.me.network.XteaCipher;

public class ConnectionTest {

    @Test
    public void aPlainFrameGoesOutAndAnEncryptedReplyComesBack() throws Exception {
        // Port 0 picks a free port, and the 5 s timeout keeps accept from hanging if the client
        // never connects.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        final Vector events = new Vector();
        Connection connection = new Connection();
        connection.handler = new NetworkListener() {
            public void onMessage(Packet msg) {
                report(msg);
            }

            public void onConnected() {
                report("connected");
            }

            public void onConnectFailed() {
                report("failed");
            }

            public void onDisconnected() {
                report("disconnected");
            }

            private void report(Object event) {
                synchronized (events) {
                    events.addElement(event);
                    events.notify();
                }
            }
        };
        connection.setReader(new ReceiveLoop(connection));
        connection.setWriter(new SendLoop(connection));
        long before = System.currentTimeMillis();
        connection.connect("127.0.0.1", server.getLocalPort());
        Socket socket = server.accept();
        socket.setSoTimeout(5000);
        assertEquals("connected", next(events));
        // the session key is no time of the connect, which anyone watching the link could guess
        int[] sealed = {2, 7, 9};
        connection.cipher.encrypt(sealed);
        // Each millisecond from before to now is tried as an XteaCipher seed, and none of them may
        // encrypt the sample to the same words as the session cipher.
        for (long time = before; time <= System.currentTimeMillis(); time++) {
            int[] guessed = {2, 7, 9};
            new XteaCipher(time).encrypt(guessed);
            assertFalse(Arrays.equals(sealed, guessed));
        }

        Packet request = new Packet(108);
        request.writeByte(9);
        request.writeString("Xin chào");
        connection.send(request);
        request.close();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // The frame holds command 108, the byte 9, then the string after a two-byte length of 9:
        // "Xin chào" has eight characters, but à takes the two bytes C3 A0 in UTF-8.
        byte[] expected = {108, 9, 0, 9, 'X', 'i', 'n', ' ', 'c', 'h', (byte) 0xC3, (byte) 0xA0, 'o'};
        // The length word counts the flag byte plus the body, 1 + 13 = 14.
        assertEquals(1 + expected.length, in.readInt());
        assertEquals("flag 0: plain", 0, in.readByte());
        byte[] frame = new byte[expected.length];
        in.readFully(frame);
        assertArrayEquals(expected, frame);

        // the reply: command 3 with an int, encrypted with the session key as flag 1
        byte[] plain = {3, 0, 0, 1, 44};
        // One word holds the plain length, then come two words for each 8-byte block: 5 bytes
        // round up to one block, so 1 + 2 = 3 ints, which is 12 bytes on the link.
        int[] ints = new int[1 + 2 * ((plain.length + 7) / 8)];
        ints[0] = plain.length;
        XteaCipher.bytesToInts(plain, ints, 1);
        connection.cipher.encrypt(ints);
        byte[] body = XteaCipher.intsToBytes(ints, 0, 4 * ints.length);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(1 + body.length);
        out.writeByte(1);
        out.write(body);
        out.flush();
        Packet reply = (Packet) next(events);
        assertEquals(3, reply.type);
        assertEquals(300, reply.input().readInt());

        // a frame cut short by the end of the link is not handed on
        out.writeInt(1 + 20);
        out.writeByte(0);
        out.write(new byte[] {3, 0, 0, 1, 44});
        out.flush();
        socket.close();
        assertEquals("disconnected", next(events));
        connection.close();
        server.close();
    }

    private static Object next(Vector events) throws InterruptedException {
        synchronized (events) {
            // Waits once, for up to 5 s; the assertion then fails if nothing has come, and
            // removing element 0 keeps the events in the order they arrived.
            if (events.isEmpty()) {
                events.wait(5000);
            }
            assertNotNull("no event within 5 s", events.isEmpty() ? null : events.firstElement());
            return events.remove(0);
        }
    }
}
