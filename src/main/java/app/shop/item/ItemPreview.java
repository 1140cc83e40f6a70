/*
 * Carries the name, description, icon, level and id of an item to preview. It exposes the icon,
 * name and description as message content; overlay, tooltip and footer are always null.
 */
package app.shop.item;

import game.platform.IImage;
import vn.me.ui2.message.MessageContent;

public final class ItemPreview implements MessageContent {

    public String name;
    private String description;
    public IImage icon;
    public int level;
    public int id;

    public final IImage getImage() {
        return icon;
    }

    @Override
    public final IImage getOverlay() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getInfo() {
        return description;
    }

    @Override
    public String getTooltip() {
        return null;
    }

    @Override
    public String getFooter() {
        return null;
    }

}
