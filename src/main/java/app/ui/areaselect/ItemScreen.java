/*
 * A panel that slides in from the right edge and lists profiles, shop items or areas in one of six
 * modes, 0 to 5. The mode decides the soft commands set in the constructor, how setItems or
 * setItemsForTarget builds rows, and which command codes handle() acts on. The caller constructs
 * the panel, may call setSelection, then fills it, and the fill method calls showList to add the
 * row container and show the dialog. Every row, menu and confirm command routes back to handle(),
 * which switches on mode and then on Command2.code, so one code means different actions in
 * different modes. close() moves the slide target off-screen, and update() pops the dialog once it
 * has moved past the edge.
 */
package app.ui.areaselect;

import app.ui.Config;
import app.ui.MainController;
import app.farm.FarmScreen;
import app.farm.GameCommands;
import app.farm.ThumbItem;
import app.game.sprite.ProfileScreen;
import app.shop.item.ShopEntry;
import app.farm.world.Assets;
import app.farm.world.WorldScene;
import app.shop.item.ShopItem;
import app.chat.ui.SlotView;
import game.menu.StringTable;
import vn.me.network.Packet;
import app.ui2.Component;
import app.ui2.Container;
import app.ui2.Dialog;
import app.ui2.EmoticonFont;
import app.ui2.ListDialog;
import app.ui2.InputField;
import app.ui2.LabelItem;
import app.ui2.MenuList;
import app.ui2.Screen;
import app.ui2.ToggleItem;
import app.ui3.Command2;
import app.contract.Listener;
import app.model.Frame;
import app.ui.render.ResourceImages;
import app.ui.render.Theme;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Acts as the Listener for every Command2 it creates, so each row, menu and confirm action returns
 * to handle() on the same instance and shares its fields.
 */
public final class ItemScreen extends Dialog implements Listener {

    /**
     * Picks the width, soft commands, row layout and handler branch. Only the values 0 to 5 have
     * cases anywhere in the class.
     */
    public byte mode;

    /**
     * The entries behind the rows. In modes 0 and 3 the current profile is skipped, so the rows
     * can be fewer than the entries.
     */
    private Vector items = new Vector();
    /**
     * Replaced with a new Container on each fill call. Every handler reads rows and focus from it.
     */
    private Container list = new Container();
    private EmoticonFont font;
    /**
     * The height of the header image plus one line of text from the shared text drawer.
     */
    private int headerHeight;
    private int spacing;
    private int selectedIndex;
    private int backgroundWidth;
    /**
     * Static, so every ItemScreen shares it and each constructor overwrites it before sizing
     * itself.
     */
    private static int panelWidth = 100;

    /**
     * Holds the entries marked by the handlers. Mode 0 collects profiles removed from the list,
     * and mode 1 collects the items toggled on. setSelection can replace it with the caller's own
     * vector.
     */
    private Vector selection = new Vector();
    /**
     * A snapshot of the selection taken in setSelection. Mode 1 restores it when the user discards
     * changes.
     */
    private Vector originalSelection = new Vector();

    /**
     * Once set by close(), handle() ignores every further command while the panel slides out.
     */
    private boolean closing = false;
    /**
     * Set by the mode 1 toggle. It decides whether the back command asks for confirmation or
     * closes at once.
     */
    private boolean changed = false;
    /**
     * Mode 2 stores the ShopItem being bought here. Mode 3 stores the focused row component for
     * its menu actions.
     */
    private Object selectedObject;
    /**
     * Becomes true when there are more than 21 entries.
     */
    private boolean scrollable;
    /**
     * Mode 4 only. Its command carries the target number that turns typed input into an area id.
     */
    private InputField inputField;
    /**
     * While true, update() sets the icon of every row on each call.
     */
    private boolean loadIcons;

    /**
     * The background image width minus one icon margin on each side. For example, a 120px
     * background with a 4px margin gives 112px rows.
     */
    private static final int ITEM_WIDTH =
            (Assets.ui.background.getWidth() - (Theme.iconMargin << 1));
    /**
     * The entry picked through a row's "Menu" right command in modes 1 and 5. The details and
     * destroy codes read it later.
     */
    private Object pendingItem;

    /**
     * Sets up geometry and soft commands only. Rows appear once setItems or setItemsForTarget
     * runs.
     */
    public ItemScreen(byte mode) {
        this.mode = mode;
        this.persistent = true;

        // Modes 0 and 3 get 100px and the other modes 70px. Mode 4 gets 130px, or the screen width
        // minus two margins on narrow screens. For example, a 128px screen with a 4px margin gives
        // 120px.
        switch (mode) {
            case 0:
            case 3:
                ItemScreen.panelWidth = 100;
                break;
            case 4:
                if (app.core.Screen.width > 130)
                    ItemScreen.panelWidth = 130;
                else
                    ItemScreen.panelWidth = app.core.Screen.width
                            - (Theme.iconMargin << 1);

                break;
            default:
                ItemScreen.panelWidth = 70;
        }

        // The panel starts just past the right edge (x = app.core.Screen.width) and slides to targetX. The
        // height leaves one itemHeight row free, plus the 1px top offset and a 1px gap.
        this.setBounds(app.core.Screen.width, 1, ItemScreen.panelWidth, app.core.Screen.height
                - Theme.itemHeight - 2);
        // This slide target puts the panel's right edge flush with the screen. For example, a
        // 240px screen and a 100px panel give 140.
        this.targetX = app.core.Screen.width - ItemScreen.panelWidth;

        // items is still empty here, so size() - 1 is -1. Any non-negative recordCount is
        // therefore reset to 0, and only a negative value survives.
        this.selectedIndex = Config.recordCount;
        if (this.selectedIndex > this.items.size() - 1) { this.selectedIndex = 0; }

        this.font = Assets.TextDrawer;
        this.headerHeight = Assets.ui.header.getHeight()
                + Assets.TextDrawer.lineHeight();
        this.spacing = 3;

        this.backgroundWidth = Assets.ui.background.getWidth();
        // Every mode gets a left command with code 0, which each handle() branch treats as back or
        // close. Only mode 4 also gets a right command, code 6, which opens its area menu.
        switch (this.mode)
        {
            case 0:
            case 5:
                this.leftCommand =
                        new Command2(0, StringTable.get(11),
                                this);
                break;
            case 1:
            case 2:
            case 3:
                this.leftCommand =
                        new Command2(0,
                                StringTable.get(46), this);
                break;

            case 4:
                this.leftCommand =
                        new Command2(0, StringTable.get(11),
                                this);
                this.rightCommand =
                        new Command2(6, StringTable.get(37),
                                this);
                break;
        }

        // loadIcons starts true so the first update() assigns icons to the freshly built rows.
        this.closing = false;
        this.loadIcons = true;
    }

    /**
     * Clears any other dialogs first, so the panel opens alone. In state 27 it also hides the farm
     * strip and sets the farm screen state to 3.
     */
    public final void showDialog(boolean showNow) {
        app.core.Screen.current.clearDialogs();
        super.showDialog(showNow);
        if (Config.state == 27) {
            FarmScreen.getInstance().hideStrip();
            FarmScreen.getInstance().currentState = 3;
        }

    }

    /**
     * Rebuilds the rows for modes 0, 1, 2, 3 and 5. Mode 4 has no case here, so its list stays
     * empty and unshown; setItemsForTarget fills that mode.
     */
    public final void setItems(Vector items) {
        this.items = items;
        // Drops the dialog's old children before showList adds the new container.
        this.clear();

        if (this.list != null) {
            this.list.clear();
            this.list = null;
        }

        // The container fills the panel minus one icon margin on each side.
        this.list =
                new Container(0, 1, this.width
                        - (Theme.iconMargin << 1),
                        this.height - (Theme.iconMargin << 1));

        int flexerSize = items.size();
        this.scrollable = flexerSize > 21;
        int itemHeight = 60;
        // Each row is 60px tall, and two extra rows are reserved. For example, 10 entries give a
        // preferred height of 720px.
        this.list.preferredSize = new app.model.Point(this.width, (flexerSize + 2) * itemHeight);

        switch (this.mode) {
            case 0:
            {
                Image btnProfileImg =
                        ResourceImages.loadImage("/profile.dat", 58);
                Image btnSkinImg =
                        ResourceImages.loadImage("/profile.dat", 57);
                // With more than 20 entries the per-item icon loading in update() is turned off.
                // Each row then gets one of the two images loaded above, chosen by the entry's
                // type.
                if (flexerSize > 20) { this.loadIcons = false; }

                LabelItem showItem;

                for (int i = 0; i < flexerSize; i++) {
                    ThumbItem shopItem =
                            (ThumbItem) this.items.elementAt(i);
                    // The current profile's own entry is skipped, so after a skip the list
                    // positions no longer line up with the positions in items. The handlers
                    // therefore read the entry from the row at selectedIndex, not from items.
                    if (shopItem.index == Config.profile.index) continue;

                    // Records each listed profile's index and label in the buddy id cache as the
                    // rows are built.
                    MainController.cacheEntry(BuddyScreen.buddyIds, shopItem.index,
                            shopItem.label);

                    // Row command code 4 makes the mode 0 handler remember the focused index and
                    // open the action menu.
                    Command2 cmdSellItem =
                            new Command2(4,
                                    StringTable.get(247), this);

                    showItem =
                            this.createItem(ItemScreen.ITEM_WIDTH,
                                    shopItem.label, null,
                                    cmdSellItem, shopItem, 0);

                    if (!this.loadIcons) {
                        if (shopItem.type == 1)
                            showItem.setIcon(btnSkinImg);
                        else
                            showItem.setIcon(btnProfileImg);
                    }

                    this.list.add(showItem);
                }
                this.showList();
                break;
            }
            // Mode 1 rows toggle an item with code 1, and the label shows whether the item is
            // owned. The "Menu" right command, code 5, stores the entry and offers details or
            // destroy.
            case 1:
                for (int i = 0; i < flexerSize; i++) {
                    ShopItem shopItem =
                            (ShopItem) this.items.elementAt(i);
                    Command2 shopItemCmd;
                    if (shopItem.owned) {
                        shopItemCmd =
                                new Command2(1,
                                        StringTable.get(254), this);
                    } else {
                        shopItemCmd =
                                new Command2(1,
                                        StringTable.get(255), this);
                    }
                    // A new "Menu" command is made for each row because createItem writes the
                    // row's entry into its data.
                    this.list.add(this.createItem(ItemScreen.ITEM_WIDTH, "", new Command2(5, "Menu", this), shopItemCmd, shopItem, 1));

                }
                this.showList();
                break;
            // Mode 2 rows open the select-or-buy menu with code 1 and show the item info with
            // right command code 2.
            case 2:
                for (int i = 0; i < flexerSize; i++) {
                    ShopItem shopItem =
                            (ShopItem) this.items.elementAt(i);
                    this.list.add(this.createItem(ItemScreen.ITEM_WIDTH, "",
                            new Command2(2, StringTable.get(79),
                                    this),
                            new Command2(1,
                                    StringTable.get(247), this),
                            shopItem, 0));
                }
                this.showList();
                break;
            // Works like mode 0, but without placeholder icons or a right command. Row code 4
            // stores the focused row and opens the visit, select and add-friend menu.
            case 3:
                for (int i = 0; i < flexerSize; i++) {
                    ThumbItem item =
                            (ThumbItem) this.items.elementAt(i);
                    if (item.index == Config.profile.index) continue;
                    MainController.cacheEntry(BuddyScreen.buddyIds, item.index,
                            item.label);
                    this.list.add(this.createItem(ItemScreen.ITEM_WIDTH, item.label,
                            null,
                            new Command2(4,
                                    StringTable.get(247), this),
                            item, 0));
                }
                this.showList();
                break;

            // Mode 5 rows use the item with code 1. The "Menu" right command, code 3, stores the
            // entry and offers details or destroy.
            case 5:
                for (int i = 0; i < flexerSize; i++) {
                    // A separate command per row is needed because createItem overwrites its data
                    // with that row's entry.
                    Command2 cmdRecycleItem =
                            new Command2(1,
                                    StringTable.get(255), this);
                    ShopItem item =
                            (ShopItem) this.items.elementAt(i);
                    this.list.add(this.createItem(ItemScreen.ITEM_WIDTH, "", new Command2(3, "Menu", this), cmdRecycleItem, item, 1));
                }
                this.showList();
                break;
        }
    }

    /**
     * Fills the panel for mode 4 from area entries. The boxed target goes into the input field's
     * command and into every row's command data, where codes 1 and 3 of the mode 4 handler read
     * it.
     */
    public final void setItemsForTarget(int target, Vector items) {
        this.items = items;
        this.clear();

        if (this.list != null) {
            this.list.clear();
            this.list = null;
        }

        Integer targetInt = new Integer(target);

        // The field's code 3 command carries the target, so typed input can later be combined with
        // it.
        this.inputField = new InputField();
        this.inputField.command =
                new Command2(3, StringTable.get(59), this);
        this.inputField.command.data = targetInt;

        this.list =
                new Container(0, 1, this.width
                        - (Theme.iconMargin << 1),
                        this.height - (Theme.iconMargin << 1));

        int flexerSize = items.size();
        this.scrollable = flexerSize > 21;
        int itemHeight = 60;
        this.list.preferredSize = new app.model.Point(this.width, (flexerSize + 2) * itemHeight);

        switch (this.mode) {
            case 4: {
                // keep the panel clear of the screen title
                if (app.core.Screen.current.title != null) {
                    // Moves the panel down one row and shrinks it by the same amount. Setting
                    // targetY keeps the slide target equal to the new position.
                    y += Theme.itemHeight;
                    this.targetY = y;

                    this.height -= Theme.itemHeight;
                }

                // The frame is inset by one margin on each side. ListFactory lays the rows out
                // inside it.
                Frame container =
                        new Frame(0, Theme.iconMargin, this.width
                                - (Theme.iconMargin << 1),
                                this.height - (Theme.iconMargin << 1));

                Command2 rightCommand = null;
                // Code 1 is the row action, which the mode 4 handler treats as entering the
                // focused area.
                Command2 cmd = new Command2(1, StringTable.get(140), this);

                this.list = ListFactory.create(container,
                        items, null, cmd, rightCommand, Theme.titleHeight);

                // Every child is cast to SlotView, so ListFactory must produce only SlotView rows.
                // Each one gets layout 1 and the target as its command data.
                for (int i = this.list.getChildCount(); --i >= 0; ) {
                    SlotView slotView = (SlotView) this.list.getChild(i);
                    slotView.layout = 1;
                    slotView.command.data = targetInt;
                }
                this.showList();
                break;
            }
        }
    }

    /**
     * Resets scrolling, applies layout mode 2 and relayouts, then makes focus wrap around and pull
     * the scroll along. It adds the container, focuses the first row if there is one and shows the
     * dialog. An empty list is shown with no focused row.
     */
    private void showList() {
        if (this.list == null) return;
        Component container = this.list;

        this.list.scrollX = 0;
        container.scrollY = 0;
        this.list.layoutMode = 2;
        this.list.relayout();
        this.list.wrapAround = true;
        this.list.scrollWithFocus = true;
        this.add(this.list);
        if (this.list.getChildCount() > 0) this.list.getChild(0).requestFocus();
        this.showDialog(true);
    }

    /**
     * Builds one 60px row, matching the 60px row height used for preferredSize. The entry goes
     * into both commands' data, so handlers find it through the row's command. command must be
     * non-null because its data is written unconditionally, while rightCommand may be null.
     */
    private ToggleItem createItem(int width, String label,
                                  Command2 rightCommand, Command2 command,
                                  Object data, int startDelay) {

        BuddyListItem listItem =
                new BuddyListItem(this, label, Assets.normalFont);

        listItem.setBounds(0, 0, width, 60);
        listItem.iconAlign = 32;
        listItem.alignment = 17;
        listItem.mode = 2;
        listItem.animMode = 1;
        listItem.scrollMode = 0;

        listItem.normalFont = Assets.normalFont;
        listItem.focusFont = Assets.focusFont;
        listItem.command = command;
        listItem.command.data = data;

        listItem.rightCommand = rightCommand;
        // An ARGB value: opaque, with the RGB part 0x316AC5.
        listItem.focusColor = 0xFF316AC5;

        if (rightCommand != null) {
            rightCommand.data = data;
        }

        // Each row's animation starts after the given delay. Modes 1 and 5 pass 1, the others pass
        // 0.
        listItem.startPause(startDelay);
        return listItem;
    }

    /**
     * While loadIcons is true, each call sets the icon of every row again. In modes 0 and 3 the
     * icon comes from the profile's normalIcon(), and in modes 1, 2 and 5 from the shop item's
     * image URL. Only setItems with more than 20 profiles in mode 0 turns this off.
     */
    public final void update() {
        super.update();

        if (this.loadIcons) {
            ThumbItem item;
            Image itemImg;
            LabelItem listItem;
            int i = this.list.getChildCount();

            switch (this.mode) {
                case 0:
                case 3:
                    while (--i >= 0) {
                        // The cast relies on every row having come from createItem, whose command
                        // data holds the entry.
                        listItem = (ToggleItem) this.list.getChild(i);
                        item = (ThumbItem) listItem.command.data;
                        itemImg = item.normalIcon();
                        listItem.setIcon(itemImg);
                    }
                    break;
                case 1:
                case 2:
                case 5: {
                    while (--i >= 0) {
                        listItem = (ToggleItem) this.list.getChild(i);
                        ShopItem shopItem = (ShopItem) listItem.command.data;
                        itemImg = Assets.loadImage(shopItem.imageUrl, false);
                        listItem.setIcon(itemImg);
                    }
                    break;
                }
            }
        }
        // close() sets targetX to the screen width plus one, so x can end up past the edge. The
        // dialog then removes itself, but only if it is still the active one.
        if (this.x > app.core.Screen.width)
            if (this.equals(Screen.activeDialog)) {
                app.core.Screen.current.popDialog(Screen.activeDialog);
            }
    }

    /**
     * Saves the current clip and restricts drawing to the panel inset by 2px. It tiles the
     * background horizontally, restores the clip and then lets the superclass paint the rows.
     */
    public final void paint() {
        int clipX = app.core.Screen.canvas.getClipX();
        int clipY = app.core.Screen.canvas.getClipY();
        int clipW = app.core.Screen.canvas.getClipWidth();
        int clipH = app.core.Screen.canvas.getClipHeight();

        app.core.Screen.canvas.clipRect(2, 2, this.width - 4,
                this.height - 4);

        // One tile more than fits whole covers the remainder. For example, a 100px panel with a
        // 40px image draws 3 tiles over 120px, and the clip cuts off the overflow.
        final int count = this.width / this.backgroundWidth + 1;

        for (int i = 0; i < count; i++) {
            app.core.Screen.canvas.drawImage(Assets.ui.background,
                    i * this.backgroundWidth, 0, 0);
        }
        app.core.Screen.canvas.setClip(clipX, clipY, clipW, clipH);
        // the rows over the background
        super.paint();
    }

    /**
     * The argument is an Object[] whose first element is the Command2 that fired. The branch is
     * chosen by mode, then by the command code. Confirm dialogs and menus fire later codes back
     * into the same branch.
     */
    public final void handle(Object argument) {
        if (this.closing) return;
        Command2 in;

        switch (this.mode) {
            case 0:
                in = (Command2) ((Object[]) argument)[0];

                switch (in.code) {
                    case 0:
                        // Back with profiles already removed asks for confirmation, where 6
                        // applies and 7 discards. Otherwise the panel closes at once.
                        if (this.selection != null
                                & this.selection.size() > 0) {
                            Dialog.showChoice(
                                    StringTable.get(257),
                                    new Command2(6,
                                            StringTable.get(59), this),
                                    new Command2(7,
                                            StringTable.get(46), this));
                        } else
                            this.close();
                        return;
                    case 3:
                        if (!this.items.isEmpty()) {
                            // The entry is read from the row at selectedIndex set by code 4, not
                            // from items, because skipped profiles shift the positions.
                            StringTable
                                    .select(((ThumbItem) ((BuddyListItem) this.list
                                            .getChild(this.selectedIndex)).command.data).index);
                            Dialog.showDefaultMessage();
                        }
                        break;
                    case 4:
                        // The focused position is remembered because the menu takes focus away.
                        // Codes 3, 5 and 10 act on this index.
                        this.selectedIndex = this.list.getFocusIndex();
                        this.showMenu();
                        break;
                    case 5:
                        // Moves the entry into the selection and drops its row. Focus stays at the
                        // same position, or moves to the previous row if the last row went. For
                        // example, removing index 4 of 5 rows focuses index 3.
                        if (this.selectedIndex >= 0) {
                            this.selection.addElement(((BuddyListItem) this.list
                                    .getChild(this.selectedIndex)).command.data);
                            this.list.remove(this.list.getChild(this.selectedIndex));
                            int size = this.list.getChildCount();
                            if (size != 0) {
                                if (this.selectedIndex < size) {
                                    this.list.getChild(this.selectedIndex).requestFocus();
                                } else {
                                    this.list.getChild(this.selectedIndex - 1)
                                            .requestFocus();
                                }
                            }
                        }
                        break;
                    // Applies the removals: pops the confirm dialog, sends every selected profile
                    // in one call, clears the buddy screen's selection and closes.
                    case 6:
                        app.core.Screen.current.popDialog(Screen.activeDialog);
                        ThumbItem[] removed =
                                new ThumbItem[this.selection.size()];
                        for (int j = 0; j < removed.length; j++) {
                            removed[j] =
                                    (ThumbItem) this.selection.elementAt(j);
                        }
                        StringTable.removeProfiles(removed);
                        BuddyScreen.selectedBuddies.removeAllElements();
                        this.close();
                        break;
                    // Discards the marked removals and closes. The removed rows are not restored,
                    // because the panel is closing.
                    case 7:
                        this.selection.removeAllElements();
                        app.core.Screen.current.popDialog(Screen.activeDialog);
                        this.close();
                        break;
                    case 10:
                        // Pops the menu, then visits the player whose row sits at the remembered
                        // index.
                        if (!this.items.isEmpty()) {
                            app.core.Screen.current.popDialog(Screen.activeDialog);
                            MainController
                                    .visitPlayer((ThumbItem) ((BuddyListItem) this.list
                                            .getChild(this.selectedIndex)).command.data);
                        }
                        break;
                }
                break;
            case 1:
                in = (Command2) ((Object[]) argument)[0];
                switch (in.code) {
                    case 0:
                        if (this.mode == 2) {
                            this.close();
                        } else if (this.changed) {
                            Dialog.showChoice(StringTable.get(257),
                                    new Command2(2,
                                            StringTable.get(59), this),
                                    new Command2(3,
                                            StringTable.get(46), this));
                        } else {
                            this.close();
                        }
                        break;
                    // changed is set before the checks, so later back presses ask for confirmation
                    // even if this toggle is refused. An item whose status is neither the
                    // profile's type nor -1 only triggers a message. Otherwise the item is toggled
                    // in the selection and the row label is refreshed from owned.
                    case 1:
                        this.changed = true;
                        Component component = this.list.findFocus(true);
                        if (!(component instanceof BuddyListItem))
                            break;
                        Component listItem = (BuddyListItem) component;
                        if ((listItem.command == null)
                                || (listItem.command.data == null))
                            break;
                        ShopItem item =
                                (ShopItem) listItem.command.data;
                        if ((item.status != Config.profile.type)
                                && (item.status != -1)) {
                            Dialog.showConfirm(
                                    StringTable.get(215), true);
                            break;
                        }
                        ProfileScreen.toggleItem(this.selection, item, true);
                        if (this.mode == 1) {
                            if (item.owned)
                                listItem.command.label =
                                        StringTable.get(254);
                            else
                                listItem.command.label =
                                        StringTable.get(255);

                        }
                        break;
                    case 2:
                        // Collects the keys of the selected items, skipping null keys. If any
                        // remain, they are sent in one use call and the profile image is reloaded.
                        // The panel closes whether or not anything was sent.
                        int select = this.selection.size();
                        Vector keys = new Vector();
                        if (select > 0) {
                            String key;
                            for (int i = 0; i < select; i++) {
                                key = ((ShopItem) this.selection
                                        .elementAt(i)).key;
                                if (key != null) keys.addElement(key);
                            }
                            String[] entities = new String[keys.size()];
                            if (entities.length > 0) {
                                for (int i = 0; i < entities.length; i++)
                                    entities[i] = (String) keys.elementAt(i);
                                StringTable.useItems(entities);

                                ThumbItem profile = Config.profile;
                                profile.loadImage(profile.imageUrl);
                            }
                        }
                        this.close();
                        app.core.Screen.current.popDialog(Screen.activeDialog);
                        break;
                    // Rebuilds the selection from the snapshot while counting down, so the
                    // restored order is the reverse of the snapshot. ensureBaseItems then runs on
                    // it with the profile's type before closing.
                    case 3:
                        this.selection.removeAllElements();
                        int sd = this.originalSelection.size();
                        while (--sd >= 0) {
                            this.selection.addElement(this.originalSelection
                                    .elementAt(sd));
                        }
                        app.game.sprite.PlayerSprite.ensureBaseItems(this.selection,
                                Config.profile.type);
                        this.close();
                        app.core.Screen.current.popDialog(Screen.activeDialog);
                        break;
                    case 4:
                        if (this.pendingItem != null && this.pendingItem instanceof ShopItem) {
                            ((ShopItem) this.pendingItem).showDetails(null, null, null);
                        }
                        break;
                    // The "Menu" right command stores the row's entry and opens a menu of details
                    // (code 4) and destroy (code 6).
                    case 5:
                        if (in.data != null) {
                            this.pendingItem = in.data;
                            Vector actionList = new Vector();
                            actionList.addElement(new Command2(4, StringTable.get(79), this));
                            actionList.addElement(new Command2(6, "H\u1ee7y b\u1ecf", this));
                            app.core.Screen.current.showMenu(actionList, 0);
                        }
                        break;
                    case 6:
                        if (this.pendingItem != null) {
                            Dialog.showChoice("B\u1ea1n mu\u1ed1n h\u1ee7y ",
                                    new Command2(7, "Ok", this),
                                    Command2.cancelCommand);
                        }
                        break;
                    // Pops the confirm dialog. An item the local player does not have is destroyed
                    // and its row removed, and the method returns. Otherwise a message is shown
                    // and nothing is destroyed.
                    case 7:
                        app.core.Screen.current.popDialog(Screen.activeDialog);
                        if (this.pendingItem != null && this.pendingItem instanceof ShopItem) {
                            String key = ((ShopItem) this.pendingItem).key;
                            // items in use cannot be destroyed
                            if (!app.game.sprite.PlayerSprite.localPlayer.hasItem(key)) {
                                StringTable.destroyItem(key);
                                this.removeItem(key);
                                return;
                            }
                            Dialog.showConfirm(
                                    "Kh\u00f4ng th\u1ec3 h\u1ee7y \u0111\u1ed3 \u0111ang s\u1eed d\u1ee5ng",
                                    true);
                        }
                        break;
                }
                break;
            case 2:
                in = (Command2) ((Object[]) argument)[0];
                switch (in.code) {
                    // Back clears the pending world object and the shared selected item before
                    // closing.
                    case 0:
                        WorldScene.clearPendingObject();
                        ProfileScreen.selectedItem = null;
                        this.close();
                        break;
                    case 1: {
                        // Remembers the focused position and opens a menu of select (code 3) and
                        // buy (code 4), both carrying the row's entry. The menu's left command,
                        // code 6, returns focus to the list.
                        this.selectedIndex = this.list.getFocusIndex();
                        Component component = this.list.findFocus(true);
                        if (component instanceof BuddyListItem) {
                            Vector actionList = new Vector();
                            Command2 selectCommand =
                                    new Command2(3, StringTable.get(256), this);
                            selectCommand.data = component.command.data;
                            Command2 buyCommand =
                                    new Command2(4, StringTable.get(28), this);
                            buyCommand.data = component.command.data;
                            actionList.addElement(selectCommand);
                            actionList.addElement(buyCommand);
                            app.core.Screen.current.showMenu(actionList, 2);

                            MenuList activeMenu = app.core.Screen.current.menu;
                            if (activeMenu != null)
                                activeMenu.leftCommand =
                                        new Command2(6,
                                                StringTable.get(46), this);
                        }
                        break;
                    }
                    case 2:
                        // Shows the item info with its own commands, 8 for select and 9 for buy.
                        // They are mapped back to codes 3 and 4 below.
                        if ((in.data != null)
                                && ((in.data instanceof ShopItem))) {
                            ShopItem entry = (ShopItem) in.data;
                            Command2 addBagCommand =
                                    new Command2(9,
                                            StringTable.get(28), this);
                            Command2 infoItemCommand =
                                    new Command2(8,
                                            StringTable.get(256), this);
                            infoItemCommand.data = entry;
                            addBagCommand.data = entry;
                            entry.showInfo(false, infoItemCommand,
                                    addBagCommand, null);
                        }
                        break;
                    case 3: {
                        // Focus returns to the remembered row before the entry becomes the pending
                        // object in the world and the shared selected item.
                        this.requestFocus();
                        if ((this.selectedIndex >= 0)
                                && (this.selectedIndex < this.list.getChildCount()))
                            this.list.getChild(this.selectedIndex).requestFocus();
                        ShopItem entry = (ShopItem) in.data;
                        WorldScene.setPendingObject(entry);
                        ProfileScreen.selectedItem = entry;
                        break;
                    }
                    case 4: {
                        // Keeps the entry for the later purchase and opens a picker over its coin
                        // and gem prices. The picker fires code 7 with the chosen data.
                        Dialog.showDefaultMessage();
                        ShopItem entry = (ShopItem) in.data;
                        this.selectedObject = entry;
                        Command2 buyCommand =
                                new Command2(7, StringTable.get(28), this);
                        ListFactory.showPricePicker(new int[]{entry.price, entry.gemPrice}, buyCommand);
                        break;
                    }
                    case 5:
                        app.core.Screen.current.popDialog(Screen.activeDialog);
                        this.requestFocus();
                        if ((this.selectedIndex >= 0)
                                && (this.selectedIndex < this.list.getChildCount()))
                            this.list.getChild(this.selectedIndex).requestFocus();
                        // Needs the kept ShopItem and a two-element Integer[] from the picker. The
                        // second element becomes the price type byte. The request carries two
                        // fixed leading bytes, the item id and the price type, and exceptions
                        // while writing it are dropped before sending.
                        if ((this.selectedObject == null)
                                || (!(this.selectedObject instanceof ShopItem)))
                            break;
                        ShopItem entry1 = (ShopItem) this.selectedObject;
                        Integer[] shopPriceArr;
                        if (((shopPriceArr =
                                (Integer[]) in.data) == null)
                                || (shopPriceArr.length != 2))
                            break;
                        WorldScene.clearPendingObject();
                        ProfileScreen.selectedItem = null;
                        int itemId = entry1.itemId;
                        byte priceType = shopPriceArr[1].byteValue();
                        Packet message = new Packet(108);
                        try {
                            message.writer().writeByte(8);
                            message.writer().writeByte(7);
                            message.writer().writeInt(itemId);
                            message.writer().writeByte(priceType);
                        } catch (Exception ex) {
                        }
                        GameCommands.NetworkSender.send(message);
                        break;
                    case 6:
                        if (app.core.Screen.current.menu != null) {
                            MenuList.goBack();
                        }
                        this.requestFocus();
                        if ((this.selectedIndex >= 0)
                                && (this.selectedIndex < this.list.getChildCount())) {
                            this.list.getChild(this.selectedIndex).requestFocus();
                        }
                        break;
                    // Wraps the picker's data in a code 5 command so the purchase runs only after
                    // the user confirms.
                    case 7:
                        Command2 okCmd =
                                new Command2(5,
                                        StringTable.get(28), this);
                        okCmd.data = in.data;

                        Dialog.showChoice(
                                StringTable.get(225), okCmd,
                                Command2.cancelCommand);
                        break;
                    case 8:
                        app.core.Screen.current.popDialog(Screen.activeDialog);
                        // Reuses the same command object with its code changed to 3, so the info
                        // dialog's choice runs the select path above. Code 9 does the same with
                        // code 4 for buying.
                        in.code = 3;
                        in.dispatch(new Object[]{in});
                        break;
                    case 9:
                        app.core.Screen.current.popDialog(Screen.activeDialog);
                        in.code = 4;
                        in.dispatch(new Object[]{in});
                        break;
                }
                break;
            case 3:
                in = (Command2) ((Object[]) argument)[0];
                switch (in.code) {
                    case 0: {
                        this.close();
                        break;
                    }
                    case 1:
                        // selectedObject holds the row stored by code 4. Visiting sets guest mode
                        // and state 29 before the visit call.
                        if (this.selectedObject != null) {
                            app.core.Screen.current.popDialog(Screen.activeDialog);
                            Component component = (BuddyListItem) this.selectedObject;

                            ProfileScreen.guestMode = true;
                            Config.state = 29;
                            MainController
                                    .visitPlayer((ThumbItem) component.command.data);
                        }
                        break;
                    case 4: {
                        // Stores the focused row so the later menu codes 1, 5 and 6 act on it even
                        // after focus moves to the menu.
                        this.selectedObject = this.list.findFocus(true);
                        if (this.selectedObject != null) {
                            this.showMenu();
                        }
                        break;
                    }
                    case 5: {
                        if (this.selectedObject != null) {
                            StringTable.select(((ThumbItem) ((BuddyListItem) this.selectedObject).command.data).index);
                            Dialog.showDefaultMessage();
                        }
                        break;
                    }
                    case 6:
                        if (this.selectedObject != null) {
                            // Asks to add the row's profile as a friend, by its label.
                            MainController
                                    .confirmAddFriend(((ThumbItem) ((Component) this.selectedObject).command.data).label);
                        }
                        break;
                }
                break;
            case 4: {
                in = (Command2) ((Object[]) argument)[0];
                switch (in.code) {
                    case 0: {
                        ProfileScreen.selectedItem = null;
                        this.close();
                        break;
                    }
                    case 1: {
                        // Leaves the current area and enters the focused row's area, then records
                        // the new area id and shows the waiting message.
                        Component component = this.list.findFocus(true);
                        if (component != null) {
                            app.core.Screen.current.popDialog(Screen.activeDialog);
                            ShopEntry area = (ShopEntry) ((SlotView) component).model;
                            Integer target = (Integer) component.command.data;
                            GameCommands.leaveArea(Config.areaId, Config.profile.index);
                            GameCommands.enterArea(area.index);
                            Config.areaId = area.index;
                            Dialog.showDefaultMessage();
                        }
                        break;
                    }
                    case 2: {
                        // Opens an input dialog and takes over its field. The field gets the old
                        // command carrying the target, so confirming fires code 3 with that data.
                        Dialog.createMenu(StringTable
                                        .get(508), null, Command2.cancelCommand,
                                1);
                        ListDialog dialog =
                                (ListDialog) Screen.activeDialog;
                        dialog.contentItem.command = this.inputField.command;
                        this.inputField = dialog.contentItem;

                        break;
                    }
                    case 3:
                        // Parses the typed number and enters the area target * 10000 - coin. For
                        // example, target 3 with input 25 gives 29975. Negative numbers are
                        // ignored, and non-numeric text throws inside the try, so nothing happens.
                        if (this.inputField == null) return;
                        String text = this.inputField.getText();

                        try {
                            int coin = Integer.parseInt(text);
                            if ((coin >= 0)) {
                                app.core.Screen.current.clearDialogs();
                                int itemId = ((Integer) this.inputField.command.data).intValue();
                                GameCommands.leaveArea(Config.areaId, Config.profile.index);
                                GameCommands.enterArea(itemId * 10000 - coin);
                                Config.areaId = itemId * 10000 - coin;
                                Dialog.showDefaultMessage();
                            }
                        } catch (Exception ex) {
                        }
                        break;
                    case 6: {
                        // The right command's menu offers the number input (code 2) and code 7,
                        // which sends an area request with -2.
                        Vector menuCommands = new Vector();
                        menuCommands.addElement(new Command2(
                                2, StringTable.get(508), this));
                        menuCommands
                                .addElement(new Command2(
                                        7, StringTable.get(167),
                                        this));
                        app.core.Screen.current.showMenu(menuCommands,
                                0);
                        break;
                    }
                    case 7: {
                        GameCommands.requestArea(-2);
                        Dialog.showDefaultMessage();

                        break;
                    }
                }
                break;
            }
            case 5:
                in = (Command2) ((Object[]) argument)[0];
                switch (in.code) {
                    case 0:
                        this.close();
                        break;
                    case 1:
                        // Uses the item, then removes the focused row and the entry at the same
                        // index. This relies on mode 5 rows matching items one to one, since no
                        // entry is skipped in this mode.
                        if ((in.data != null)
                                && ((in.data instanceof ShopItem))) {
                            ShopItem shopItem = (ShopItem) in.data;
                            int index = this.list.getFocusIndex();
                            if (index >= 0) {
                                StringTable
                                        .useItems(new String[]{((ShopItem) in.data).key});
                                this.list.remove(this.list.getChild(index));
                                this.items.removeElementAt(index);
                                this.list.relayout();
                            }
                        }
                        break;
                    case 2:
                        if (this.pendingItem != null && this.pendingItem instanceof ShopItem) {
                            ((ShopItem) this.pendingItem).showDetails(null, null, null);
                        }
                        break;
                    // The "Menu" right command stores the entry and opens a menu of details (code
                    // 2) and destroy (code 4).
                    case 3:
                        if (in.data != null) {
                            this.pendingItem = in.data;
                            Vector actionList = new Vector();
                            actionList.addElement(new Command2(2, StringTable.get(79), this));
                            actionList.addElement(new Command2(4, "H\u1ee7y b\u1ecf", this));
                            app.core.Screen.current.showMenu(actionList, 0);
                        }
                        break;
                    case 4:
                        if (this.pendingItem != null) {
                            Dialog.showChoice("B\u1ea1n mu\u1ed1n h\u1ee7y ",
                                    new Command2(5, "Ok", this),
                                    Command2.cancelCommand);
                        }
                        break;
                    case 5:
                        // Pops the confirm dialog, sends the destroy request for the stored
                        // entry's key and drops its rows.
                        app.core.Screen.current.popDialog(Screen.activeDialog);
                        if (this.pendingItem != null && this.pendingItem instanceof ShopItem) {
                            StringTable.destroyItem(((ShopItem) this.pendingItem).key);
                            this.removeItem(((ShopItem) this.pendingItem).key);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Walks items from the end and removes every entry with a matching key, together with the list
     * row at the same position. This assumes list and items line up one to one. Every entry in
     * items must be a ShopItem; entries without a key are kept.
     */
    private void removeItem(String string) {
        if (this.items != null) {
            int i = this.items.size();
            while (--i >= 0) {
                if (string.equals(((ShopItem) this.items.elementAt(i))
                        .key)) {
                    this.items.removeElementAt(i);
                    // Removes the row at the same index as the entry. Focus moves to the row that
                    // takes its place, or to the new last row. For example, removing index 2 of 3
                    // rows focuses index 1.
                    this.list.remove(this.list.getChild(i));
                    this.list.relayout();
                    int count = this.list.getChildCount();
                    if (count > 0) {
                        if (i >= count) {
                            this.list.getChild(count - 1).requestFocus();
                        } else {
                            this.list.getChild(i).requestFocus();
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the caller's vector itself, so later toggles change it directly. Its entries are
     * copied into originalSelection for a later revert.
     */
    public final void setSelection(Vector selection) {
        this.selection = selection;

        int count = this.selection.size();
        this.originalSelection.removeAllElements();
        for (int i = 0; i < count; i++)
            this.originalSelection.addElement(this.selection.elementAt(i));
    }

    /**
     * Does not pop the dialog. It blocks further commands and moves the slide target one pixel
     * past the right edge, and update() pops the dialog once it gets there. In state 27 the farm
     * menu is refreshed.
     */
    private void close() {
        this.closing = true;
        this.targetX = app.core.Screen.width + 1;
        if (Config.state == 27) {
            FarmScreen.getInstance().refreshMenu();
        }
    }

    /**
     * Builds the per-row action menu for modes 0 and 3. Any other mode shows an empty menu. The
     * codes match the handler branch of each mode: visit, select and remove in mode 0, and visit,
     * select and add friend in mode 3.
     */
    private void showMenu() {
        Vector cmds = new Vector();

        switch (this.mode) {
            case 0:
                cmds.addElement(new Command2(10,
                        StringTable.get(53), this));
                cmds.addElement(new Command2(3,
                        StringTable.get(79), this));
                cmds.addElement(new Command2(5,
                        StringTable.get(258), this));
                break;
            case 3:
                cmds.addElement(new Command2(1,
                        StringTable.get(327), this));
                cmds.addElement(new Command2(5,
                        StringTable.get(79), this));
                cmds.addElement(new Command2(6,
                        StringTable.get(54), this));
                break;
        }

        app.core.Screen.current.showMenu(cmds, 2);
    }
}
