package app.menu;

import app.event.core.EventHandler;

import game.platform.IImage;

import vn.me.ui2.base.MessageContent;

public final class ShopItem implements MessageContent {
    public int id;
    public String title;
    public String subtitle;
    public String name;
    public String iconPath;
    public String hint;
    public String iconFile;
    public byte iconMode;
    private String tag;
    public IImage icon;

    public ShopItem() {
        this.subtitle = "";
        this.iconFile = "";
    }

    public final IImage getIcon() {
        if (this.icon != null) {
            return this.icon;
        } else {
            return this.iconPath != null ? EventHandler.loadImage(this.iconPath, false) : null;
        }
    }

    public final IImage getStatusIcon() {
        return (this.iconMode == 0) ? EventHandler.resources.defaultIcon : EventHandler.loadImage(this.iconFile, false);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getNote() {
        return null;
    }
}
