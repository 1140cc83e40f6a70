/*
 * Callback that dismisses the wait dialog, moves the current tab's page index back by one, shows
 * the received items, and then clears the shared message handler.
 */
package app.event.model;

import app.net.handler.GameMessageHandler;
import java.util.Vector;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;

final class ConsumeEventListener implements Callback {
   private MessageScreen screen;

   ConsumeEventListener(MessageScreen screen) {
      this.screen = screen;
   }

   public final void handleEvent(Object ctx) {
      Dialog.dismissWait();
      byte kind;
      // The index is not clamped here; the other listeners raise a negative index back to 0.
      if ((kind = screen.currentTabKind()) >= 0) {
         MessageScreen.pageIndexes[kind]--;
         screen.showItems((Vector)ctx, screen.defaultTitle);
      }

      GameMessageHandler.sharedHandler = null;
   }
}
