/*
 * Message list entry that picks its icon, overlay and title from its flags each time the
 * MessageContent getters are called.
 */
package app.event.model;

import app.event.core.EventHandler;
import game.platform.IImage;
import vn.me.core.BaseCanvas;
import vn.me.ui2.c.MessageContent;

public final class MenuEntry implements MessageContent {
   public String title;
   public String description;
   public long expiryTime;
   IImage activeIcon;
   IImage hoverIcon;
   String customTitle;
   boolean useAltIcon;
   public byte status;
   public boolean selected;
   public int alertCount;
   public int maxCount;
   private boolean flag;

   public MenuEntry() {
      status = 0;
   }

   public final IImage getIcon() {
      // An explicit activeIcon wins; otherwise iconImages slot 1 is used when selected and slot 0
      // when not.
      return activeIcon != null ? activeIcon :
         MessageScreen.iconImages[this.selected ? 1 : 0];
   }

   public final IImage getOverlay() {
      // hoverIcon blinks: when frameCount % 30 is 6 to 29 it is shown, and when it is 0 to 5 the
      // check falls through to the alert icon or null.
      if (hoverIcon != null && BaseCanvas.frameCount % 30 > 5) {
         return hoverIcon;
      } else {
         // A nonzero alertCount shows the alt icon if useAltIcon is set, else the default icon.
         if (alertCount != 0) {
            if (!useAltIcon) {
               return EventHandler.icons.defaultIcon;
            }

            return EventHandler.icons.altIcon;
         }

         return null;
      }
   }

   public final String getTitle() {
      // customTitle overrides everything; when status is 5, the fixed literal replaces title.
      if (customTitle != null) {
         return customTitle;
      } else {
         return status == 5 ? "Hệ thống" : title;
      }
   }

   public final String getDescription() {
      return description;
   }

   public final String getHint() {
      return "";
   }

   public final String getFooter() {
      return null;
   }
}
