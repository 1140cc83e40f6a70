/*
 * A one-shot listener for the buddy list reply. It closes the wait dialog, reuses the buddy screen
 * if that screen is current or else creates one, fills and shows it, then unregisters itself from
 * GameMessageHandler.
 */
package app.ui.areaselect;

import app.ui2.Screen;
import app.contract.Listener;
import app.net.handler.GameMessageHandler;

import java.util.Vector;

final class BuddyScreenLauncher implements Listener {
    public final void handle(Object obj) {
		app.core.Screen.current.popDialog(Screen.activeDialog);

		Vector entries = (Vector) obj;

		BuddyScreen screen;
		if (app.core.Screen.current.name.equals("BUDDY_SCREEN")) {
			screen = (BuddyScreen) app.core.Screen.current;
		} else {
			screen = new BuddyScreen();
		}

		screen.setItems(entries);
		screen.showScreen(0, true);

		GameMessageHandler.screenHandler = null;
	}
}
