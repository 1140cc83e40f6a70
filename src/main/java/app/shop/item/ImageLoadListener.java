package app.shop.item;

import app.screen.area.ShopScreen;
import game.platform.DriverManager;
import game.platform.IImage;
import vn.me.core.BaseCanvas;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.message.Callback;

final class ImageLoadListener implements Callback {

    private ShopItem owner;

    ImageLoadListener(ShopItem owner) {
        this.owner = owner;
    }

    public void onLoaded(Object obj) {
        Object[] os = (Object[]) obj;
        String imagePath = (String) os[0];
        byte[] imgData = (byte[]) os[1];

        if (imagePath.equals(owner.imagePath)) {          
            owner.image = DriverManager.imageFactory.createImage(imgData, 0, imgData.length);
            if (((MenuScreen) BaseCanvas.currentScreen).screenName.equals("SHOP_SCREEN")) {

                ShopScreen screen = (ShopScreen) BaseCanvas.currentScreen;
                IImage img = owner.image;
                int itemId = owner.itemId;               
          
                switch (screen.tab) {
                    case 3:
                    case 4:
                        if (ShopScreen.itemLists != null && ShopScreen.itemLists[0] != null) {
                            int size = ShopScreen.itemLists[0].size();
                            for (int i = size; --i >= 0;) {
                                ShopItem item = (ShopItem) ShopScreen.itemLists[0].elementAt(i);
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
