/*
 * Handles one buddy-list result: shows the Vector on the active buddy screen, or on a new one,
 * focuses the first entry, then clears GameMessageHandler.sharedHandler so it runs once.
 */
package app.screen.area;

import java.util.Vector;

import app.net.handler.GameMessageHandler;
import vn.me.core.BaseCanvas;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.event.Callback;

final class BuddyOpenCallback implements Callback {

    public void handleEvent(Object result) {
        ((MenuScreen) BaseCanvas.active).
                showScreen(MenuScreen.current);

        Vector items = (Vector) result;

        BuddyScreen scr;

        // A new BuddyScreen resets the static page index to zero, while reusing the active screen
        // keeps it.
        if (((MenuScreen) BaseCanvas.active).
                screenId.equals("BUDDY_SCREEN")) {
            scr = (BuddyScreen) BaseCanvas.active;
        } else {
            scr = new BuddyScreen();
        }

        scr.showItems(items);

        scr.focusIndex(0, true);

        GameMessageHandler.sharedHandler = null;
    }
}
