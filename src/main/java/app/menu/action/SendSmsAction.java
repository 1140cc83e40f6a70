/*
 * Listener that closes the active dialog, shows text 387, then sends an SMS through Settings.
 */
package app.menu.action;

import app.contract.Listener;
import app.farm.GameCommands;
import app.server.Settings;
import app.ui2.Dialog;
import app.ui2.Screen;

final class SendSmsAction implements Listener {
   private Config owner;

   SendSmsAction(Config owner) {
      this.owner = owner;
   }

   public final void handle(Object event) {
      app.core.Screen.current.popDialog(Screen.activeDialog);
      Dialog.show(GameCommands.getText(387));
      // The body and number are read from the owning Config when the event fires, so later changes
      // to those fields are used.
      Settings.sendSms(this.owner.smsBody, this.owner.smsNumber);
   }
}
