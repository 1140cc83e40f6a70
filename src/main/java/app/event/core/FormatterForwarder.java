/*
 * Callback adapter that passes each event context straight to Formatter.handleEvent.
 */
package app.event.core;

import vn.me.ui2.c.Callback;

final class FormatterForwarder implements Callback {
   public final void handleEvent(Object ctx) {
      Formatter.handleEvent(ctx);
   }
}
