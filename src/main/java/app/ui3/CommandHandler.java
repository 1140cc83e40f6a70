/*
 * Default command listener that reads the Command2 at payload index 0 and dismisses the active
 * dialog for codes -1 or -2.
 */
package app.ui3;

import app.contract.Listener;

import app.ui2.Screen;

final class CommandHandler implements Listener {
   public final void handle(Object payload) {
      switch(((Command2)((Object[])payload)[0]).code) {
      case -2:
      case -1:
         Screen.activeDialog.dismiss();
      default:
      }
   }
}
