/*
 * Model for one row of the MoneyScreen list. The label is the row title and the subtitle is built
 * from type the first time it is asked for. Icons and side labels are mostly absent.
 */
package app.ui.areaselect;

import app.core.Screen;
import app.contract.Theme;
import game.menu.StringTable;

import javax.microedition.lcdui.Image;

public final class BuddyItemData implements Theme {
    public byte buddyId;
    public String label;
    public String ownerName;
    public String phone;
    public String extra;
    public byte type;
    private String cachedTitle;

    public BuddyItemData(byte type) {
        // A buddyId of -1 marks a row with no buddy id set; sendOrder writes this byte unchanged.
        this.buddyId = (byte) -1;
        this.type = type;
    }

    public final Image normalIcon() {
        // The shared MoneyScreen icon is shown only on screens wider than 128 pixels, so narrow
        // screens get no icon.
        return Screen.width <= 128 ? null : MoneyScreen.icon;
    }

    public final Image selectedIcon() {
        return null;
    }

    public final String title() {
        return label;
    }

    public final String subtitle() {
        // Type 0 joins string 187, ownerName, the app property ProviderId, string 188 and phone.
        // Types 1 and 2 use fixed strings. Any other type leaves the cache null, so every call
        // returns null again.
        if (cachedTitle == null)
            switch (type) {
                case 0:
                    cachedTitle = new StringBuffer(StringTable.getString(187)).append(ownerName).append(Screen.instance.midlet.getAppProperty("ProviderId")).append(StringTable.getString(188)).append(phone).toString();
                    break;
                case 1:
                    cachedTitle = StringTable.getString(252);
                    break;
                case 2:
                    cachedTitle = StringTable.getString(253);
                    break;
            }
        return cachedTitle;
    }

    public final String leftLabel() {
        return null;
    }

    public final String rightLabel() {
        return null;
    }
}
