/*
 * Callback run on confirmation: sends message 108 with bytes 9 and 24, followed by the ints
 * GameState.height, the current server id and the value held by its OpenDialogListener.
 */
package app.ui.action;

import app.board.GameActions;
import app.ui.popup.GameState;
import vn.me.net.Message;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;

final class SendRequestListener implements Callback {
   private OpenDialogListener owner;

   SendRequestListener(OpenDialogListener owner) {
      this.owner = owner;
   }

   public final void handleEvent(Object ctx) {
      Dialog.layoutGrid();
      int height = GameState.height;
      int serverId = GameState.serverInfo.serverId;
      int value = owner.value;
      int server = serverId;
      int first = height;
      Message message = new Message(108);

      // Write errors are swallowed; the send and the cleanup still run, and selectedTab is left
      // unchanged.
      try {
         message.writer().writeByte(9);
         message.writer().writeByte(24);
         message.writer().writeInt(first);
         message.writer().writeInt(server);
         message.writer().writeInt(value);
      } catch (Exception e) {
      }

      GameActions.Network.send(message);
      message.cleanup();
   }
}
