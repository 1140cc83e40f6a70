/*
 * Receives a downloaded image for one ShopItem and turns the bytes into that item's Image. While
 * the shop screen shows a list in mode 3 or 4, it copies the same image onto every listed ShopItem
 * with the owner's itemId.
 */
package app.shop.item;

import app.ui.areaselect.ShopScreen;
import app.ui2.Screen;
import app.contract.Listener;
import javax.microedition.lcdui.Image;

final class ImageLoadListener implements Listener {

    private ShopItem owner;

    ImageLoadListener(ShopItem owner) {
        this.owner = owner;
    }

    public void handle(Object obj) {
        // The payload is a two-element array of the requested path and the raw image bytes;
        // replies for other paths are ignored.
        Object[] os = (Object[]) obj;
        String imagePath = (String) os[0];
        byte[] imgData = (byte[]) os[1];

        if (imagePath.equals(owner.imageUrl)) {          
            owner.image = Image.createImage(imgData, 0, imgData.length);
            if (app.core.Screen.current.name.equals("SHOP_SCREEN")) {

                // The cast relies on the screen named SHOP_SCREEN being a ShopScreen.
                ShopScreen screen = (ShopScreen) app.core.Screen.current;
                Image img = owner.image;
                int itemId = owner.itemId;               
          
                switch (screen.mode) {
                    case 3:
                    case 4:
                        if (screen.optionLists != null && screen.optionLists[0] != null) {
                            int size = screen.optionLists[0].size();
                            for (int i = size; --i >= 0;) {
                                ShopItem item = (ShopItem) screen.optionLists[0].elementAt(i);
                                if (item.itemId == itemId) {
                                    item.image = img;
                                    
                                }
                            }
                        }
                        break;
                }
            }
        }
    }
}
