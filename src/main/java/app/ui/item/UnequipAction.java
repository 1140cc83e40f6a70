package app.ui.item;

import app.contract.Listener;
import app.net.handler.GameMessageHandler;
import app.ui2.Dialog;
import java.util.Vector;

// Đóng popup, giảm count của slot đang chọn rồi dựng lại menu
final class UnequipAction implements Listener {
    private ItemMenu owner;

    UnequipAction(ItemMenu owner) {
        this.owner = owner;
    }

    public final void handle(Object arg) {
        Dialog.dismissTopPrompt();
        byte slot = owner.selectedSlot();
        // Only slots above 0 are decremented and rebuilt. `screenHandler` is cleared in every
        // case.
        if (slot > 0) {
            ItemMenu.counts[slot]--;
            owner.rebuild((Vector) arg, owner.sortKey);
        }
        GameMessageHandler.screenHandler = null;
    }
}
