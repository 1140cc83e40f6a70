/*
 * Singleton network handler that writes request packets and routes server replies, either to
 * dialogs or to callbacks registered under a string key. Each incoming packet is dispatched on its
 * first byte: kind 1 shows a confirm dialog, kind 3 reads chunked data, and kinds 2 and 4 hand a
 * byte payload to the matching callback. Connection events tie it to ServerConnection. onConnected
 * wakes the thread that awaitResponse holds during connect, and a failure or disconnect tears the
 * shared connection down, which also clears every pending callback. The callback table and the
 * lock object are the state shared across these paths.
 */
package app.net.client;

import app.contract.Listener;
import vn.me.network.NetworkListener;
import vn.me.network.Packet;
import app.ui2.Dialog;
import app.ui2.Screen;

import java.util.Hashtable;

public final class ResponseListener implements NetworkListener {

    /**
     * Created lazily in getInstance with no locking around the null check.
     */
    private static ResponseListener instance;
    /**
     * Maps a string key to the Listener waiting for data under that key; an entry is removed when
     * its data arrives, and all entries are cleared on disconnect.
     */
    private Hashtable pendingCallbacks = new Hashtable();
    /**
     * One monitor serves two jobs: it serializes sendRequest writes, and it is the wait/notify
     * object for the connect handshake.
     */
    private final Object responseLock = new Object();

    public static ResponseListener getInstance() {
        if (instance == null) {
            instance = new ResponseListener();
        }
        return instance;
    }

    /**
     * Writes the request code, a fixed byte 2 and the parameter string, in that order.
     * ServerConnection.connection must already be set by connect().
     */
    public final void sendRequest(int requestCode, String params) {
        synchronized (responseLock) {
            Packet msg = new Packet(110);
            msg.writeInt(requestCode);
            msg.writeByte(2);
            msg.writeString(params);
            ServerConnection.connection.send(msg);
            msg.finish();
        }
    }

    // Blocks for at most one second until onConnected() signals the lock
    public final void awaitResponse() {
        // An interrupt is swallowed, so the caller carries on exactly as after a timeout.
        try {
            synchronized (responseLock) {
                responseLock.wait(1000L);
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * put replaces any earlier listener under the same key, so only the latest registration
     * receives the data.
     */
    public final void registerCallback(String key, Listener callback) {
        pendingCallbacks.put(key, callback);
    }

    /**
     * Any exception while reading is swallowed, and finish() is then not reached for that packet.
     */
    public final void onMessage(Packet packet) {
        try {
            switch (packet.input().readByte()) {

                case 1: {
                    String text = packet.input().readUTF();
                    Dialog.showConfirm(text);
                    Screen.activeDialog.persistent = true;
                    Screen.activeDialog.dismissable = true;
                    break;
                }

                // Stops before allocating when the count exceeds the remaining bytes; for example,
                // chunkCount 5 with 3 bytes left reads nothing. Chunks with a length of zero or
                // less stay null.
                case 3: {
                    packet.input().readUTF();
                    int chunkCount = packet.input().readInt();
                    packet.input().readInt();
                    if (chunkCount < 0 || chunkCount > packet.input().available()) {
                        break;
                    }
                    byte[][] chunks = new byte[chunkCount][];
                    for (int ci = 0; ci < chunkCount; ci++) {
                        int chunkLen;
                        if ((chunkLen = packet.input().readInt()) > 0) {
                            if (chunkLen > packet.input().available()) {
                                break;
                            }
                            chunks[ci] = new byte[chunkLen];
                            packet.input().read(chunks[ci]);
                        }
                    }
                    break;
                }

                // The payload is delivered only when its length is positive and fits the remaining
                // bytes. Otherwise it is dropped and the callback stays registered for a later
                // packet.
                case 2:
                case 4: {
                    String cbKey = packet.input().readUTF();
                    int dataLen;
                    if ((dataLen = packet.input().readInt()) > 0
                            && dataLen <= packet.input().available()) {
                        byte[] fileData = new byte[dataLen];
                        packet.input().read(fileData);
                        if (cbKey != null) {
                            // Each callback is invoked once and then dropped
                            Listener handler = (Listener) pendingCallbacks.remove(cbKey);
                            if (handler != null) {
                                // The handler gets a two-element array holding the key and then
                                // the payload bytes.
                                handler.handle(new Object[]{
                                        cbKey,
                                        fileData
                                });
                            }
                        }
                    }
                    break;
                }
            }
            // Reached after every kind, including unknown first bytes, which are simply skipped.
            packet.finish();
        } catch (Exception e) {
        }
    }

    /**
     * Called from ServerConnection.disconnect, so listeners registered during one connection are
     * dropped when it ends.
     */
    public final void clearCallbacks() {
        pendingCallbacks.clear();
    }

    /**
     * Lets ServerConnection.connect return before the one-second timeout once the connection is
     * up.
     */
    public final void onConnected() {
        synchronized (responseLock) {
            responseLock.notifyAll();
        }
    }

    /**
     * Failure and disconnect both clear the shared connection, so the next connect() builds a new
     * one.
     */
    public final void onConnectFailed() {
        ServerConnection.disconnect();
    }

    public final void onDisconnected() {
        ServerConnection.disconnect();
    }
}
