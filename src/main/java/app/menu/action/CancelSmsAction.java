/*
 * Listener that closes the active dialog on the current core screen, then shows text 46 as a new
 * dialog.
 */
package app.menu.action;

import app.contract.Listener;
import app.farm.GameCommands;
import app.ui2.Dialog;
import app.ui2.Screen;

final class CancelSmsAction implements Listener {
   private Config owner;

   CancelSmsAction(Config owner) {
      this.owner = owner;
   }

   public final void handle(Object event) {
      app.core.Screen.current.popDialog(Screen.activeDialog);
      Dialog.show(GameCommands.getText(46));
   }
}
