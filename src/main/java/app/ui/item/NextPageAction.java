/*
 * Moves the current tab one page forward and rebuilds the list from the `Vector` handed to
 * `handle`.
 */
package app.ui.item;

import app.contract.Listener;
import app.net.handler.GameMessageHandler;
import java.util.Vector;

// Tăng count của slot đang chọn + rebuild menu
final class NextPageAction implements Listener {
    private ItemListScreen owner;

    NextPageAction(ItemListScreen owner) {
        this.owner = owner;
    }

    public final void handle(Object obj) {
        byte slot = owner.currentTabKind();
        // A negative index is raised to 0 before the increment, so -1 becomes 1.
        if (ItemListScreen.pageIndexes[slot] < 0) ItemListScreen.pageIndexes[slot] = 0;
        ItemListScreen.pageIndexes[slot]++;
        GameMessageHandler.screenHandler = null;
        owner.rebuild((Vector) obj, owner.title);
    }
}
