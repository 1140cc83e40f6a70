/*
 * Holds an item's name, level, image and count and shows it as a list entry through the Theme
 * methods, with the image as its only icon and the name as its title.
 */
package app.shop.item;

import app.contract.Theme;

import javax.microedition.lcdui.Image;

public final class ItemInfo implements Theme
{
    public String   name;
    public int      level;
    public Image    image;
    public int      count;
    private String  description;
    
    public final Image normalIcon()
    {
        return this.image;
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
        return this.description;
    }
    
    public final String leftLabel()
    {
        return null;
    }
    
    public final String rightLabel()
    {
        return null;
    }
}
