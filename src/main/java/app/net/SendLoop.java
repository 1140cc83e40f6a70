package app.net;

import java.util.Vector;

import vn.me.network.Packet;

/**
 * Writes the queued messages on its own thread, in the frame ReceiveLoop reads: int length (1 + N), byte flag 0
 * (plain), then the N bytes [cmd][body].
 */
public final class SendLoop implements Runnable {
    private Connection connection;
    private Vector queue;

    public SendLoop(Connection connection) {
        queue = new Vector(10);
        this.connection = connection;
    }

    // Frames go out plain, so the session key only serves the reader's cipher.
    public final void setKey(long key) {
    }

    // The bytes are taken now: callers release the message right after sending it.
    public final void enqueue(Packet msg) {
        synchronized (queue) {
            queue.addElement(msg.toBytes());
            queue.notify();
        }
    }

    public final void stop() {
        synchronized (queue) {
            queue.removeAllElements();
            queue.notify();
        }
    }

    public final void run() {
        try {
            while (connection.connected) {
                byte[] data;
                synchronized (queue) {
                    if (queue.isEmpty()) {
                        queue.wait();
                        continue;
                    }
                    data = (byte[]) queue.elementAt(0);
                    queue.removeElementAt(0);
                }
                connection.output.writeInt(1 + data.length);
                connection.output.writeByte(0);
                connection.output.write(data);
                connection.output.flush();
                connection.sentCount += 4 + data.length;
            }
        } catch (Exception ex) {
        }
    }
}
