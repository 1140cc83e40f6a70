package app.ui.item;

import app.contract.Listener;
import app.net.handler.GameMessageHandler;
import app.ui2.Dialog;
import java.util.Vector;

// Đóng popup, giảm count của slot đang chọn rồi dựng lại menu
final class PreviousPageAction implements Listener {
    private ItemListScreen owner;

    PreviousPageAction(ItemListScreen owner) {
        this.owner = owner;
    }

    public final void handle(Object arg) {
        Dialog.dismissTopPrompt();
        byte slot = owner.currentTabKind();
        // Any slot from 0 up is decremented and rebuilt. `screenHandler` is cleared in every
        // case.
        if (slot >= 0) {
            ItemListScreen.pageIndexes[slot]--;
            owner.rebuild((Vector) arg, owner.title);
        }
        GameMessageHandler.screenHandler = null;
    }
}
