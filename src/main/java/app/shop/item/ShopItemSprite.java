/*
 * Widget holding a shop item's details, whose icon is picked from the asset store by item id and
 * image mode.
 */
package app.shop.item;

import app.chat.ui.Widget;
import app.farm.world.Assets;

import javax.microedition.lcdui.Image;

public class ShopItemSprite extends Widget
{
    public int         itemId;
    public String      title;
    public String      subtitle;
    public int         price;
    public int         quantity;
    public int         level;
    public int         count;
    public int         flags     = 0;
    public int         imageMode = 0;
    public byte        category;
    public String      description;
    
    public final void updateImage()
    {
        Image img;
        // Mode 3 uses the alternate item image; modes 1, 2 and any other value use the regular
        // one.
        switch (this.imageMode)
        {
            case 1:
            case 2:
                img = Assets.getItemImage(this.itemId);
                break;
            case 3:
                img = Assets.getAltItemImage(this.itemId);
                break;
            default:
                img = Assets.getItemImage(this.itemId);
                break;
        }
        // A missing or too-narrow image leaves the previous icon in place; an accepted one also
        // sets offsetX and offsetY to its size.
        if (img != null && img.getWidth() > Assets.minIconWidth)
        {
            this.icon = img;
            this.offsetX = this.icon.getWidth();
            this.offsetY = this.icon.getHeight();
        }
    }
    
    public ShopItemSprite()
    {
        super((Image) null);
        this.height = 30;
        this.width = 30;
    }
}
