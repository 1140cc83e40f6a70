package app.ui.areaselect;

import app.chat.ui.SlotView;
import app.farm.FarmScreen;
import app.farm.world.Assets;
import app.farm.world.WorldScene;
import app.ui.Config;
import app.ui.render.Theme;
import app.ui2.Container;
import app.ui2.Dialog;
import app.ui2.Screen;
import app.ui3.Command2;
import game.menu.MenuItem;
import game.menu.StringTable;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The shop screen ("SHOP_SCREEN"): one page of item rows. kind is the shop to ask the server for,
 * or -1 when the caller hands over the list itself; mode tells callers what the list holds (4: a
 * list the server replaces in place through optionLists[0]); tab is not used by the screen.
 */
public final class ShopScreen extends Screen {
    /**
     * Shown on the rows of items the player already owns.
     */
    public static Image lockIcon;
    /**
     * Static, so a list survives rebuilding the screen; reset() drops it. Slot 0 is the list shown.
     */
    public static Vector[] optionLists;
    public byte mode;
    private Container list;

    public ShopScreen(byte kind, byte mode, byte tab) {
        super(true);
        name = "SHOP_SCREEN";
        WorldScene.configureCanvas(this);
        this.mode = mode;
        rightListener = new Command2(3, StringTable.get(11), this);
        lockIcon = Assets.badges.badgeOn;
        if (optionLists == null) {
            optionLists = new Vector[1];
        }
        // A shop of its own is asked from the server.
        if (kind >= 0) {
            StringTable.openShop(kind);
        }
    }

    public final void setList(Vector items) {
        optionLists[0] = items;
        refreshMenu();
    }

    /**
     * Rebuilds the rows from optionLists[0], the first one focused.
     */
    public final void refreshMenu() {
        removeItem(list);
        list = new Container(0, Theme.barHeight, app.core.Screen.width, app.core.Screen.height - (Theme.barHeight << 1));
        int size = optionLists[0] == null ? 0 : optionLists[0].size();
        for (int i = 0; i < size; i++) {
            SlotView row = new SlotView((app.contract.Theme) optionLists[0].elementAt(i), app.core.Screen.width, Theme.titleHeight);
            row.font = Assets.normalFont;
            row.textFont = Assets.textFont;
            row.titleFont = Assets.titleFont;
            row.descFont = Assets.descFont;
            row.command = new Command2(1, StringTable.get(10), this);
            row.command.data = optionLists[0].elementAt(i);
            list.add(row);
        }
        addItem(list);
        list.scrollable = true;
        list.wrapAround = true;
        list.spacing = 0;
        list.setLayout(1);
        if (size > 0) {
            list.getChild(0).requestFocus();
        }
    }

    /**
     * Code 3 leaves the screen; code 1 on a shop of the shop list (mode 2) asks for its items, on an item of the
     * player's (mode 0) for all of them to wear or destroy; the soft-key areas go to Screen.
     */
    public final void handle(Object args) {
        Command2 command = (Command2) ((Object[]) args)[0];
        if (command.code == 3) {
            // the farm shop goes back to the board
            Screen.returnTo(Config.state == 27 ? FarmScreen.getInstance() : null);
            return;
        }
        if (command.code == 1 && mode == 2 && command.data instanceof MenuItem) {
            Dialog.showInfo();
            StringTable.openShop((byte) ((MenuItem) command.data).itemId);
            return;
        }
        if (command.code == 1 && mode == 0) {
            Dialog.showInfo();
            StringTable.reload();
            return;
        }
        super.handle(args);
    }

    /**
     * The farm shop and the shop list (mode 2) show the world loaded under their items, where an item tried stands;
     * the others are white.
     */
    public final void paintBackground() {
        if (Config.state == 27 || mode == 2) {
            FarmScreen.getInstance().paintBackground();
            return;
        }
        app.core.Screen.canvas.setColor(0xFFFFFF);
        app.core.Screen.canvas.fillRect(0, 0, app.core.Screen.width, app.core.Screen.height);
    }

    /**
     * Drops the kept lists, as on leaving the home or logging out.
     */
    public static void reset() {
        optionLists = null;
    }
}
