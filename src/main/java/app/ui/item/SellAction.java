package app.ui.item;

import app.contract.Listener;
import app.net.handler.GameMessageHandler;
import app.ui2.Dialog;
import java.util.Vector;

// Đóng popup; nếu danh sách mới không rỗng thì dựng lại menu.
final class SellAction implements Listener {
    private ItemMenu owner;

    SellAction(ItemMenu owner) {
        this.owner = owner;
    }

    public final void handle(Object obj) {
        Dialog.dismissTopPrompt();
        byte slot = owner.selectedSlot();
        // A negative count is raised to 0, but it is never decremented here.
        if (ItemMenu.counts[slot] < 0) ItemMenu.counts[slot] = 0;
        Vector v = (Vector) obj;
        // An empty list keeps the current menu and selection unchanged.
        if (!v.isEmpty()) {
            owner.resetSelection();
            owner.rebuild(v, owner.sortKey);
        }
        GameMessageHandler.screenHandler = null;
    }
}
