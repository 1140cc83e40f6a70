/*
 * A plain item entry exposed as message content. Every instance returns the same icon, and among
 * the texts only the name is returned.
 */
package app.shop.item;

import game.platform.IImage;
import vn.me.paint.ImageLoader;
import vn.me.ui2.message.MessageContent;

public final class ItemDescriptor implements MessageContent {
    public int id;
    private String name;
    public int count;
    public int category;
    public static IImage sharedIcon = null;

    public ItemDescriptor(int id, String name, int count, int category) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.category = category;
        // The icon is static, so it is read from /common.dat by the first constructor call that
        // finds it null and is then reused by later instances.
        if (sharedIcon == null) {        	
            sharedIcon = ImageLoader.loadImageFrom("/common.dat", 5);
        }
    }

    public IImage getImage() {
        return sharedIcon;
    }

    public IImage getOverlay() {
        return null;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return null;
    }

    public String getTooltip() {
        return null;
    }

    public String getFooter() {
        return null;
    }
}
