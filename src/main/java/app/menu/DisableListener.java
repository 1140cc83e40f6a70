/*
 * Menu callback that passes its slot with false to GameActions.setEnabled, then closes the active
 * dialog; the current screen must be a MenuScreen or the cast fails.
 */
package app.menu;

import app.board.GameActions;

import vn.me.core.BaseCanvas;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.base.Callback;

final class DisableListener implements Callback {
    private int slot;

    DisableListener(int slot) {
        this.slot = slot;
    }

    public final void perform(Object ctx) {
        GameActions.setEnabled(slot, false);
        ((MenuScreen)BaseCanvas.currentScreen).closeDialog(MenuScreen.activeDialog);
    }
}
