/*
 * Menu command carrying a numeric code, label, optional icon, listener and arbitrary data;
 * dispatch forwards an argument array to the listener, and the shared OK and Cancel instances use
 * codes -1 and -2.
 */
package app.ui3;

import app.contract.Listener;

import app.ui.render.ImageItem;

import javax.microedition.lcdui.Image;

public final class Command2 {
   // Must be initialised before the shared commands below that use it.
   private static Listener defaultListener = new CommandHandler();
   /**
    * CommandHandler answers codes -1 and -2 by closing the active dialog.
    */
   public static final Command2 okCommand = new Command2(-1, ImageItem.getText(6), defaultListener);
   public static final Command2 cancelCommand = new Command2(-2, ImageItem.getText(0), defaultListener);
   public int code;
   public String label;
   public Image icon;
   public Listener listener;
   public Object data;

   /**
    * Without an explicit code the command gets -1, the same code as okCommand.
    */
   public Command2(String label, Listener listener) {
      this(-1, label, listener);
   }

   public Command2(int code, String label, Listener listener) {
      // Passes -1 only as a placeholder, then overwrites it, so the final code is the caller's
      // value.
      this(-1, label, (Image)null, listener);
      this.code = code;
   }

   public Command2(int code, String label, Object data, Listener listener) {
      this(code, label, (Image)null, listener);
      this.data = data;
   }

   private Command2(int code, String label, Image icon, Listener listener) {
      this.code = code;
      this.label = label;
      this.icon = icon;
      this.listener = listener;
   }

   /**
    * Does nothing when no listener is set; CommandHandler needs args[0] to be the Command2 whose
    * code it switches on.
    */
   public final void dispatch(Object[] args) {
      if (this.listener != null) {
         this.listener.handle(args);
      }
   }
}
