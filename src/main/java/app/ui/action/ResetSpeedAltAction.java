/*
 * Calls Dialog.layoutGrid first, then sets GameState.mode to 32, and only after that runs game
 * step -4.
 */
package app.ui.action;

import app.board.GameActions;
import app.ui.popup.GameState;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;

final class ResetSpeedAltAction implements Callback
{
    @Override
    public final void handleEvent(final Object o) {
        Dialog.layoutGrid();
        GameState.mode = 32;
        GameActions.runStep(-4);
    }
}
