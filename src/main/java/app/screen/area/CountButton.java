/*
 * A labelled menu button that, when its menu is in mode 1, draws a status icon at the top-right
 * corner and a quantity at the bottom centre over its usual content. The icon comes from the
 * ShopItem held in the command's data. setCount decides whether a quantity is drawn.
 */
package app.screen.area;

import game.platform.IImage;

import app.ui.popup.GameState;
import app.event.core.EventHandler;
import app.shop.item.ShopItem;
import vn.me.core.BaseCanvas;
import vn.me.ui2.ChatItem;
import vn.me.ui2.SmileyFont;
import vn.me.paint.Theme;

final class CountButton extends ChatItem {

    private BuddyItemMenu    menu;

    private int         count;

    private String      countText;

    /**
     * Read once from the lock icon at construction; the equip icon uses its own width at paint
     * time.
     */
    private int         imageWidth = EventHandler.iconSheet.lockIcon.getWidth(),
                        imageHeight = EventHandler.iconSheet.lockIcon.getHeight(),
                        secondImageWidth;

    public CountButton(BuddyItemMenu menu,
            String label, SmileyFont lightTextRenderer) {
        super(label, lightTextRenderer);

        this.menu = menu;
    }

    /**
     * Counts of 1 or less drop the text, so single items show no number.
     */
    public void setCount(int count_) {
        count = count_;

        if (count > 1) {
            countText = Integer.toString(count);
        } else {
            countText = null;
        }
    }

    public void paintContent() {
        // The base content is painted first so the icon and count appear on top of it.
        super.paintContent();

        IImage image;

        switch (menu.menuMode) {
            case 1:
                // Mode 1 expects command.data to hold a ShopItem.
                ShopItem item = ((ShopItem) command.data);

                // A locked item shows only the lock icon. Otherwise the equip icon shows when
                // equipState is neither the server's unequipped value nor -1. Example: width 60,
                // icon 12 and padding 2 put the icon at x 44, y 4.
                if (item.isLocked)
                {
                    image = EventHandler.iconSheet.lockIcon;
                    BaseCanvas.graphics.
                            drawImage(
                            image,
                            width - imageWidth - (Theme.padding << 1),
                            Theme.padding << 1,
                            0);
                } else if ((item.equipState != GameState.serverInfo.unequipped) && item.equipState != -1) {
                    image = EventHandler.iconSheet.equipIcon;
                    BaseCanvas.graphics.
                            drawImage(
                            image,
                            width - image.getWidth() - (Theme.padding << 1),
                            Theme.padding << 1,
                            0);
                }

                // Centred horizontally, one padding above the bottom edge less the text height.
                if (count > 1) {
                    EventHandler.bodyFont.drawText(
                            BaseCanvas.graphics,
                            countText,
                            width >> 1,
                            height - EventHandler.bodyFont.textHeight() - Theme.padding,
                            17);
                }

                break;
        }
    }
}
