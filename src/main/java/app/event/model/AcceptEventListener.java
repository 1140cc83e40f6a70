/*
 * Callback that advances the current tab's page index (a negative index is first raised to 0),
 * clears the shared message handler, and shows the received Vector under the screen's default
 * title.
 */
package app.event.model;

import app.net.handler.GameMessageHandler;
import java.util.Vector;
import vn.me.ui2.c.Callback;

final class AcceptEventListener implements Callback {
   private MessageScreen screen;

   AcceptEventListener(MessageScreen screen) {
      this.screen = screen;
   }

   public final void handleEvent(Object ctx) {
      byte kind;
      if (MessageScreen.pageIndexes[kind = screen.currentTabKind()] < 0) {
         MessageScreen.pageIndexes[kind] = 0;
      }

      MessageScreen.pageIndexes[kind]++;
      GameMessageHandler.sharedHandler = null;
      screen.showItems((Vector)ctx, screen.defaultTitle);
   }
}
