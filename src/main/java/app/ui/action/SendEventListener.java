/*
 * Callback that stores its value as GameContext.selectedTab, then sends message 108 with bytes 9
 * and 25 followed by the ints GameState.height and the value.
 */
package app.ui.action;

import app.board.GameActions;
import app.ui.popup.GameState;
import vn.me.net.Message;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;

final class SendEventListener implements Callback {
   private ToggleButton owner;
   private int value;

   SendEventListener(ToggleButton owner, int value) {
      this.owner = owner;
      this.value = value;
   }

   public final void handleEvent(Object ctx) {
      GameContext.selectedTab = value;
      Dialog.layoutGrid();
      int height = GameState.height;
      int tab = value;
      int first = height;
      Message message = new Message(108);

      // A write failure is swallowed; the message is still sent and then cleaned up.
      try {
         message.writer().writeByte(9);
         message.writer().writeByte(25);
         message.writer().writeInt(first);
         message.writer().writeInt(tab);
      } catch (Exception e) {
      }

      GameActions.Network.send(message);
      message.cleanup();
   }
}
