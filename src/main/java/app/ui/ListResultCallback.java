/*
 * Shows the buddy list that a server reply delivers, then unregisters itself from
 * GameMessageHandler so that it handles only one reply.
 */
package app.ui;

import app.contract.Listener;
import app.net.handler.GameMessageHandler;
import app.ui.areaselect.BuddyScreen;

import java.util.Vector;

final class ListResultCallback implements Listener {
	private MainController controller;

	ListResultCallback(MainController controller) {
		this.controller = controller;
	}

	public final void handle(Object data) {
		Vector buddies = (Vector) data;
		BuddyScreen screen;
		(screen = new BuddyScreen()).setItems(buddies);
		screen.showScreen(0, true);
		GameMessageHandler.screenHandler = null;
	}
}
