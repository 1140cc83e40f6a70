/*
 * Sends a message of type 108 carrying the bytes 4 and 1 through GameActions.Network, releases it
 * with cleanup, then calls Dialog.layoutGrid.
 */
package app.ui.action;

import app.board.GameActions;
import vn.me.net.Message;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;

final class SendPacketAction implements Callback
{
    @Override
    public final void handleEvent(final Object o) {
        final Message message = new Message(108);
        try {
            message.writer().writeByte(4);
            message.writer().writeByte(1);
        }
        catch (Exception ex) {}
        GameActions.Network.send(message);
        message.cleanup();
        Dialog.layoutGrid();
    }
}
