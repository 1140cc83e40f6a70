/*
 * Bubble button whose action caption follows its mode. It starts with onLabel, which opens a
 * confirmation, while offLabel sends the tab request at once.
 */
package app.ui.action;

import app.game.avatar.TextBubble;
import app.menu.Strings;
import game.platform.IImage;
import vn.me.ui2.d.Caption;

public final class ToggleButton extends TextBubble {
   public int mode;
   private int tabIndex;
   private Caption onLabel;
   private Caption offLabel;

   public ToggleButton(int x, int y, int tab, String text, IImage image) {
      super(x, y, -50, -36, 103, 51, image);
      tabIndex = tab;
      style = 1;
      offLabel = new Caption(Strings.get(533), new SendEventListener(this, tab));
      onLabel = new Caption(Strings.get(537), new OpenDialogListener(this, tab));
      this.setText(text);
      target = onLabel;
   }

   /**
    * Mode 0 shows string 536 with onLabel. Any other mode shows the given text with offLabel, and
    * on the active tab offLabel's text becomes string 542; nothing here changes it back.
    */
   public final void setMode(int newMode, String text) {
      mode = newMode;
      if (newMode == 0) {
         this.setText(Strings.get(536));
         target = onLabel;
      } else {
         this.setText(text);
         if (GameContext.activeTab == tabIndex) {
            offLabel.text = Strings.get(542);
         }

         target = offLabel;
      }
   }
}
