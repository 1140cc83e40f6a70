/*
 * A shop entry that is drawn as a tile, builds its price and name texts, downloads its picture by
 * imageUrl and opens a detail dialog. refreshText fills priceText and displayName, which subtitle
 * and title return. normalIcon starts the download once through ResponseListener, and
 * ImageLoadListener stores the result in image. showDetails and showInfo call normalIcon to choose
 * between an image dialog and one given imageUrl. Equality and hashing use key alone.
 */
package app.shop.item;

import app.contract.Theme;
import app.core.Screen;
import app.farm.world.Assets;
import app.farm.world.Utils;
import app.game.sprite.TileHighlight;
import game.menu.StringTable;
import app.net.client.ResponseListener;
import app.net.client.ServerConnection;
import app.ui.MainController;
import app.ui.Config;
import app.ui.render.FontHolder;
import app.ui3.Command2;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class ShopItem extends TileHighlight implements Theme {

    public int itemId = -1;
    public String key = "";
    public int attack;
    public byte sortKey;
    public int slot;
    public byte slotType;
    public int price;
    public int frameCount;
    public int gemPrice;
    public int stock;
    public String extraText = "";
    public String displayName = "";
    public String itemName;
    public String statText;
    public byte status;
    public boolean owned;
    public boolean selected = false;
    public String priceText = "";
    public String imageUrl = "";   //image in another server   
    public Image icon;
    public String imageName;
    public int kind3;
    public int durabilityMax;
    public byte rarity;

    public void render() {
        image = Assets.loadImage(imageName, false);
        // Assets returns the skin placeholder while the real image is missing, and a highlight
        // plus an animated tile stand in for it. (frameCounter >> 1) % 6 steps through six frames,
        // one per two ticks: counter 13 gives frame 0 and counter 15 gives frame 1.
        if (image == Assets.skin.placeholderIcon) {
            this.drawHighlight(false);
            FontHolder.sheet.drawTile(Screen.canvas, (Screen.frameCounter >> 1) % 6, originX, anchorY, 3);
        } else {
            Screen.canvas.drawImage(image, originX, originY, 33);
        }
    }

    public final void refreshText() {
        // A non-positive price leaves priceText as it was, so an item with neither price keeps its
        // earlier text, which starts out empty.
        if (this.price > 0) {
            this.priceText = StringTable.get(0) + ": " + Utils.formatDotted(this.price) + " " + StringTable.get(84);
        }

        if (this.gemPrice > 0) {
            // With both prices, the gem amount is appended in brackets. For example, price 1500
            // and gemPrice 20 give table string 0, formatDotted(1500) and string 84, then
            // formatDotted(20) and string 251 in brackets. With only gems, the gem amount becomes
            // the whole text.
            if (this.price > 0) {
                this.priceText = this.priceText + " (" + Utils.formatDotted(this.gemPrice) + " " + StringTable.get(251) + ")";
            } else {
                this.priceText = StringTable.get(0) + ": " + Utils.formatDotted(this.gemPrice) + " " + StringTable.get(251);
            }
        }
        this.displayName = this.itemName;
        // Only kind3 4 or 9 gets a status suffix: string 212 for status 1 and string 213 for
        // status 0. Any other status keeps the bare name.
        if (this.kind3 == 4 || this.kind3 == 9) {
            if (this.status == 1) {
                this.displayName = this.itemName + " (" + StringTable.get(212) + ")";
            } else if (this.status == 0) {
                this.displayName = this.itemName + " (" + StringTable.get(213) + ")";
            }
        }
    }

	public Image normalIcon() {
        // The request is sent at most once per item, because loadingImage is never reset, and only
        // for a positive itemId. Until ImageLoadListener stores the reply, this returns whatever
        // image already holds, possibly null.
        if (!loadingImage && itemId > 0) {
            if (imageUrl != null) {
                loadingImage = true;
                ServerConnection.connect();
                ResponseListener.getInstance().registerCallback(imageUrl, new ImageLoadListener(this));
                ResponseListener.getInstance().sendRequest(Config.profile.type, imageUrl);
            }
        }
        return image;
    }

    public Image selectedIcon() {
        if (owned) {
            return Assets.badges.badgeOn;
        }
        return null;
    }

    public String title() {
        return this.displayName;
    }

    public String subtitle() {
        return this.priceText;
    }

    public String leftLabel() {
        return "";
    }

    public String rightLabel() {
        return "";
    }

    /**
     * itemId stays -1 here, so normalIcon sends no download request for items built this way
     * unless itemId is changed later.
     */
    public ShopItem(int kind3, int originX, int originY, int slot, Image smallImage, Image bigImage) {
        super((byte)2);
        this.itemId = -1;
        this.kind3 = kind3;
        this.originX = originX;
        this.originY = originY;
        this.slot = slot;
        this.image = smallImage;
        this.icon = bigImage;
    }

    public ShopItem() {
        super((byte)2);
    }

    public final void showDetails(Command2 itemUse, Command2 buyItem, Command2 visit) {
        Vector info = new Vector();
        String str = StringTable.get(0) + ": ";

        // Prices here are raw digits, not formatDotted text: price 1500 and gemPrice 20 give
        // string 0, then 1500, string 84, a comma, 20 and string 251.
        if (this.price > 0) {
            str = str + this.price + " " + StringTable.get(84);
            if (this.gemPrice > 0) {
                str = str + ", " + this.gemPrice + " " + StringTable.get(251);
            }
            info.addElement(str);
        } else if (this.gemPrice > 0) {
            info.addElement(str + this.gemPrice + " " + StringTable.get(251));
        }

        if (this.stock > 0) {
            info.addElement(StringTable.get(57) + ": " + this.stock);
        }

        // kind3 21 to 61 gets the fixed string 547 instead of a status line, and kind3 1 and 10
        // get neither. Status -1 shows both labels joined by a dash, 1 shows string 212 and any
        // other value shows string 213.
        if (this.kind3 >= 21 && this.kind3 <= 61) {
            info.addElement(StringTable.get(547));
        } else if (this.kind3 != 1 && this.kind3 != 10) {
            info.addElement(StringTable.get(352) + ": " + (this.status == -1 ? StringTable.get(212) + "-" + StringTable.get(213) : (this.status == 1 ? StringTable.get(212) : StringTable.get(213))));
        }

        if (this.statText != null && this.statText.length() > 0) {
            info.addElement(StringTable.get(353) + ": " + this.statText);
        }

        if (this.extraText != null && !this.extraText.equals("")) {
            info.addElement(StringTable.get(354) + ": " + this.extraText);
        }
        String[] temp;
        int size = info.size();
        temp = new String[size];
        for (int i = 0; i < size; i++) {
            temp[i] = (String) info.elementAt(i);
        }
        // The first normalIcon call may start the download; if there is no image yet, the dialog
        // is given imageUrl instead.
        if (normalIcon() == null) {
            MainController.instance.showDialog(imageUrl, itemName, temp, itemUse, buyItem, visit, false);
        } else {
            MainController.instance.showImageDialog(normalIcon(), itemName, temp, itemUse, buyItem, visit, false);
        }
    }

    public final void showInfo(boolean isArmor, Command2 useItem, Command2 buyItem, Command2 visit) {
        Vector info;
        String[] temp;
        if (isArmor) {
            info = new Vector();
            if (this.stock > 0) {
                info.addElement(StringTable.get(57) + ": " + this.stock);
            }
            // A negative durabilityMax shows string 318; otherwise the value is shown out of 1000,
            // so 250 gives 250/1000.
            if (durabilityMax < 0) {
                info.addElement(StringTable.get(317) + ": " + StringTable.get(318));
            } else {
                info.addElement(StringTable.get(317) + ": " + this.durabilityMax + "/1000");
            }

            if (this.statText != null && this.statText.length() > 0) {
                info.addElement(StringTable.get(353) + ": " + this.statText);
            }
            int size = info.size();
            temp = new String[size];
            for (int i = 0; i < size; i++) {
                temp[i] = (String) info.elementAt(i);
            }
        } else {
            info = new Vector();
            String str = StringTable.get(0) + ": ";

            if (this.price > 0) {
                str = str + this.price + " " + StringTable.get(84);
                if (this.gemPrice > 0) {
                    str = str + ", " + this.gemPrice + " " + StringTable.get(251);
                }
                info.addElement(str);
            } else if (this.gemPrice > 0) {
                info.addElement(str + this.gemPrice + " " + StringTable.get(251));
            }
            if (this.stock > 0) {
                info.addElement(StringTable.get(57) + ": " + this.stock);
            }
            if (this.statText != null && this.statText.length() > 0) {
                info.addElement(StringTable.get(353) + ": " + this.statText);
            }
            if (this.extraText != null && !this.extraText.equals("")) {
                info.addElement(StringTable.get(354) + ": " + this.extraText);
            }
            int size = info.size();
            temp = new String[size];
            for (int i = 0; i < size; i++) {
                temp[i] = (String) info.elementAt(i);
            }
        }
        if (normalIcon() == null) {
            MainController.instance.showDialog(imageUrl, itemName, temp, useItem, buyItem, visit, false);
        } else {
            MainController.instance.showImageDialog(normalIcon(), itemName, temp, useItem, buyItem, visit, false);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final ShopItem other = (ShopItem) obj;
        // Items are equal when both keys are null or the keys are equal strings; every other field
        // is ignored.
        if (this.key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!this.key.equals(other.key)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only key, matching equals, so equal items hash alike; a null key gives 161.
        return 161 + (this.key != null ? this.key.hashCode() : 0);
    }
    /**
     * Set by the first download request in normalIcon and never cleared.
     */
    private boolean loadingImage = false;
}
