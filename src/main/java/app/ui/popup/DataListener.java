/*
 * Receives replies shaped as [id, items] and, when the id matches, replaces the MessageDialog's
 * item list with the reply's vector. It then sorts the list and adds the default items for the
 * dialog's itemType. The MessageDialog menuId constructor installs it as Alerts' dataListener.
 */
package app.ui.popup;

import app.game.avatar.Avatar;
import java.util.Vector;
import vn.me.widget.event.Callback;

final class DataListener
implements Callback {
    DataListener(MessageDialog parent, Alerts screen, int inviteId) {
        this.dialog = parent;
        this.screen = screen;
        this.targetId = inviteId;
    }

    public final void onMessage(Object data) {
        Object[] results;
        // data is [id, items]; only the answer for this dialog's id is taken
        if ((results = (Object[])data).length != 2 || ((Integer)results[0]).intValue() != this.targetId) return;
        // The dialog takes the reply's vector by reference, so the sort and the defaults change
        // that same list.
        this.dialog.items = (Vector)results[1];
        Avatar.sortItems(this.dialog.items);
        Avatar.ensureDefaultItems(this.dialog.items, this.dialog.itemType);
    }

    private MessageDialog dialog;
    private Alerts screen;
    private int targetId;
}
