package app.ui.item;

import app.contract.Theme;
import app.core.Screen;
import app.farm.world.Assets;
import javax.microedition.lcdui.Image;

public final class MenuItem implements Theme {
    public byte type = 0;
    public String name;
    public String subtitle;
    public long timestamp;
    public boolean selected;
    public int id;
    public int senderId;
    Image icon;
    Image altIcon;
    String customTitle;
    boolean read;
    private boolean hidden;

    public final Image normalIcon() {
        if (icon != null) return icon;
        // With no own icon, slot icon 1 is used when selected and 0 otherwise.
        return ItemListScreen.iconImages[selected ? 1 : 0];
    }

    public final Image selectedIcon() {
        // The alternate icon shows when `frameCounter % 30` is 6..29, i.e. 24 of every 30 frames.
        // On the other frames it falls back to the read or unread icon, or null when `id` is 0.
        if (altIcon != null && Screen.frameCounter % 30 > 5) return altIcon;
        if (id != 0) return read ? Assets.icons.badgedIcon : Assets.icons.plainIcon;
        return null;
    }

    public final String title() {
        if (customTitle != null) return customTitle;
        // Type 5 always shows this fixed title instead of `name`.
        return type == 5 ? "H" + "ệ" + " th" + "ố" + "ng" : name;
    }

    public final String subtitle() { return subtitle; }
    /**
     * The left label is always empty and the right label always null.
     */
    public final String leftLabel() { return ""; }
    public final String rightLabel() { return null; }
}
