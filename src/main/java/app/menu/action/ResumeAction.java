/*
 * Listener that shows the info dialog and then calls Settings.requestInfo with argument 2,
 * whatever the event.
 */
package app.menu.action;

import app.contract.Listener;
import app.server.Settings;
import app.ui2.Dialog;

final class ResumeAction implements Listener {
   private Config owner;

   ResumeAction(Config owner) {
      this.owner = owner;
   }

   public final void handle(Object event) {
      Dialog.showInfo();
      Settings.requestInfo(2);
   }
}
