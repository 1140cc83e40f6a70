package app.ui.item;

import app.contract.Listener;
import app.net.handler.GameMessageHandler;
import app.ui2.Dialog;
import java.util.Vector;

// Đóng popup + rebuild với title.
final class OpenTabAction implements Listener {
    private String title;
    private ItemListScreen owner;

    OpenTabAction(ItemListScreen owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    public final void handle(Object obj) {
        Dialog.dismissTopPrompt();
        byte slot = owner.currentTabKind();
        // The refresh flag is set even when no slot is selected.
        owner.menuOpen = true;
        if (slot >= 0) {
            if (ItemListScreen.pageIndexes[slot] < 0) ItemListScreen.pageIndexes[slot] = 0;
            // The tab's title is passed where other actions pass the current title.
            owner.rebuild((Vector) obj, title);
        }
        GameMessageHandler.screenHandler = null;
    }
}
