/*
 * Holds an icon image with size and draw offsets; offsets start at 0, it starts shown and enabled,
 * and width and height are left for callers to set.
 */
package app.chat.ui;

import javax.microedition.lcdui.Image;

public class Widget
{
    public Image           icon;
    public int             width;
    public int             height;
    public int             offsetX;
    public int             offsetY;
    private boolean        hidden;
    private boolean        enabled;
    
    public Widget(final Image icon) {
        offsetX = 0;
        offsetY = 0;
        hidden = false;
        enabled = true;
        this.icon = icon;
    }
}
