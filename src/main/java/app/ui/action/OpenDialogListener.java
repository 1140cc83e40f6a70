/*
 * Callback that asks for confirmation with string 578. YES runs SendRequestListener, which reads
 * value from this listener; NO uses the stock Caption.NO.
 */
package app.ui.action;

import app.menu.Strings;
import vn.me.ui2.Dialog;
import vn.me.ui2.c.Callback;
import vn.me.ui2.d.Caption;

final class OpenDialogListener implements Callback {
   final int value;
   private ToggleButton owner;

   OpenDialogListener(ToggleButton owner, int value) {
      this.owner = owner;
      this.value = value;
   }

   public final void handleEvent(Object context) {
      Caption confirm = new Caption(Caption.YES.text, new SendRequestListener(this));
      Dialog.showConfirm(Strings.get(578), confirm, Caption.NO);
   }
}
