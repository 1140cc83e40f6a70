/*
 * Calls Strings.show with 5, then calls Dialog.layoutGrid.
 */
package app.ui.action;

import app.menu.Strings;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;

final class ShowDialogAction implements Callback
{
    @Override
    public final void handleEvent(final Object o) {
        Strings.show((byte)5);
        Dialog.layoutGrid();
    }
}
