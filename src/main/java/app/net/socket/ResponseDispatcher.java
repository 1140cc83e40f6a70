/*
 * Handles socket messages by a leading subtype byte: warnings shown as persistent dialogs, single
 * file payloads handed to callbacks registered by file name, and lists of resources. A callback is
 * removed when its payload arrives, so each registration fires at most once, and clearCallbacks
 * drops them all on disconnect. One lock object pairs waitForResponse, which blocks for at most
 * one second, with wakeWaiters, and sendRequest also sends under it. Close and error both end the
 * connection through ServerConnection.disconnect.
 */
package app.net.socket;

import java.util.Hashtable;

import vn.me.net.Message;
import vn.me.net.MessageHandler;
import vn.me.ui2.Dialog;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.callback.Callback;

/**
 * Handles socket responses: warnings and file transfers delivered to registered callbacks.
 */
public final class ResponseDispatcher implements MessageHandler {

	private static ResponseDispatcher instance;
	/**
	 * Maps a file name to its Callback; Hashtable rejects null keys and values.
	 */
	private Hashtable callbacks = new Hashtable();

	public final void addCallback(String key, Callback c) {
		this.callbacks.put(key, c);
	}

	public final void clearCallbacks() {
		this.callbacks.clear();
	}

	private final Object lock = new Object();

	public static ResponseDispatcher getInstance() {
		if (instance == null) {
			instance = new ResponseDispatcher();
		}
		return instance;
	}

	/**
	 * Blocks the caller for up to 1000 ms or until wakeWaiters notifies; an interrupt ends the
	 * wait early.
	 */
	public final void waitForResponse() {
		try {
			synchronized (lock) {
				lock.wait(1000);
			}
		} catch (InterruptedException e) {
		}
	}

	/** Handle incoming messages by message type. */
	public final void handle(Message msg) {
		try {
			switch (msg.input().readByte()) {
			case 1: {
				final String message = msg.input().readUTF();
				Dialog.showWarning(message);
				/* Make the warning dialog persistent and dismissable */
				Dialog dialog = MenuScreen.currentDialog;
				dialog.persistent = true;
				dialog.dismissable = true;
				break;
			}
			case 2:
			case 4: {
				String filename = msg.input().readUTF();
				final int i = msg.input().readInt();
				// The length must be positive and fit in the bytes left, e.g. 0, or 500 with 200
				// left, skips delivery.
				if (i > 0 && i <= msg.input().available()) {
					final byte[] data = new byte[i];
					msg.input().read(data);
					final String key = filename;
					if (key != null) {
						// Removing rather than getting means a second payload with the same name
						// finds no callback.
						final Callback c = (Callback) callbacks.remove(key);
						if (c != null) {
							c.call(new Object[] { key, data });
						}
					}
				}
				break;
			}
			case 3: {
				msg.input().readUTF();
				final int totalRes = msg.input().readInt();
				msg.input().readInt();
				// Each entry needs at least a 4-byte length, so 40 remaining bytes allow at most
				// 10 entries.
				if (totalRes < 0 || totalRes > msg.input().available() / 4) {
					break;
				}
				final byte[][] resList = new byte[totalRes][];
				for (int k = 0; k < totalRes; k++) {
					final int len = msg.input().readInt();
					// A bad length stops the loop; a zero length leaves that entry null.
					if (len < 0 || len > msg.input().available()) {
						break;
					}
					if (len > 0) {
						resList[k] = new byte[len];
						msg.input().read(resList[k]);
					}
				}
				break;
			}
			}
			msg.release();
		} catch (Exception e) {
		}
	}

	/**
	 * Called when the associated connection is closed.
	 */
	public final void onClose() {
		ServerConnection.disconnect();
	}

	/** Wake up any threads waiting for a response. */
	public final void wakeWaiters() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Called when the connection encounters an error.
	 */
	public final void onError() {
		ServerConnection.disconnect();
	}

	/**
	 * Queue a file request message.
	 */
	public final void sendRequest(int category, String name) {
		// Sends type 110 with the category int, the byte 2 and the name.
		synchronized (lock) {
			final Message msg = new Message(110);
			msg.writeInt(category);
			msg.writeByte(2);
			msg.writeUTF(name);
			ServerConnection.connection.send(msg);
			msg.release();
		}
	}
}
