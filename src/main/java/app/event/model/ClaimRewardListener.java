/*
 * Callback that dismisses the wait dialog, raises a negative page index for the current tab to 0,
 * and always clears the shared message handler.
 */
package app.event.model;

import app.net.handler.GameMessageHandler;
import java.util.Vector;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;

final class ClaimRewardListener implements Callback {
   private MessageScreen screen;

   ClaimRewardListener(MessageScreen screen) {
      this.screen = screen;
   }

   public final void handleEvent(Object ctx) {
      Dialog.dismissWait();
      byte kind;
      if (MessageScreen.pageIndexes[kind = screen.currentTabKind()] < 0) {
         MessageScreen.pageIndexes[kind] = 0;
      }

      Vector items;
      // An empty result keeps the lists that are already shown; otherwise every list is cleared
      // and refilled with the received items.
      if (!(items = (Vector)ctx).isEmpty()) {
         screen.clearAllLists();
         screen.showItems(items, screen.defaultTitle);
      }

      GameMessageHandler.sharedHandler = null;
   }
}
