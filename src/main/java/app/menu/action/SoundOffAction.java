/*
 * Listener that, on any event, shows text 291 through Dialog.show with its second argument set to
 * true.
 */
package app.menu.action;

import app.contract.Listener;
import app.farm.GameCommands;
import app.ui2.Dialog;

final class SoundOffAction implements Listener {
   private Config owner;

   SoundOffAction(Config owner) {
      this.owner = owner;
   }

   public final void handle(Object event) {
      Dialog.show(GameCommands.getText(291), true);
   }
}
