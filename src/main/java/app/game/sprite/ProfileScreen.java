package app.game.sprite;

import java.util.Vector;

import app.chat.ui.HudRenderer;
import app.effect.StripeBackground;
import app.farm.GameCommands;
import app.farm.Point2D;
import app.farm.world.Assets;
import app.farm.world.Utils;
import app.farm.world.WorldScene;
import vn.me.network.Packet;
import app.shop.item.ShopItem;
import app.ui.Config;
import app.ui.MainController;
import app.ui.areaselect.ShopScreen;
import app.ui.areaselect.AreaSelectScreen;
import app.ui.areaselect.ItemScreen;
import app.ui.item.ItemListScreen;
import app.ui2.Dialog;
import app.ui2.Screen;
import app.ui3.Command2;
import game.menu.StringTable;

/**
 * Farm view screen. The camera follows the local player or selectedItem, and pointer and text
 * input go to ScreenController.
 */
public final class ProfileScreen extends Screen
{
    // ─── UI State ──────────────────────────────────────────────────
    private Command2 leftCommand;   // Left softkey
    private Command2 rightCommand;  // Right softkey
    /**
     * Static and shared between instances. reloadItems refills it.
     */
    private static Vector pendingItems = new Vector(); // Copy of the local player's items

    // ─── Viewport Scroll ──────────────────────────────────────────
    private Point2D horizontalScroll = new Point2D(); // Horizontal scroll (X axis)
    private Point2D verticalScroll       = new Point2D(); // Vertical scroll (Y axis)

    // ─── Static ────────────────────────────────────────────────────
    public static ShopItem selectedItem; // When set, the camera follows this item instead of the local player

    /** When set, the normal right softkey is kept while on another player's farm. */
    public static boolean guestMode = false;

    // =============================================================
    // Constructor
    // =============================================================

    public ProfileScreen()
    {
        super(true);
        this.name = "PROFILE_SCREEN";

        // 1. Apply Scene configurations and HUD layouts
        WorldScene.configureCanvas(this);
        initInputField();

        // 2. Softkey actions
        this.leftCommand  = new Command2(0, StringTable.get(37), this);
        this.rightCommand = new Command2(1, StringTable.get(15), this);
        // Only the left softkey is set here. buildBarImage chooses the right one.
        this.leftListener  = this.leftCommand;

        // 3. Pick the right softkey
        buildBarImage();

        // 4. Load scene 29
        WorldScene.loadScene((byte)29);
    }

    /** Registers this screen and its softkeys with ScreenController. */
    public final void onHide()
    {
        // Default handling first, then this screen and its softkeys are recorded in
        // ScreenController.
        super.onHide();
        ScreenController.currentScreen = this;
        ScreenController.rightCommand    = this.rightListener;
        ScreenController.leftCommand = this.leftCommand;
    }

    /**
     * Handles the -6 and -5 keys for the input field of a screen.
     *
     * @param owner screen that owns the input field.
     * @param code key code.
     */
    public static void handleKey(Screen owner, int code)
    {
        switch (code) {
            case -6: // Toggle the input field
                // -6 hides a shown, empty field and shows a hidden, non-empty one. Any other
                // combination does nothing.
                if (owner.inputField.getText().length() == 0 && owner.root.remove(owner.inputField)) {
                    owner.inputField.focusable = false;
                    owner.removeItem(owner.inputField);
                    return;
                }
                if (owner.inputField.getText().length() > 0 && !owner.root.remove(owner.inputField)) {
                    owner.inputField.focusable = true;
                    owner.addItem(owner.inputField);
                    owner.inputField.requestFocus();
                    // When the text is exactly "*", a RewardPanel is created for the field and the
                    // field regains focus.
                    if ("*".equals(owner.inputField.getText())) {
                        RewardPanel panel = new RewardPanel(owner.inputField);
                        panel.showDialog(false);
                        owner.inputField.resetInput();
                        return;
                    }
                }
                break;
            case -5:
                // -5 always creates a RewardPanel for the field.
                RewardPanel panel = new RewardPanel(owner.inputField);
                panel.showDialog(false);
                break;
        }
    }

    /**
     * Command callback.
     *
     * @param args array whose first element is the command.
     */
    public final void handle(Object args)
    {
        Command2 command = (Command2)((Object[])args)[0];
        switch (command.code) {
            case -6:
            case -5:
                handleKey(this, command.code);
                return;
            case 0: { // Options menu
                Screen owner = this;
                Vector options;
                // A farm other than the player's home gets the shorter menu.
                if (Config.selectedIndex != Config.profile.homeId) {
                    // Another player's farm — limited options
                    options = new Vector();
                    // These entries are handled by MainController, not by this screen.
                    options.addElement(new Command2(24, StringTable.get(25), MainController.instance));
                    options.addElement(new Command2(31, StringTable.get(23),  MainController.instance));
                    options.addElement(new Command2(0, StringTable.get(277), MainController.instance));
                } else {
                    // Own farm — full options
                    options = new Vector();
                    // Codes 4 and 17 come back to this screen's handle.
                    options.addElement(new Command2(4,  StringTable.get(284), owner));
                    options.addElement(new Command2(24, StringTable.get(25), MainController.instance));
                    options.addElement(new Command2(31, StringTable.get(23),  MainController.instance));
                    options.addElement(new Command2(0, StringTable.get(277), MainController.instance));
                    options.addElement(new Command2(17, StringTable.get(310), owner));
                }
                app.core.Screen.current.showMenu(options, 0);
                return;
            }
            case 1: {// Right softkey: ask before leaving
                // Confirming leads to code 21. Cancel leaves the screen as it is.
                Dialog.showChoice(StringTable.get(86), new Command2(21, StringTable.get(59), this), Command2.cancelCommand);
                return;
            }
            case 2: { // Open item list
                // Refreshes pendingItems first, though the list shown is the player's item vector
                // itself.
                reloadItems();
                ShopScreen screen = new ShopScreen((byte)-1, (byte)0, (byte)1);
                screen.setList(PlayerSprite.localPlayer.items);
                screen.showScreen(1, true);
                return;
            }
            case 3: {
                reloadItems();
                StringTable.reload();
                Dialog.showInfo();
                return;
            }
            case 4: { // Sub-menu
                Screen owner = this;
                Vector options = new Vector();
                options.addElement(new Command2(2, StringTable.get(285), owner));
                // Code 23 is offered only on the player's own farm.
                if (Config.selectedIndex == Config.profile.homeId) {
                    options.addElement(new Command2(23, StringTable.get(286), owner));
                }
                app.core.Screen.current.showMenu(options, 0);
                return;
            }
            case 17: { // Sub-menu handled by MainController
                Vector options = new Vector();
                options.addElement(new Command2(39, StringTable.get(24), MainController.instance));
                options.addElement(new Command2(4, StringTable.get(62), MainController.instance));
                options.addElement(new Command2(8, StringTable.get(231), MainController.instance));
                options.addElement(new Command2(41, "M\u1edf c\u1eeda nh\u00e0", MainController.instance));
                options.addElement(new Command2(42, "Kh\u00f3a c\u1eeda nh\u00e0", MainController.instance));
                options.addElement(new Command2(23, StringTable.get(294), MainController.instance));
                options.addElement(new Command2(40, StringTable.get(555), MainController.instance));
                app.core.Screen.current.showMenu(options, 0);
                return;
            }
            case 21: // Leave: reset the scene and go to area selection
                // Leaving tells the server, then clears scene state, assets and objects. The gc
                // call runs after the clearing and before area selection loads.
                Dialog.showDefaultMessage();
                GameCommands.leaveHome(Config.selectedIndex, Config.profile.homeId);
                Config.state = 0;
                StripeBackground bg = new StripeBackground();
                bg.invalidate();
                Screen.tasks.addElement(bg);
                WorldScene.resetState();
                ShopScreen.reset();
                Assets.clearAssets();
                WorldScene.clearObjects();
                System.gc();
                WorldScene.resetScene();
                new AreaSelectScreen().show(0);
                return;
            case 23: { // Send message 108
                Packet msg = new Packet(108);
                try {
                    // The payload is the bytes 8, 6, 1. A write exception is swallowed and the
                    // message is still sent.
                    msg.output().writeByte(8);
                    msg.output().writeByte(6);
                    msg.output().writeByte(1);
                } catch (Exception e) {}
                GameCommands.NetworkSender.send(msg);
                // Closed only after sending.
                msg.close();
                Dialog.showInfo();
                return;
            }
            case 30: // Ask before going home
                // Confirming leads to code 31.
                Dialog.showChoice(StringTable.get(325), new Command2(31, StringTable.get(59), this), Command2.cancelCommand);
                return;
            case 31: // Return to own farm
                Dialog.showInfo();
                // Sends the profile update before requesting the home farm.
                GameCommands.leaveHome(Config.selectedIndex, Config.profile.homeId);
                GameCommands.requestFarm(Config.profile.homeId);
                return;
            default:
                super.handle(args);
                return;
        }
    }

    // =============================================================
    // Internal
    // =============================================================

    /**
     * Copies all elements of src into dest.
     *
     * @param src  source list.
     * @param dest target list.
     */
    private static void copyItems(Vector src, Vector dest)
    {
        // A null source leaves dest untouched. Otherwise dest is emptied first so it ends as an
        // in-order copy.
        if (src != null) {
            if (dest == null) dest = new Vector();
            dest.removeAllElements();
            for (int idx = 0; idx < src.size(); idx++) {
                dest.addElement(src.elementAt(idx));
            }
        }
    }

    /**
     * Copies the local player's items into pendingItems.
     */
    public static void reloadItems()
    {
        copyItems(PlayerSprite.localPlayer.items, pendingItems);
    }

    // =============================================================
    // Item Management
    // =============================================================

    /**
     * Replaces items of the same kind with the incoming one (kinds 5 and 10 count as one),
     * toggling it when the same key is already present.
     *
     * @param inventory item list.
     * @param incoming  item to apply.
     * @param addMode   when set, a toggled item is not added again.
     */
    public static void toggleItem(Vector inventory, ShopItem incoming, boolean addMode)
    {
        // Null inventory or item does nothing.
        if (incoming == null || inventory == null) return;
        boolean wasEquipped = false;
        for (int i = 0; i < inventory.size(); i++) {
            ShopItem existing = (ShopItem)inventory.elementAt(i);
            // Kinds 5 and 10 replace each other as if they were one kind.
            if (existing.kind3 == incoming.kind3 || (existing.kind3 == (byte)5 && incoming.kind3 == (byte)10) || (
                    incoming.kind3 == (byte)5 && existing.kind3 == (byte)10)) {
                inventory.removeElementAt(i);
                // Steps back so the element shifted into slot i is not skipped.
                i--;
                // Same key means a toggle: ownership flips and both objects share the new value.
                if (existing.key.equals(incoming.key)) {
                    incoming.owned = !incoming.owned;
                    existing.owned = incoming.owned;
                    wasEquipped    = true;
                } else {
                    existing.owned = false;
                    incoming.owned = true;
                }
            }
        }
        // The item is added and marked owned unless a same-key item was toggled while addMode is
        // set. ensureBaseItems runs on both paths.
        if (!wasEquipped || !addMode) {
            inventory.addElement(incoming);
            incoming.owned = true;
            PlayerSprite.ensureBaseItems(inventory, Config.profile.baseSlots);
            return;
        }
        PlayerSprite.ensureBaseItems(inventory, Config.profile.baseSlots);
    }

    // =============================================================
    // Input Handling
    // =============================================================

    /**
     * Key event (action 0 pressed, 1 released); passed to ScreenController when the default handling does not take it.
     *
     * @return true if the default handling took the event.
     */
    public final boolean keyPressed(int action, int key)
    {
        // ScreenController only sees moves the default handling did not take.
        if (super.keyPressed(action, key)) return true;
        ScreenController.checkMove(action, key);
        return false;
    }

    /**
     * Pointer drag event callback.
     *
     * @param width pointer x.
     * @param height pointer y.
     */
    public final void onPointerDrag(int width, int height)
    {
        super.onPointerDrag(width, height);
        ScreenController.dragAt(width, height);
    }

    /**
     * Pointer pressed event callback.
     *
     * @param width pointer x.
     * @param height pointer y.
     */
    public final void onPointerPressed(int width, int height)
    {
        super.onPointerPressed(width, height);
        ScreenController.pressAt(width, height);
    }

    /**
     * Pointer released event callback.
     *
     * @param x pointer x.
     * @param y pointer y.
     */
    public final void onPointerReleased(int x, int y)
    {
        super.onPointerReleased(x, y);
        // Release ignores coordinates and releases everything.
        ScreenController.releaseAll();
    }

    // =============================================================
    // Screen Lifecycle
    // =============================================================

    /** Runs the default handling only while the background layer is visible. */
    public final void paint()
    {
        // Focus handling is skipped while the background layer is hidden.
        if (WorldScene.bgLayerVisible) {
            super.paint();
        }
    }

    /** Called when screen becomes visible — refreshes viewport bounds. */
    public final void onShow()
    {
        super.onShow();
        // Viewport is refreshed after the default onShow.
        WorldScene.updateViewport();
    }

    // =============================================================
    // Painting
    // =============================================================

    /**
     * Draws the scene, sprites and HUD.
     */
    public final void paintBackground()
    {
        // Paint order sets layering: letterbox, background, objects, sprites, HUD, then the
        // warning icon on top.
        WorldScene.fillLetterbox();
        WorldScene.setOffset(-this.horizontalScroll.offset, -this.verticalScroll.offset);
        WorldScene.drawBackground();
        WorldScene.drawObjects();
        ScreenController.updateSprites();
        HudRenderer.drawStatus(Config.profile, true);
        ItemListScreen.drawOverlay();
        WorldScene.drawWarningIcon();
    }

    /**
     * Passes entered text on to ScreenController.
     *
     * @param eventString text.
     */
    public final void onTextEntered(String eventString)
    {
        ScreenController.submitText(eventString);
    }

    // =============================================================
    // Logic Update
    // =============================================================

    /** Per-frame update — updates player movement, scroll tracking, and effects. */
    public final void refresh()
    {
        super.refresh();
        // Cleared every frame before slots refresh.
        PlayerSprite.localPlayer.moving = false;
        ScreenController.refreshSlots();
        int targetX, targetY;
        if (selectedItem != null) {
            // Makes the followed point the view centre, clamped to [0, maxX] and [0, maxY].
            targetX = Utils.clamp(selectedItem.originX - app.core.Screen.centerX, 0, WorldScene.maxX);
            targetY = Utils.clamp(selectedItem.originY - app.core.Screen.centerY, 0, WorldScene.maxY);
        } else {
            targetX = Utils.clamp(PlayerSprite.localPlayer.originX - app.core.Screen.centerX, 0, WorldScene.maxX);
            // The extra 45 places the player below centre. With posY 300 and centerY 160, the
            // target is 95, so the player is drawn at 205.
            targetY = Utils.clamp(PlayerSprite.localPlayer.originY - app.core.Screen.centerY - 45, 0, WorldScene.maxY);
        }
        this.horizontalScroll.target = targetX;
        this.horizontalScroll.step();
        this.verticalScroll.target = targetY;
        this.verticalScroll.step();
        WorldScene.updateObjects();
        Assets.updateAssets();
    }

    // =============================================================
    // Shop Selection Handling
    // =============================================================

    /**
     * Shows the given items, either in the open shop screen or in a new item screen.
     *
     * @param options item list.
     */
    public static void openOptions(Vector options)
    {
        // Assumes the current screen is a Screen. One named SHOP_SCREEN is treated as an
        // ShopScreen.
        if (app.core.Screen.current.name.equals("SHOP_SCREEN")) {
            ShopScreen current = (ShopScreen)app.core.Screen.current;
            if (current.mode == (byte)4) {
                // Mode 4 shop screens take the new list in place instead of opening a new screen.
                current.optionLists[0] = options;
                // In multi-select mode, the player's items are synced before the menu is
                // refreshed.
                if (!ScreenController.multiSelect) {
                    current.refreshMenu();
                    return;
                }
                syncItems(options);
                current.refreshMenu();
                return;
            }
        }
        if (!ScreenController.multiSelect) {
            // Single selection uses mode 5. Multi-select uses mode 1 with the player's current
            // items preselected.
            ItemScreen screen = new ItemScreen((byte)5);
            screen.showDialog(true);
            screen.setItems(options);
            return;
        }
        syncItems(options);
        ItemScreen owner = new ItemScreen((byte)1);
        owner.setSelection(PlayerSprite.localPlayer.items);
        owner.showDialog(true);
        owner.setItems(options);
    }

    /**
     * Replaces the local player's items that share a key with an item of source.
     *
     * @param source new items.
     */
    private static void syncItems(Vector source)
    {
        // Remove plus add keeps the size unchanged, so itemCount stays valid.
        int itemCount    = PlayerSprite.localPlayer.items.size();
        int sourceCount = source.size();
        for (int i = 0; i < sourceCount; i++) {
            ShopItem src     = (ShopItem)source.elementAt(i);
            for (int j = 0; j < itemCount; j++) {
                ShopItem avatars  = (ShopItem)PlayerSprite.localPlayer.items.elementAt(j);
                ShopItem scrolls = avatars;
                // Each source item replaces only the first item with the same key. Its image is
                // carried over.
                if (avatars.key.equals(src.key)) {
                    src.image = scrolls.image;
                    PlayerSprite.localPlayer.items.removeElement(scrolls);
                    PlayerSprite.localPlayer.items.addElement(src);
                    break;
                }
            }
        }
        // Replacements are appended at the end, so the list is re-sorted afterwards.
        PlayerSprite.sortByPriority(PlayerSprite.localPlayer.items);
    }
    // =============================================================
    // Softkeys
    // =============================================================

    /** Sets the right softkey: "go home" on another player's farm unless guestMode is set. */
    public final void buildBarImage()
    {
        // When visiting without guestMode, the right softkey is code 30 (go-home prompt).
        // Otherwise it is code 1 (leave prompt).
        if (Config.selectedIndex != Config.profile.homeId && !guestMode) {
            this.rightListener = new Command2(30, StringTable.get(60), this);
        } else {
            this.rightListener = this.rightCommand;
        }
    }
}
