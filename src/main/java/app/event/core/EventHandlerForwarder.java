/*
 * Callback adapter that passes each event context straight to EventHandler.handleEvent.
 */
package app.event.core;

import vn.me.ui2.c.Callback;

final class EventHandlerForwarder implements Callback {
   public final void handleEvent(Object ctx) {
      EventHandler.handleEvent(ctx);
   }
}
