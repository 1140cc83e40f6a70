package app.ui.item;

import app.contract.Listener;
import app.net.handler.GameMessageHandler;
import app.ui2.Dialog;
import java.util.Vector;

// Đóng popup + rebuild với newName.
final class RenameAction implements Listener {
    private String newName;
    private ItemMenu owner;

    RenameAction(ItemMenu owner, String newName) {
        this.owner = owner;
        this.newName = newName;
    }

    public final void handle(Object obj) {
        Dialog.dismissTopPrompt();
        byte slot = owner.selectedSlot();
        // The refresh flag is set even when no slot is selected.
        owner.needsRefresh = true;
        if (slot >= 0) {
            if (ItemMenu.counts[slot] < 0) ItemMenu.counts[slot] = 0;
            // The new name is passed where other actions pass `sortKey`.
            owner.rebuild((Vector) obj, newName);
        }
        GameMessageHandler.screenHandler = null;
    }
}
