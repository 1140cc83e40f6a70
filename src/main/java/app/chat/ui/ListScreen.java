/*
 * Horizontal strip of ListItem cells shown over the farm or battle screen. setItems rebuilds the
 * cells for one of three modes, widening the panel to the item count plus two, or shows a label
 * when there are none; mode 2 also starts image downloads via ImageCallback. handle records the
 * focused cell as selectedItem and acts only when Config.state is 27 or a battle is active: close,
 * place the picked item, open a shop, or send a packet. onItemUsed and removeItem lower counts,
 * and removeSelected and repack drop emptied cells and lay the rest out again.
 */
package app.chat.ui;

import app.contract.Listener;
import app.farm.FarmScreen;
import app.farm.GameCommands;
import app.farm.ThumbItem;
import app.farm.world.Assets;
import vn.me.network.Packet;
import app.net.client.ResponseListener;
import app.net.client.ServerConnection;
import app.shop.item.ShopItem;
import app.shop.item.ShopItemSprite;
import app.ui.Config;
import app.ui.areaselect.ShopScreen;
import app.ui.render.Theme;
import app.ui2.Component;
import app.ui2.Container;
import app.ui2.Dialog;
import app.ui2.LabelItem;
import app.ui2.Screen;
import app.ui3.Command2;
import game.battle.BattleScreen;
import game.menu.StringTable;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListScreen extends Container implements Listener
{
    private ListItem selectedItem;
    /**
     * Shared 5×5 grey image that ListItem draws while a shop sprite has no icon; each construction
     * replaces it and releasePlaceholder drops it.
     */
    public static Image placeholder;
    public int itemWidth;
    public int itemHeight;
    private Screen listener;
    /**
     * Selects how items are built and drawn: 0 shop sprites with counts, 1 images, 2 ShopItem
     * groups.
     */
    public byte mode;
    
    public ListScreen(final Command2 leftCommand, final Command2 middleCommand, final Command2 rightCommand) {
        this.itemWidth = 36;
        this.itemHeight = 36;
        // Without a right command, the panel gets a close command (code 0) that handle acts on.
        if (rightCommand != null) {
            this.rightCommand = rightCommand;
        }
        else {
            this.rightCommand = new Command2(0, StringTable.get(11), this);
        }
        if (leftCommand != null) {
            this.leftCommand = leftCommand;
        }
        if (middleCommand != null) {
            this.command = middleCommand;
        }
        final Graphics graphics;
        (graphics = (ListScreen.placeholder = Image.createImage(5, 5)).getGraphics()).setColor(128, 128, 128);
        graphics.fillRect(0, 0, 10, 10);
        this.speedShift = 1;
    }
    
    public static void releasePlaceholder() {
        ListScreen.placeholder = null;
    }
    
    public final void paintBorder() {
        app.core.Screen.canvas.setColor(11315353);
        HudRenderer.drawOutline(1, 1, this.width - 1, this.height - 2, app.core.Screen.canvas);
        app.core.Screen.canvas.setColor(16251389);
        HudRenderer.drawOutline(2, 2, this.width - 3, this.height - 4, app.core.Screen.canvas);
    }
    
    /**
     * Stores the screen the panel lives on and sets targetY past the bottom edge; once y exceeds
     * the screen height, update removes the panel from that screen.
     */
    public final void setListener(final FarmScreen listener) {
        this.listener = listener;
        this.targetY = app.core.Screen.height + Theme.iconMargin;
    }
    
    public final void paintBackground() {
        final int clipX = app.core.Screen.canvas.getClipX();
        final int clipY = app.core.Screen.canvas.getClipY();
        final int clipWidth = app.core.Screen.canvas.getClipWidth();
        final int clipHeight = app.core.Screen.canvas.getClipHeight();
        app.core.Screen.canvas.clipRect(2, 2, this.width - 4, this.height - 4);
        switch (this.mode) {
            case 0:
            case 1:
            case 2: {
                // The strip image is drawn twice side by side within the inner border clip; other
                // modes leave the background undrawn.
                app.core.Screen.canvas.drawImage(Assets.images.stripImage, 0, 2, 0);
                app.core.Screen.canvas.drawImage(Assets.images.stripImage, Assets.images.stripImage.getWidth(), 2, 0);
                break;
            }
        }
        app.core.Screen.canvas.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    @Override
    public final void update() {
        super.update();
        if (this.y > app.core.Screen.height && this.listener != null) {
            this.listener.removeItem(this);
        }
    }
    
    /**
     * Shown when there are no items: a centred label filling the panel, with close as its right
     * command and code 2 as both its own and the panel's middle command.
     */
    private void addEmptyItem() {
        final Component addChild;
        (addChild = new LabelItem(StringTable.get(138))).setBounds(0, 0, this.width, this.height);
        ((LabelItem)addChild).alignment = 17;
        ((LabelItem)addChild).normalFont = (((LabelItem)addChild).focusFont = Assets.normalFont);
        addChild.rightCommand = new Command2(0, StringTable.get(11), this);
        addChild.command = (this.command = new Command2(2, StringTable.get(59), this));
        this.add(addChild);
    }
    
    public final void setItems(final byte mode, final Vector items, final Vector counts, final Command2 leftCommand, final Command2 middleCommand, final Command2 rightCommand) {
        this.mode = mode;
        this.clear();
        final int n = items.size();
        // Width leaves room for two extra cells; 3 items at 36 px give 180.
        this.width = this.itemWidth * (items.size() + 2);
        if (n == 0) {
            this.addEmptyItem();
        }
        else {
            for (int i = 0; i < n; ++i) {
                // Modes other than 0–2 keep this data-less cell, which ListItem.paint skips.
                Component item = new ListItem(this);
                switch (this.mode) {
                    case 0: {
                        item = new ListItem(this, (ShopItemSprite)items.elementAt(i), ((Integer)counts.elementAt(i)).intValue());
                        break;
                    }
                    case 1: {
                        item = new ListItem(this, (Image)items.elementAt(i), 0);
                        break;
                    }
                    case 2: {
                        final ShopItem[] array = (ShopItem[])items.elementAt(i);
                        // A mode-2 cell counts the group's items and shows the default icon until
                        // ImageCallback delivers the image for the first item's URL.
                        final ListItem listItem = new ListItem(this, new Object[] { array, Assets.defaultIcon }, array.length);
                        item = listItem;
                        final String imageUrl = array[0].imageUrl;
                        if (imageUrl != null) {
                            // fetch the item image and swap it in once it arrives
                            ServerConnection.connect();
                            ResponseListener.getInstance().registerCallback(imageUrl, new ImageCallback(imageUrl, listItem));
                            ResponseListener.getInstance().sendRequest(Config.profile.requestCode, imageUrl);
                        }
                        break;
                    }
                }
                // Cells sit side by side with a 2-px gap and are centred vertically; cell 2 starts
                // at iconMargin + 72 + 4.
                item.setBounds(Theme.iconMargin + i * this.itemWidth + (i << 1), this.height - this.itemHeight >> 1, this.itemWidth, this.itemHeight);
                item.command = middleCommand;
                item.leftCommand = leftCommand;
                item.rightCommand = rightCommand;
                this.add(item);
            }
            // Marks the layout dirty, lays it out again and makes the first cell active before it
            // is focused below.
            this.dirty = true;
            this.relayout();
            this.activeChild = this.getChild(0);
        }
        if (this.getChildCount() > 0) {
            this.getChild(0).requestFocus();
        }
    }
    
    /**
     * Uses one of the selected item; at zero its cell is removed and the rest repacked.
     */
    public final void onItemUsed() {
        if (this.selectedItem != null) {
            --this.selectedItem.count;
            if (this.selectedItem.count <= 0) {
                this.removeSelected();
            }
        }
    }
    
    /**
     * Mode 2 only: returns the last non-null ShopItem of the focused cell's group, since
     * removeItem nulls used slots; null for other modes, no selection or an exhausted group.
     */
    public final ShopItem getSelectedData() {
        if (this.mode == 2) {
            final Component focused;
            if ((focused = this.findFocus(true)) instanceof ListItem) {
                this.selectedItem = (ListItem)focused;
            }
            if (this.selectedItem != null) {
                final ShopItem[] array = (ShopItem[])((Object[])this.selectedItem.data)[0];
                int length = array.length;
                while (--length >= 0) {
                    if (array[length] != null) {
                        return array[length];
                    }
                }
            }
        }
        return null;
    }
    
    public final void removeSelected() {
        this.remove(this.selectedItem);
        this.repack();
    }
    
    /**
     * Places the remaining cells back to back from iconMargin at y 0 and focuses the first, or
     * shows the empty label when none are left.
     */
    private void repack() {
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            this.getChild(i).setBounds(Theme.iconMargin + i * this.itemWidth, 0, this.itemWidth, this.itemHeight);
        }
        if (childCount > 0) {
            this.getChild(0).requestFocus();
        }
        else {
            this.addEmptyItem();
        }
    }
    
    /**
     * The focused cell is remembered as selectedItem before acting; commands only take effect when
     * Config.state is 27 or a battle is active.
     */
    public final void handle(final Object o) {
        final Component focused;
        if ((focused = this.findFocus(true)) instanceof ListItem) {
            this.selectedItem = (ListItem)focused;
        }
        final Command2 command2 = (Command2)((Object[])o)[0];
        if (Config.state == 27 || BattleScreen.active) {
            switch (command2.code) {
                case 0: {
                    // Close removes the panel during a battle; otherwise the farm screen refreshes
                    // its menu.
                    if (BattleScreen.active) {
                        app.core.Screen.current.removeItem(this);
                        return;
                    }
                    FarmScreen.getInstance().refreshMenu();
                    return;
                }
                case 1: {
                    if (this.selectedItem != null) {
                        // Hands the selected cell's sprite to the farm screen as the picked item,
                        // moves the cursor to the cell and starts placing.
                        final FarmScreen farmScreen;
                        (farmScreen = FarmScreen.getInstance()).actionMenu.setListener(farmScreen);
                        FarmScreen.getInstance().pickedItem = (ShopItemSprite)this.selectedItem.data;
                        FarmScreen.getInstance().setCursorPosition(this.selectedItem.getX(), this.selectedItem.getY());
                        FarmScreen.getInstance().startPlacing();
                        return;
                    }
                    break;
                }
                case 2: {
                    Dialog.showDefaultMessage();
                    // In mode 2 the shop is opened with type 6 and the panel closed; otherwise the
                    // farm menu is refreshed and a ShopScreen shown.
                    if (this.mode == 2) {
                        StringTable.openShop((byte)6);
                        Dialog.showDefaultMessage();
                        app.core.Screen.current.removeItem(this);
                        return;
                    }
                    FarmScreen.getInstance().refreshMenu();
                    new ShopScreen((byte)27, (byte)0, (byte)0).show(1);
                    return;
                }
                case 3: {
                    Dialog.showDefaultMessage();
                    // data is {ShopItemSprite, ThumbItem}; the packet carries two fixed bytes, the
                    // item id, the number of indexes and the thumb's index. Write errors are
                    // ignored and the packet is closed after sending.
                    final Object[] array = (Object[])command2.data;
                    final ShopItemSprite shopItemSprite = (ShopItemSprite)array[0];
                    final ThumbItem thumbItem = (ThumbItem)array[1];
                    final int itemId = shopItemSprite.itemId;
                    final int[] indexes = { thumbItem.index };
                    final Packet packet = new Packet(108);
                    try {
                        packet.getStream().writeByte(15);
                        packet.getStream().writeByte(91);
                        packet.getStream().writeInt(itemId);
                        packet.getStream().writeInt(indexes.length);
                        for (int i = 0; i < indexes.length; ++i) {
                            packet.getStream().writeInt(indexes[0]);
                        }
                    }
                    catch (Exception e) {}
                    GameCommands.NetworkSender.send(packet);
                    packet.close();
                    break;
                }
            }
        }
    }
    
    /**
     * 0 when no cell has been selected yet.
     */
    public final int getSelectedCount() {
        if (this.selectedItem != null) {
            return this.selectedItem.count;
        }
        return 0;
    }
    
    /**
     * Mode 2 only: walks cells from the last down, stopping at the first non-ListItem. In each
     * cell the last slot whose key equals s is set to null and the count lowered; a cell reaching
     * 0 is removed and the strip repacked, so a cell holding two items with key s loses one per
     * call.
     */
    public final void removeItem(final String s) {
        if (this.mode == 2) {
            int i = this.getChildCount();
            while (--i >= 0 && this.getChild(i) instanceof ListItem) {
                final ListItem listItem = (ListItem)this.getChild(i);
                final ShopItem[] array = (ShopItem[])((Object[])listItem.data)[0];
                boolean found = false;
                int length = array.length;
                while (--length >= 0) {
                    if (array[length] != null && array[length].key.equals(s)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    array[length] = null;
                    if (--listItem.count <= 0) {
                        this.remove(listItem);
                        this.repack();
                    }
                }
            }
        }
    }
}
