/*
 * Clears the current tab's stored items and rebuilds them from a fresh list, but only when that
 * list has entries.
 */
package app.ui.item;

import app.contract.Listener;
import app.net.handler.GameMessageHandler;
import app.ui2.Dialog;
import java.util.Vector;

// Đóng popup; nếu danh sách mới không rỗng thì dựng lại menu.
final class RefreshAction implements Listener {
    private ItemListScreen owner;

    RefreshAction(ItemListScreen owner) {
        this.owner = owner;
    }

    public final void handle(Object obj) {
        Dialog.dismissTopPrompt();
        byte slot = owner.currentTabKind();
        if (ItemListScreen.pageIndexes[slot] < 0) ItemListScreen.pageIndexes[slot] = 0;
        Vector v = (Vector) obj;
        // An empty list leaves the current items and menu untouched. The prompt is dismissed and
        // `screenHandler` cleared either way.
        if (!v.isEmpty()) {
            ItemListScreen.resetItems();
            owner.rebuild(v, owner.title);
        }
        GameMessageHandler.screenHandler = null;
    }
}
