/*
 * Describes one menu entry whose icon source depends on kind. Kinds 0 and 1 use the regular icon
 * table and kind 2 the alternate one. Any other kind fetches its image from the server by the name
 * held in text, and an ImageLoadListener fills it in later. It also supplies the title, subtitle
 * and icon a message list asks for. Stored duration and cost are split into byte parts with
 * MathUtil.toTimeBytes, and a quantity and price description is built for the subtitle.
 */
package app.board;

import app.event.core.EventHandler;
import app.event.core.MathUtil;
import app.net.socket.ResponseDispatcher;
import app.net.socket.ServerConnection;
import app.shop.item.ItemSprite;
import app.menu.Strings;
import app.ui.popup.GameState;
import game.platform.IImage;
import vn.me.ui2.callback.MessageContent;

public final class MenuItem extends ItemSprite implements MessageContent {
    public int level2;

    public int quantity2;

    private int duration;

    public byte part1;

    public byte part2;

    public byte part3;

    public int cost;

    public byte costPart1;

    public byte costPart2;

    public byte costPart3;

    public byte flagC;

    public byte kind;

    private String description;

    public MenuItem(byte kind) {
        this.quantity2 = 1;
        this.kind = 0;
        this.caption = "";
        this.kind = kind;
        // case 2 sits after default but is still matched exactly, so default handles only kinds
        // other than 0, 1 and 2.
        switch (this.kind) {
            case 0:
            case 1:
                if (this.imageIndex != 0) {
                    IImage resource = EventHandler.getIcon(this.imageIndex);
                    // An icon no wider than EventHandler.maxIconWidth is dropped, leaving image
                    // null.
                    if (resource != null && resource.getWidth() <= EventHandler.maxIconWidth) resource = null;
                    this.image = resource;
                }
                // Nothing in the constructor assigns duration or cost, so both sets of parts are
                // derived from zero here.
                setDuration(this.duration);
                setCost(this.cost);
                return;
            default:
                String url = this.text;
                if (!(url == null || url.length() == 0)) {
                    ServerConnection.connect();
                    ResponseDispatcher.getInstance().addCallback(url, new ImageLoadListener(this, url));
                    return;
                }
                return;
            case 2:
                if (this.imageIndex != 0) {
                    IImage resource2 = EventHandler.getAltIcon(this.imageIndex);
                    if (resource2 != null && resource2.getWidth() <= EventHandler.maxIconWidth) resource2 = null;
                    this.image = resource2;
                    return;
                }
                return;
        }
    }

    public final void setDuration(int seconds) {
        this.duration = seconds;
        // This method stores elements 1, 0 and 3 of the split in part3, part2 and part1, while
        // setCost stores 0, 1 and 3 in order; neither reads element 2.
        byte[] times = MathUtil.toTimeBytes(this.duration);
        this.part3 = times[1];
        this.part2 = times[0];
        this.part1 = times[3];
    }

    public final void setCost(int seconds) {
        this.cost = seconds;
        byte[] times = MathUtil.toTimeBytes(this.cost);
        this.costPart1 = times[0];
        this.costPart2 = times[1];
        this.costPart3 = times[3];
    }

    public final IImage getIcon() {
        // With no image index, kinds 0 to 2 get a fixed default icon. Otherwise the icon is looked
        // up again on every call, and other kinds return whatever image the server callback
        // stored, which may still be null.
        if (this.imageIndex == 0) {
            switch (this.kind) {
                case 0:
                    return EventHandler.images.kindIcon0;
                case 1:
                    return EventHandler.images.kindIcon1;
                case 2:
                    return EventHandler.images.kindIcon2;
                default:
                    return this.image;
            }
        }
        switch (this.kind) {
            case 0:
            case 1:
                return EventHandler.getIcon(this.imageIndex);
            case 2:
                return EventHandler.getAltIcon(this.imageIndex);
            default:
                return this.image;
        }
    }

    public final IImage getIconFromFile() {
        // The badge appears only for a positive image index and a rank above the server's order,
        // e.g. rank 3 against order 2.
        if (this.imageIndex <= 0 || this.rank <= GameState.serverInfo.order) return null;
        return EventHandler.images.badgeIcon;
    }

    public final String getTitle() {
        if (this.imageMode < 0) {
            switch (this.kind) {
                case 0:
                    return Strings.get(126);
                case 1:
                    return Strings.get(127);
                case 2:
                    return Strings.get(128);
                default:
                    return "";
            }
        }
        return this.caption;
    }

    public final void updateDescription() {
        // Quantity 5 and price 200 give the quantity text followed by the price in parentheses.
        // When both are zero the description keeps its old value, null until first set, so
        // getSubtitle falls back to hint.
        if (this.quantity > 0) this.description = Strings.get(0) + ": " + MathUtil.formatGrouped(this.quantity) + " " + Strings.get(84);
        if (this.price > 0) {
            if (this.quantity > 0) {
                this.description += " (" + MathUtil.formatGrouped(this.price) + " " + Strings.get(251) + ")";
            } else {
                this.description = Strings.get(0) + ": " + MathUtil.formatGrouped(this.price) + " " + Strings.get(251);
            }
        }
    }

    public final String getSubtitle() {
        if (this.description != null) return this.description;
        return this.hint;
    }

    public final String getTag() {
        return null;
    }

    public final String getBadge() {
        return null;
    }
}
