package app.ui.item;

import app.contract.Listener;
import app.net.handler.GameMessageHandler;
import app.ui2.Dialog;
import java.util.Vector;

// Đóng popup + rebuild với newName.
final class RenameAction implements Listener {
    private String newName;
    private ItemListScreen owner;

    RenameAction(ItemListScreen owner, String newName) {
        this.owner = owner;
        this.newName = newName;
    }

    public final void handle(Object obj) {
        Dialog.dismissTopPrompt();
        byte slot = owner.currentTabKind();
        // The refresh flag is set even when no slot is selected.
        owner.menuOpen = true;
        if (slot >= 0) {
            if (ItemListScreen.pageIndexes[slot] < 0) ItemListScreen.pageIndexes[slot] = 0;
            // The new name is passed where other actions pass `sortKey`.
            owner.rebuild((Vector) obj, newName);
        }
        GameMessageHandler.screenHandler = null;
    }
}
