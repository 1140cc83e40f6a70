/*
 * Callback that dismisses the wait dialog, marks the menu open, and shows the received items under
 * the label given at construction.
 */
package app.event.model;

import app.net.handler.GameMessageHandler;
import java.util.Vector;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;

final class SelectEventListener implements Callback {
   private MessageScreen screen;
   private String label;

   SelectEventListener(MessageScreen screen, String label) {
      this.screen = screen;
      this.label = label;
   }

   public final void handleEvent(Object ctx) {
      Dialog.dismissWait();
      byte kind = screen.currentTabKind();
      screen.menuOpen = true;
      // menuOpen is set even when no tab is current. The items are shown only for a valid tab,
      // after a negative page index is raised to 0, and the handler is cleared in both cases.
      if (kind >= 0) {
         if (MessageScreen.pageIndexes[kind] < 0) {
            MessageScreen.pageIndexes[kind] = 0;
         }

         screen.showItems((Vector)ctx, label);
      }

      GameMessageHandler.sharedHandler = null;
   }
}
