package app.ui.item;

import app.contract.Listener;
import app.net.handler.GameMessageHandler;
import java.util.Vector;

// Tăng count của slot đang chọn + rebuild menu
final class UseAction implements Listener {
    private ItemMenu owner;

    UseAction(ItemMenu owner) {
        this.owner = owner;
    }

    public final void handle(Object obj) {
        byte slot = owner.selectedSlot();
        // A negative count is reset to 0 first, so after the increment it is at least 1.
        if (ItemMenu.counts[slot] < 0) ItemMenu.counts[slot] = 0;
        ItemMenu.counts[slot]++;
        // The handler is cleared before rebuilding.
        GameMessageHandler.screenHandler = null;
        owner.rebuild((Vector) obj, owner.sortKey);
    }
}
