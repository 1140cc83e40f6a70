package app.game.barn;

import app.farm.GameCommands;
import app.game.sprite.TileHighlight;
import app.map.MapScreen;
import app.ui.render.ImageItem;
import app.ui.render.ResourceImages;

import javax.microedition.lcdui.Image;

import vn.me.network.Packet;

/**
 * A farm object (an animal) standing on the farm or kept in the barn. item carries its menu label,
 * hint (its name) and image kind and style; data its name, kind and amount.
 */
public final class Connection extends TileHighlight {
    /** Held while the farm object lists are read. */
    public static Object lock = new Object();
    public ImageItem item;
    public Data data;
    /** 1 once it is kept in the barn. */
    public int state;
    private int slot;

    public static final class Data {
        public String name;
        public byte kind;
        public int amount;
    }

    public Connection(int slot, Image image) {
        super((byte) 4, 0, 0, -8, -8, 16, 16, image);
        this.slot = slot;
    }

    /**
     * The object's kind: 1 to 3 (the menus of texts 563 to 565).
     */
    public final int kind() {
        return data != null ? data.kind : 0;
    }

    public final int getSlot() {
        return slot;
    }

    /**
     * The menu icon of an object: barn pack image by item kind.
     */
    public static Image buildIcon(int kind, byte itemKind, byte itemStyle) {
        return ResourceImages.loadImage("/barn.dat", itemKind);
    }

    /**
     * Turns the map's camera to the object; nothing when there is none.
     */
    public static void open(Connection target) {
        if (target != null) {
            MapScreen.focusTarget = target;
        }
    }

    /**
     * Asks to let the object out of the barn: 108 {4, 17, slot, kind, amount}.
     */
    public static void release(int slot, int kind, int amount) {
        Packet msg = new Packet(108);
        msg.writeByte(4);
        msg.writeByte(17);
        msg.writeInt(slot);
        msg.writeInt(kind);
        msg.writeInt(amount);
        GameCommands.NetworkSender.send(msg);
        msg.close();
    }

    /**
     * In the barn it is drawn at its place relative to the barn.
     */
    public final void render() {
        if (image != null) {
            super.render();
        }
    }
}
