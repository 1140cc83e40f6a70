/*
 * Listener that shows warning text 363, prints a trace line to standard output, then calls
 * Settings.requestInfo with argument 1.
 */
package app.menu.action;

import app.contract.Listener;
import app.farm.GameCommands;
import app.server.Settings;
import app.ui2.Dialog;

final class InfoAction implements Listener {
   private Config owner;

   InfoAction(Config owner) {
      this.owner = owner;
   }

   public final void handle(Object event) {
      Dialog.showWarning(GameCommands.getText(363));
      System.out.println("GlobalService.getInfo(1); ");
      Settings.requestInfo(1);
   }
}
