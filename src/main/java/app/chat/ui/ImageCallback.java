/*
 * Registered by ListScreen per image URL: when a response with that name arrives and the cell
 * still has data, its bytes become the cell's icon, keeping its ShopItem group.
 */
package app.chat.ui;

import app.contract.Listener;

import javax.microedition.lcdui.Image;

final class ImageCallback implements Listener
{
    private String name;
    private ListItem item;
    
    ImageCallback(final String name, final ListItem item) {
        this.name = name;
        this.item = item;
    }
    
    public final void handle(final Object o) {
        final String s = (String)((Object[])o)[0];
        final byte[] array = (byte[])((Object[])o)[1];
        if (s.equals(this.name) && this.item.data != null) {
            this.item.data = new Object[] { ((Object[])this.item.data)[0], Image.createImage(array, 0, array.length) };
        }
    }
}
