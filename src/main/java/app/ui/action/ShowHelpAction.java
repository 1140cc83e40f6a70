/*
 * Calls Dialog.layoutGrid before Strings.show with 4, the reverse of ShowDialogAction's order.
 */
package app.ui.action;

import app.menu.Strings;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;

final class ShowHelpAction implements Callback
{
    @Override
    public final void handleEvent(final Object o) {
        Dialog.layoutGrid();
        Strings.show((byte)4);
    }
}
