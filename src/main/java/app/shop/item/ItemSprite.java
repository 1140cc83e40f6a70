/*
 * A 30 by 30 sprite for an item, with shop data fields, whose image is refreshed from the
 * EventHandler image tables.
 */
package app.shop.item;

import app.event.core.EventHandler;
import app.ui.Sprite;
import game.platform.IImage;

public class ItemSprite extends Sprite {    
    public byte type;
    public int price;
    public int cooldown;
    public String text;
    public int quantity;
    public int level;
    public String caption;
    public int imageMode = 0;  // selects the image table read by updateImage()
    public int imageIndex;    
    public int rank = 0;
    public String hint;
    
    public ItemSprite() {
        super(null);
        this.width = 30;
        this.height = 30;
    } 
    
    public final void updateImage() {
        IImage res = null;

        // Modes 1 and 2 and any unlisted mode read getImage; only mode 3 reads getImageVariant.
        switch (imageMode) {
            case 1:
            case 2: res = EventHandler.getImage(this.imageIndex); break;
            case 3: res = EventHandler.getImageVariant(this.imageIndex); break;
            default: res = EventHandler.getImage(this.imageIndex); break;
        }

        // A null image, or one no wider than EventHandler.maxWidth, is ignored, which leaves the
        // previous image and its stored size in place.
        if (res != null && res.getWidth() > EventHandler.maxWidth) {
            this.image = res;
            this.imageWidth = this.image.getWidth();
            this.imageHeight = this.image.getHeight();
        }
    }
}
