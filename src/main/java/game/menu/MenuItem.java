/*
 * Holds one list entry whose texts are read through title and subtitle and whose images are
 * resolved on demand through Assets, choosing the image source from the fields set on it.
 */
package game.menu;

import app.farm.world.Assets;

import javax.microedition.lcdui.Image;

import app.contract.Theme;

public final class MenuItem implements Theme {
    public int itemId;
    public String label;
    public String description;
    public String name;
    public String iconPath;
    public String extra;
    public String picturePath;
    public byte pictureType;
    private String tag;
    public Image icon;

    /**
     * Starts description and picturePath as empty strings, so subtitle and the picture lookup get
     * "" rather than null until a caller sets them.
     */
    public MenuItem() {
        this.description = "";
        this.picturePath = "";
    }

    public final Image normalIcon() {
        if (this.icon != null) {
            return this.icon;
        } else {
            // An icon already set wins; otherwise the image is loaded from iconPath, and with
            // neither set the result is null.
            return this.iconPath != null ? Assets.getImage(this.iconPath, false) : null;
        }
    }

    public final Image selectedIcon() {
        return (this.pictureType == 0) ? Assets.defaultIcon : Assets.getImage(this.picturePath, false);
    }

    public final String title() {
        return this.label;
    }

    public final String subtitle() {
        return this.description;
    }

    public final String leftLabel() {
        return this.tag;
    }

    public final String rightLabel() {
        return null;
    }
}
