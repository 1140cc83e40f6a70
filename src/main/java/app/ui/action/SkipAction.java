/*
 * Runs game action -4, then calls Dialog.layoutGrid.
 */
package app.ui.action;

import app.board.GameActions;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;

final class SkipAction implements Callback
{
    @Override
    public final void handleEvent(final Object o) {
        GameActions.runAction(-4);
        Dialog.layoutGrid();
    }
}
