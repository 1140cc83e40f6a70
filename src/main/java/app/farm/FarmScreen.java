package app.farm;

import app.chat.ui.HudRenderer;
import app.chat.ui.ListScreen;
import app.farm.world.Utils;
import app.farm.world.WorldScene;
import app.game.barn.BarnPanel;
import app.game.barn.Connection;
import app.game.sprite.ProfileScreen;
import app.game.sprite.TileHighlight;
import app.map.MapScreen;
import app.shop.item.ShopItemSprite;
import app.ui.Config;
import app.ui.areaselect.ShopScreen;
import app.ui.areaselect.AreaSelectScreen;
import app.ui.render.Theme;
import app.ui2.Dialog;
import app.ui2.Screen;
import app.ui3.Command2;
import game.menu.StringTable;

import java.util.Vector;

/**
 * The farm board (state 27): the own farm's objects and barn, drawn as the home draws its world, a strip of items
 * (actionMenu) along the bottom, and the item picked from it (pickedItem) on a cursor that the arrow keys move from
 * the middle of one of the board's cells of CELL pixels to the next. Fire on a free cell places the item there, on an
 * object uses it on the object.
 */
public final class FarmScreen extends Screen {
    /** The board's cells are this many pixels square; placeItem gets a cell by its index, row by row. */
    public static final int CELL = 16;
    /** Set while a request of the board is on its way. */
    public static boolean isBusy;
    private static FarmScreen instance;
    public int currentState;
    public ListScreen actionMenu;
    public ShopItemSprite pickedItem;
    private int cursorX;
    private int cursorY;
    private TileHighlight cursor = new TileHighlight((byte) 0, 0, 0, -CELL / 2, -CELL / 2, CELL, CELL, null);

    public static FarmScreen getInstance() {
        if (instance == null) {
            instance = new FarmScreen();
        }
        return instance;
    }

    private FarmScreen() {
        super(true);
        name = "FARM_SCREEN";
        leftListener = new Command2(1, StringTable.get(37), this);
        rightListener = new Command2(4, StringTable.get(15), this);
    }

    /**
     * Builds the item strip, 40 px high along the bottom.
     */
    public final void buildStrip() {
        actionMenu = new ListScreen(null, null, null);
        actionMenu.setBounds(Theme.iconMargin, app.core.Screen.height - 80, app.core.Screen.width - (Theme.iconMargin << 1), 40);
    }

    /**
     * The board shown with a new strip of these items and counts: Chọn picks one to place, the soft keys are the
     * board's.
     */
    public final void showBoard(Vector items, Vector counts) {
        removeItem(actionMenu);
        buildStrip();
        actionMenu.setItems((byte) 0, items, counts, leftListener, new Command2(1, StringTable.get(10), actionMenu),
                rightListener);
        currentState = 0;
        pickedItem = null;
        WorldScene.configureCanvas(this);
        refreshMenu();
        show(0);
        actionMenu.getChild(0).requestFocus();
    }

    /**
     * Puts the strip back on the board.
     */
    public final void refreshMenu() {
        removeItem(actionMenu);
        addItem(actionMenu);
    }

    /**
     * Takes the strip and the picked item off the board.
     */
    public final void hideStrip() {
        removeItem(actionMenu);
        pickedItem = null;
    }

    /**
     * The cursor starts on the board's cell at this point of the canvas, at the cell's middle.
     */
    public final void setCursorPosition(int x, int y) {
        cursorX = Utils.clamp(x - WorldScene.offsetX, 0, WorldScene.mapPixelWidth - 1) / CELL * CELL + CELL / 2;
        cursorY = Utils.clamp(y - WorldScene.offsetY, 0, WorldScene.mapPixelHeight - 1) / CELL * CELL + CELL / 2;
    }

    /**
     * The picked item follows the cursor from now on.
     */
    public final void startPlacing() {
        currentState = 1;
    }

    /**
     * While an item is picked, the arrow keys move the cursor a cell, fire puts the item there and the right soft key
     * puts it back on the strip.
     */
    public final boolean keyPressed(int action, int key) {
        if (currentState != 1 || pickedItem == null) {
            return super.keyPressed(action, key);
        }
        if (action == 0 && key >= -4 && key <= -1) {
            cursorX = Utils.clamp(cursorX + (key == -3 ? -CELL : key == -4 ? CELL : 0), CELL / 2,
                    WorldScene.mapPixelWidth - CELL / 2);
            cursorY = Utils.clamp(cursorY + (key == -1 ? -CELL : key == -2 ? CELL : 0), CELL / 2,
                    WorldScene.mapPixelHeight - CELL / 2);
        } else if (action == 1 && key == -5) {
            put();
        } else if (action == 0 && key == -7) {
            putBack();
        }
        return true;
    }

    /**
     * The strip slides back onto the board and the picked item leaves the cursor.
     */
    private void putBack() {
        currentState = 0;
        actionMenu.targetY = app.core.Screen.height - 80;
        refreshMenu();
    }

    /**
     * The picked item used on the object under the cursor (the strip's code 3, on the object's slot), else placed on
     * the cursor's cell; the board comes back from the server. The strip is back at once, as a refusal sends no board.
     */
    private void put() {
        putBack();
        Connection target = objectAt();
        if (target != null) {
            ThumbItem object = new ThumbItem();
            object.index = target.getSlot();
            Command2 use = new Command2(3, "", actionMenu);
            use.data = new Object[] { pickedItem, object };
            actionMenu.handle(new Object[] { use });
        } else {
            GameCommands.placeItem(cursorY / CELL * (WorldScene.mapPixelWidth / CELL) + cursorX / CELL,
                    pickedItem.itemId);
            Dialog.showInfo();
        }
    }

    private Connection objectAt() {
        for (int i = WorldScene.farmObjects.size(); --i >= 0;) {
            Connection object = (Connection) WorldScene.farmObjects.elementAt(i);
            if (object.containsPoint(cursorX, cursorY)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Code 1 (Tùy chọn) offers the farm shop (5, as the empty strip's Đồng ý), the list of the objects (2), the barn
     * (3: the last animal kept there let out) and leaving (4) for the area select.
     */
    public final void handle(Object args) {
        Command2 command = (Command2) ((Object[]) args)[0];
        switch (command.code) {
            case 1: {
                Vector options = new Vector();
                options.addElement(new Command2(5, "C\u1eeda h\u00e0ng", this));
                options.addElement(new Command2(2, StringTable.get(510), this));
                options.addElement(new Command2(3, "Chu\u1ed3ng", this));
                options.addElement(new Command2(4, StringTable.get(15), this));
                showMenu(options, 0);
                return;
            }
            case 2:
                MapScreen.showMarkerMenu(false, 0);
                return;
            case 5:
                new ShopScreen((byte) 27, (byte) 0, (byte) 0).show(1);
                return;
            case 3:
                for (int i = WorldScene.objects.size(); --i >= 0;) {
                    if (WorldScene.objects.elementAt(i) instanceof BarnPanel) {
                        BarnPanel barn = (BarnPanel) WorldScene.objects.elementAt(i);
                        if (barn.items != null && !barn.items.isEmpty()) {
                            Dialog.showInfo();
                            barn.removeItem(((Connection) barn.items.lastElement()).data.name);
                        }
                    }
                }
                return;
            case 4:
                Config.state = 0;
                MapScreen.focusTarget = null;
                ProfileScreen.selectedItem = null;
                WorldScene.clearObjects();
                WorldScene.resetScene();
                new AreaSelectScreen().show(0);
                return;
            default:
                super.handle(args);
        }
    }

    public final void refresh() {
        super.refresh();
        WorldScene.updateObjects();
    }

    /**
     * The board as the home draws its world, with the camera on the item tried from the shop, the picked item's cursor,
     * the object the list pointed at, or else the middle; the cursor's cell is outlined, marked when an object stands
     * there, with the picked item on it.
     */
    public final void paintBackground() {
        int x = WorldScene.mapPixelWidth >> 1;
        int y = WorldScene.mapPixelHeight >> 1;
        if (ProfileScreen.selectedItem != null) {
            x = ProfileScreen.selectedItem.originX;
            y = ProfileScreen.selectedItem.originY;
        } else if (currentState == 1) {
            x = cursorX;
            y = cursorY;
        } else if (MapScreen.focusTarget instanceof Connection) {
            x = MapScreen.focusTarget.originX;
            y = MapScreen.focusTarget.originY;
        }
        WorldScene.fillLetterbox();
        WorldScene.setOffset(-Utils.clamp(x - app.core.Screen.centerX, 0, WorldScene.maxX),
                -Utils.clamp(y - app.core.Screen.centerY, 0, WorldScene.maxY));
        WorldScene.drawBackground();
        WorldScene.drawObjects();
        if (currentState == 1 && pickedItem != null) {
            app.core.Screen.canvas.translate(WorldScene.offsetX, WorldScene.offsetY);
            cursor.originX = cursorX;
            cursor.originY = cursorY;
            cursor.drawHighlight(objectAt() != null);
            if (pickedItem.icon != null) {
                app.core.Screen.canvas.drawImage(pickedItem.icon, cursor.originX, cursor.originY, 33);
            }
            app.core.Screen.canvas.translate(-WorldScene.offsetX, -WorldScene.offsetY);
        }
        HudRenderer.drawStatus(Config.profile, true);
    }
}
