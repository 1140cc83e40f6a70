/*
 * List entry holding an index, name, level and slot, shown through the Theme methods with one icon
 * shared by every entry.
 */
package app.shop.item;

import app.contract.Theme;
import app.ui.render.ResourceImages;

import javax.microedition.lcdui.Image;

public final class ShopEntry implements Theme
{
    public int                  index;
    private String              name;
    public int                  level;
    public int                  slot;
    /**
     * Loaded by the first constructor call from resource 5 of /common.dat and reused by all
     * entries afterwards.
     */
    public static Image         sharedImg;

    public final Image normalIcon()
    {
        return sharedImg;
    }
    
    public final Image selectedIcon()
    {
        return null;
    }
    
    public final String title()
    {
        return this.name;
    }
    
    public final String subtitle()
    {
        return null;
    }
    
    public final String leftLabel()
    {
        return null;
    }
    
    public final String rightLabel()
    {
        return null;
    }
    
    /**
     * Level and slot are only stored; the Theme methods expose just the name and the shared icon.
     */
    public ShopEntry(int idx, String nm, int lv, int sl)
    {
        this.index = idx;
        this.name = nm;
        this.level = lv;
        this.slot = sl;
        if (sharedImg == null)
        {
            sharedImg = ResourceImages.loadImage("/common.dat", 5);
        }
    }
}
