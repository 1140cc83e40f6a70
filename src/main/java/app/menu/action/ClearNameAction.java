/*
 * Listener that clears the stored name by passing null to Config.setName, whatever the event.
 */
package app.menu.action;

import app.contract.Listener;

final class ClearNameAction implements Listener {
   private Config owner;

   ClearNameAction(Config owner) {
      this.owner = owner;
   }

   public final void handle(Object event) {
      Config.setName((String)null);
   }
}
