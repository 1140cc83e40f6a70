package app.shop.item;

import app.event.core.EventHandler;
import app.event.core.MathUtil;
import app.game.avatar.IsoTile;
import app.menu.Strings;
import app.net.socket.ResponseDispatcher;
import app.net.socket.ServerConnection;
import app.screen.area.ShopScreen;
import app.ui.popup.Alerts;
import app.ui.popup.GameState;
import game.platform.IImage;
import java.util.Vector;
import vn.me.core.BaseCanvas;
import vn.me.paint.Assets;
import vn.me.ui2.caption.Caption;
import vn.me.ui2.message.MessageContent;

public final class ShopItem extends IsoTile implements MessageContent {

    public int itemId = -1;
    public String key = "";
    public int attack;
    public byte defense;
    public int slot;
    public byte slotType;
    public int goldCost;
    public int gemCost;
    public int durability;
    public int stock;
    public String extraText = "";
    public String displayName;
    public String itemName;
    public String statText;
    public byte equipState;
    public boolean isLocked;
    public boolean selected = false;
    public String priceText = "";
    public String imagePath = "";   //image in another server   
    public IImage image2;
    public String iconPath;
    public int itemType;
    public int durabilityMax;
    public byte rarity;

    public void draw() {
        image = EventHandler.loadImage(iconPath, false);
        if (image == EventHandler.placeholderImage) {
            this.drawHighlight(false);
            Assets.loadingAnimation.drawFrame(BaseCanvas.graphics, (BaseCanvas.frameCount >> 1) % 6, originX, centerY, 3);
        } else {
            BaseCanvas.graphics.drawImage(image, originX, originY, 33);
        }
    }

    public final void refreshText() {
        if (this.goldCost > 0) {
            this.priceText = Strings.get(0) + ": " + MathUtil.formatGrouped(this.goldCost) + " " + Strings.get(84);
        }

        if (this.durability > 0) {
            if (this.goldCost > 0) {
                this.priceText = this.priceText + " (" + MathUtil.formatGrouped(this.durability) + " " + Strings.get(251) + ")";
            } else {
                this.priceText = Strings.get(0) + ": " + MathUtil.formatGrouped(this.durability) + " " + Strings.get(251);
            }
        }
        this.displayName = this.itemName;
        if (this.itemType == 4 || this.itemType == 9) {
            if (this.equipState == 1) {
                this.displayName = this.itemName + " (" + Strings.get(212) + ")";
            } else if (this.equipState == 0) {
                this.displayName = this.itemName + " (" + Strings.get(213) + ")";
            }
        }
    }

	public IImage getImage() {
        if (!loadingImage && itemId > 0) {
            if (imagePath != null) {
                loadingImage = true;
                ServerConnection.connect();
                ResponseDispatcher.getInstance().addCallback(imagePath, new ImageLoadListener(this));
                ResponseDispatcher.getInstance().sendRequest(GameState.serverInfo.id, imagePath);
            }
        }
        return image;
    }

    public IImage getOverlay() {
        if (isLocked) {
            return ShopScreen.lockIcon;
        }
        return null;
    }

    public String getName() {
        return this.displayName;
    }

    public String getInfo() {
        return this.priceText;
    }

    public String getTooltip() {
        return "";
    }

    public String getFooter() {
        return "";
    }

    public ShopItem(int itemType, int originX, int originY, int slot, IImage smallImage, IImage bigImage) {
        super((byte)2);
        this.itemId = -1;
        this.itemType = itemType;
        this.originX = originX;
        this.originY = originY;
        this.slot = slot;
        this.image = smallImage;
        this.image2 = bigImage;
    }

    public ShopItem() {
        super((byte)2);
    }

    public final void showMenu(Caption itemUse, Caption buyItem, Caption visit) {
        Vector info = new Vector();
        String str = Strings.get(0) + ": ";

        if (this.goldCost > 0) {
            str = str + this.goldCost + " " + Strings.get(84);
            if (this.durability > 0) {
                str = str + ", " + this.durability + " " + Strings.get(251);
            }
            info.addElement(str);
        } else if (this.durability > 0) {
            info.addElement(str + this.durability + " " + Strings.get(251));
        }

        if (this.stock > 0) {
            info.addElement(Strings.get(57) + ": " + this.stock);
        }

        if (this.itemType >= 21 && this.itemType <= 61) {
            info.addElement(Strings.get(547));
        } else if (this.itemType != 1 && this.itemType != 10) {
            info.addElement(Strings.get(352) + ": " + (this.equipState == -1 ? Strings.get(212) + "-" + Strings.get(213) : (this.equipState == 1 ? Strings.get(212) : Strings.get(213))));
        }

        if (this.statText != null && this.statText.length() > 0) {
            info.addElement(Strings.get(353) + ": " + this.statText);
        }

        if (this.extraText != null && !this.extraText.equals("")) {
            info.addElement(Strings.get(354) + ": " + this.extraText);
        }
        String[] temp;
        int size = info.size();
        temp = new String[size];
        for (int i = 0; i < size; i++) {
            temp[i] = (String) info.elementAt(i);
        }
        if (getImage() == null) {
            Alerts.popup.showWithImagePath(imagePath, itemName, temp, itemUse, buyItem, visit, false);
        } else {
            Alerts.popup.show(getImage(), itemName, temp, itemUse, buyItem, visit, false);
        }
    }

    public final void showStatsMenu(boolean isArmor, Caption useItem, Caption buyItem, Caption visit) {
        Vector info;
        String[] temp;
        if (isArmor) {
            info = new Vector();
            if (this.stock > 0) {
                info.addElement(Strings.get(57) + ": " + this.stock);
            }
            if (durabilityMax < 0) {
                info.addElement(Strings.get(317) + ": " + Strings.get(318));
            } else {
                info.addElement(Strings.get(317) + ": " + this.durabilityMax + "/1000");
            }

            if (this.statText != null && this.statText.length() > 0) {
                info.addElement(Strings.get(353) + ": " + this.statText);
            }
            int size = info.size();
            temp = new String[size];
            for (int i = 0; i < size; i++) {
                temp[i] = (String) info.elementAt(i);
            }
        } else {
            info = new Vector();
            String str = Strings.get(0) + ": ";

            if (this.goldCost > 0) {
                str = str + this.goldCost + " " + Strings.get(84);
                if (this.durability > 0) {
                    str = str + ", " + this.durability + " " + Strings.get(251);
                }
                info.addElement(str);
            } else if (this.durability > 0) {
                info.addElement(str + this.durability + " " + Strings.get(251));
            }
            if (this.stock > 0) {
                info.addElement(Strings.get(57) + ": " + this.stock);
            }
            if (this.statText != null && this.statText.length() > 0) {
                info.addElement(Strings.get(353) + ": " + this.statText);
            }
            if (this.extraText != null && !this.extraText.equals("")) {
                info.addElement(Strings.get(354) + ": " + this.extraText);
            }
            int size = info.size();
            temp = new String[size];
            for (int i = 0; i < size; i++) {
                temp[i] = (String) info.elementAt(i);
            }
        }
        if (getImage() == null) {
            Alerts.popup.showWithImagePath(imagePath, itemName, temp, useItem, buyItem, visit, false);
        } else {
            Alerts.popup.show(getImage(), itemName, temp, useItem, buyItem, visit, false);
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
        return 161 + (this.key != null ? this.key.hashCode() : 0);
    }
    private boolean loadingImage = false;
}
