/*
 * Runs the message screen: a main menu and a friends menu whose rows open one of five static entry
 * lists, shown ten rows to a page. screenState and the focused row, through currentTabKind(), pick
 * the list kind that drives every page request, StringTable.openMenu(kind, page * 10). Before a
 * request, a handler object is put in GameMessageHandler.screenHandler; rebuild() and
 * distributeItems() take a batch of entries, sort it into the lists by type and redraw the open
 * list. Entries read here wait in pendingEntries until flushPending() reports them. dirty, set
 * when unread entries arrive, makes drawOverlay() blink the mail icon.
 */
package app.ui.item;

import app.farm.GameCommands;
import app.farm.world.WorldScene;
import app.farm.world.Assets;
import game.menu.StringTable;
import app.net.handler.GameMessageHandler;
import app.ui.areaselect.BuddyScreen;
import app.chat.ui.SlotView;
import app.ui.MainController;
import app.ui.Config;

import javax.microedition.lcdui.Image;

import java.io.IOException;
import java.util.Vector;

import vn.me.network.Packet;
import app.ui2.ToggleItem;
import app.ui2.DetailItem;
import app.ui2.Dialog;
import app.ui2.LabelItem;
import app.ui2.Screen;
import app.ui2.ListDialog;
import app.ui2.Container;
import app.ui2.Component;
import app.ui3.TileSheet;
import app.ui3.Command2;
import app.model.Frame;
import app.ui.render.ResourceImages;
import app.ui.render.Theme;

public final class ItemListScreen extends Screen {

    /**
     * The five lists are static, so their entries outlive any one screen. distributeItems() files
     * an entry of type 1 to 4 under the group with the same number and any other type under group
     * 0, and resetItems() empties them all. currentTabKind() decides which group a menu row opens.
     */
    static Vector itemsGroup0 = new Vector();

    static Vector itemsGroup1 = new Vector();

    static Vector itemsGroup2 = new Vector();

    static Vector itemsGroup3 = new Vector();

    static Vector itemsGroup4 = new Vector();

    /**
     * Page shown for each list kind, indexed by currentTabKind(). A page holds 10 entries, so page
     * p is asked for at offset p * 10 (page 2 starts at 20), and openList() labels it p + 1.
     */
    public static int[] pageIndexes = new int[5];

    /**
     * Filled by the constructor with the three frames cut from message image 6; it is static, so
     * each new screen replaces the array that other code reads.
     */
    public static Image[] iconImages;

    private Image requestIcon;

    private Image activityIcon;

    /**
     * Static because the static drawOverlay() draws it; the static initializer loads it so the
     * overlay has an image before any screen is built.
     */
    private static Image mailIcon;

    private Image friendNewsIcon;

    private Image noticeIcon;

    private Image friendListIcon;

    private Image friendsIcon;

    private Image forumIcon;

    private Image helpIcon;

    /**
     * Index of the row last entered with command 50. onShow() and the two menu builders give that
     * row the focus again while it is in range; -1 means no row was focused.
     */
    private int selectedIndex;

    /**
     * Focused row index taken when command 50 fires; together with screenState it selects the list
     * kind in currentTabKind().
     */
    private byte tabIndex = 0;

    private Container menu;

    private Command2 cmdDelete;

    private Command2 cmdCompose;

    private Command2 cmdAddFriend;

    private Command2 cmdReply;

    private Command2 cmdAccept;

    private Command2 cmdDecline;

    private Command2 cmdBack;

    /**
     * Chooses the friends menu's left command: code 105 leaves the screen, otherwise code 55 goes
     * back to the main menu.
     */
    private boolean backEnabled = false;

    private Command2 cmdRefresh;

    /**
     * Entry the last item command acted on, taken from the focused row by selectedItem(); commands
     * 6, 77, 78, 103 and 106 do nothing while it is null.
     */
    private MenuItem selectedEntry;

    /**
     * While true, showOptionsMenu() leaves out refresh and delete; the constructor and openList()
     * set it to false.
     */
    private boolean firstLoad = true;

    /**
     * Set once an unread entry is opened; together with a non-empty pendingEntries, it lets
     * flushPending() report the queued entries.
     */
    private boolean hasPendingEntries;

    private Vector pendingEntries = new Vector();

    /**
     * Set by openList(): false when the shown list has at least 11 entries. When the menu empties
     * and this is true, deleteMarked() steps back a page.
     */
    private boolean isLastPage;

    /**
     * 0 while the main menu is up, 1 for the friends menu; currentTabKind() and command 50 read it
     * to know what a row index means.
     */
    private byte screenState;

    /**
     * True while openList() shows a list of entries, false on either menu; rebuild() only clears
     * and redraws the screen while it is true.
     */
    public boolean menuOpen;

    /**
     * Set by distributeItems() when an unread entry arrives; cleared by resetItems(), the
     * constructor and command 105. drawOverlay() blinks the mail icon only while it is set.
     */
    private static boolean dirty;

    static {
        // getImage() takes images from the resource path set last, so the path is set before each
        // batch of loads, here and in the constructor.
        ResourceImages.setResourcePath("/message.dat");
        mailIcon = ResourceImages.getImage(5);
    }

    /**
     * Loads the icons and builds the main menu. cmdBack carries code 100, which handle() answers
     * with showOptionsMenu(); list views put it on the right key, while rebuildMainMenu() resets
     * both soft keys for the main menu at the end.
     */
    public ItemListScreen() {
        super(true);
        this.name = "MESSAGE_SCREEN";
        WorldScene.configureCanvas(this);
        title = StringTable.get(166);
        ResourceImages.setResourcePath("/message.dat");
        // TileSheet splits image 6 into three frames, stored as iconImages 0 to 2.
        TileSheet icons = new TileSheet(
                ResourceImages.getImage(6), 3);
        iconImages = new Image[3];
        for (int i = 0; i < 3; i++) {
            iconImages[i] = icons.extractFrame(i);
        }
        ResourceImages.setResourcePath("/message.dat");
        mailIcon = ResourceImages.getImage(5);
        this.activityIcon = ResourceImages.getImage(9);
        this.requestIcon = ResourceImages.getImage(3);
        this.friendNewsIcon = ResourceImages.getImage(4);
        this.noticeIcon = ResourceImages.getImage(7);
        this.friendListIcon = ResourceImages
                .getImage(1);
        this.friendsIcon = ResourceImages.getImage(2);
        this.forumIcon = ResourceImages
                .getImage(0);
        this.helpIcon = ResourceImages.getImage(8);
        this.leftListener = new Command2(
                105, StringTable.get(11), this);
        this.cmdBack = new Command2(
                100, StringTable.get(37), this);
        this.rightListener = this.cmdBack;
        this.firstLoad = false;
        this.isLastPage = false;
        this.rebuildMainMenu();
        // dirty is cleared after the menu is built, so a new screen starts with the mail icon off.
        dirty = false;
    }

    /**
     * Empties all five lists and sets every page index back to 0, skipping any that are null, then
     * clears dirty so the mail icon stops blinking.
     */
    public static void resetItems() {
        if (itemsGroup0 != null) {
            itemsGroup0.removeAllElements();
        }
        if (itemsGroup1 != null) {
            itemsGroup1.removeAllElements();
        }
        if (itemsGroup2 != null) {
            itemsGroup2.removeAllElements();
        }
        if (itemsGroup3 != null) {
            itemsGroup3.removeAllElements();
        }
        if (itemsGroup4 != null) {
            itemsGroup4.removeAllElements();
        }
        if (pageIndexes != null) {
            for (int i = 0; i < pageIndexes.length; i++) {
                pageIndexes[i] = 0;
            }
        }
        dirty = false;
    }

    /**
     * Before the base class shows the screen, gives the focus back to the row last entered while
     * that index is still inside the menu, and to the first row otherwise.
     */
    public final void onShow() {
        if (this.menu != null) {
            if (this.selectedIndex >= 0
                    && this.selectedIndex < this.menu.getChildCount()) {
                this.menu.getChild(this.selectedIndex).requestFocus();
            } else {
                this.menu.getChild(0).requestFocus();
            }
        }
        super.onShow();
    }

    /**
     * Removes the first DetailItem row whose MenuItem model has this id, lays the menu out again
     * and drops every entry with that id from the current list. Rows that are not DetailItem are
     * passed over; nothing changes when no row matches or the menu is null.
     */
    private void removeEntryById(int id) {
        if (this.menu != null) {
            int count = this.menu.getChildCount();
            for (int i = 0; i < count; i++) {
                Component widget;
                DetailItem item;
                if ((widget = this.menu.getChild(i)) instanceof DetailItem
                        && ((MenuItem) (item = (DetailItem) widget).model).id == id) {
                    this.menu.remove(item);
                    this.menu.setLayout(1);
                    this.removeEntriesWithId(id);
                    // count is the child count before the removal: with 2 rows, one stays and gets
                    // the focus; with 1 row, the menu is left empty and nothing is focused.
                    if (count > 1) {
                        this.menu.getChild(0).requestFocus();
                        return;
                    }
                    return;
                }
            }
            return;
        }
    }

    /**
     * Maps the current kind to its group: kinds 0 to 4 give the group with that number, and -1
     * gives null.
     */
    private Vector currentList() {
        Vector list = null;
        switch (currentTabKind()) {
        case 0:
            list = itemsGroup0;
            break;
        case 1:
            list = itemsGroup1;
            break;
        case 2:
            list = itemsGroup2;
            break;
        case 3:
            list = itemsGroup3;
            break;
        case 4:
            list = itemsGroup4;
            break;
        default:
            break;
        }
        return list;
    }

    /**
     * Walks from the end, so removeElementAt() shifts only entries already checked and every entry
     * with the id goes, duplicates included. A null current list leaves everything as it is.
     */
    private void removeEntriesWithId(int id) {
        Vector list;
        if ((list = this.currentList()) != null) {
            int size = list.size();
            while (--size >= 0) {
                if (((MenuItem) list.elementAt(size)).id == id) {
                    list.removeElementAt(size);
                }
            }
            return;
        }
    }

    public final void paintBackground() {
        // 16777215 is 0xFFFFFF, so the screen is cleared to white.
        app.core.Screen.canvas.setColor(16777215);
        app.core.Screen.canvas.fillRect(0, 0, app.core.Screen.width,
                app.core.Screen.height);
    }

    public static void drawOverlay() {
        // Blinks the new-message icon while unread entries exist
        if (dirty && app.core.Screen.frameCounter % 50 > 10) {
            // frameCounter % 50 > 10 holds for 11 to 49, so the icon shows for 39 of every 50
            // frames and is hidden for 11. Its y is 10 in state 27 and 20 otherwise, plus 10 on
            // screens under 180 wide; a 176-wide screen outside state 27 draws it at y 30.
            int offsetY = 0;
            if (app.core.Screen.width < 180) {
                offsetY = 10;
            }
            if (Config.state == 27) {
                app.core.Screen.canvas.drawImage(mailIcon, 1, offsetY + 10, 0);
                return;
            }
            app.core.Screen.canvas.drawImage(mailIcon, 1, offsetY + 20, 0);
        }
    }

    /**
     * Shows entries as one page of at most 10 rows, each firing 107 for its options, with a
     * navigation bar below them. Nothing is built when currentTabKind() is -1, though menuOpen is
     * still set, and an empty list shows the label of text 202 instead of a menu. The left key
     * then goes back to where the list came from: 55 to the main menu for kinds 0 and 2, 108 to
     * the friends menu for kinds 1, 3 and 4. The right key gets cmdBack.
     */
    private void openList(String title, Vector entries) {
        this.menuOpen = true;
        Dialog.dismissTopPrompt();
        byte tab;
        if ((tab = currentTabKind()) >= 0) {
            this.firstLoad = false;
            Dialog.dismissTopPrompt();
            this.title = title;
            root.clear();
            int size;
            if ((size = entries.size()) > 0) {
                this.menu = ItemListScreen.buildMenuPanel(new Frame(
                        app.core.Screen.width,
                        app.core.Screen.height - Theme.barHeight - Theme.itemHeight
                                - Theme.iconMargin, 0, Theme.barHeight), entries, null,
                        new Command2(107, "Chọn", this), null);
                Container navPanel = new Container(0, 0, app.core.Screen.width, Theme.itemHeight);
                int buttonCount = 0;
                // The previous-page arrow (52) only appears past the first page; buttonCount only
                // records that some arrow was added.
                if (ItemListScreen.pageIndexes[tab] > 0) {
                    ToggleItem arrow = new ToggleItem(
                            "<<<");
                    Component widget = arrow;
                    arrow.alignment = 17;
                    int pad = Theme.iconMargin;
                    widget.setBounds(pad, pad, 30, Theme.itemHeight);
                    widget.command = new Command2(52,
                            StringTable.get(242), this);
                    navPanel.add(widget);
                    buttonCount = 1;
                }
                isLastPage = true;
                // A full page means more entries may follow
                if (size >= 11) {
                    // The test is at least 11 entries, while buildMenuPanel() shows at most 10
                    // rows; an 11th entry puts a next-page arrow (53) on the right and clears
                    // isLastPage.
                    isLastPage = false;
                    ToggleItem arrow = new ToggleItem(
                            ">>>");
                    Component widget = arrow;
                    arrow.alignment = 17;
                    widget.setBounds(app.core.Screen.width - 30
                            - Theme.iconMargin, Theme.iconMargin, 30, Theme.itemHeight);
                    widget.command = new Command2(53,
                            StringTable.get(241), this);
                    navPanel.add(widget);
                    buttonCount = 1;
                }
                // The page label is text 271, a dash and the 1-based page number, so page index 2
                // ends in -3; it is added only when an arrow was added.
                if (buttonCount != 0) {
                    LabelItem pageLabel;
                    (pageLabel = new LabelItem(StringTable.get(271) + "-"
                            + (ItemListScreen.pageIndexes[tab] + 1)))
                            .normalFont = Assets.normalFont;
                    pageLabel.alignment = 17;
                    pageLabel.setBounds(0, Theme.iconMargin,
                            app.core.Screen.width, Theme.itemHeight);
                    navPanel.add(pageLabel);
                }
                // The bar becomes the menu's last child, after the entry rows, and the menu is
                // laid out again to place it.
                if (navPanel.getChildCount() > 0) {
                    this.menu.add((Component) navPanel);
                    this.menu.setLayout(1);
                }
                if (!entries.isEmpty()) {
                    this.menu.getChild(0).requestFocus();
                }
                this.addItem(this.menu);
            } else {
                this.removeItem(this.menu);
                LabelItem emptyLabel;
                (emptyLabel = new LabelItem(StringTable.get(202)))
                        .normalFont = Assets.normalFont;
                emptyLabel.setBounds(0, Theme.itemHeight + Theme.barHeight,
                        app.core.Screen.width, Theme.itemHeight);
                emptyLabel.alignment = 17;
                this.addItem(emptyLabel);
            }
            switch (tab) {
            case 0:
            case 2:
                this.leftListener = new Command2(55,
                        StringTable.get(226), this);
                break;
            case 1:
            case 3:
            case 4:
                this.leftListener = new Command2(108,
                        StringTable.get(226), this);
                break;
            default:
                break;
            }
            this.rightListener = this.cmdBack;
        }
    }

    /**
     * Builds the main menu of seven rows. Their order is the row index that command 50 switches on
     * in screenState 0, so moving a row needs the same change there. The notice and mail rows show
     * countLabel(), or (0) for an empty list. The friends row gets a second icon, profile image
     * 26, when group 3, 1 or 4 holds an unread entry. The right key is cleared, so this menu
     * offers no options.
     */
    private void rebuildMainMenu() {
        this.menuOpen = false;
        root.clear();
        this.title = StringTable.get(277);
        this.screenState = 0;
        Vector entries = new Vector();
        MenuItem item1;
        (item1 = new MenuItem()).icon = noticeIcon;
        item1.customTitle = StringTable.get(274);
        if (ItemListScreen.itemsGroup0.isEmpty()) {
            item1.customTitle = item1.customTitle + " (0)";
        } else {
            item1.customTitle = item1.customTitle + countLabel(itemsGroup0);
        }
        MenuItem item2;
        (item2 = new MenuItem()).icon = mailIcon;
        item2.customTitle = StringTable.get(246);
        if (itemsGroup2.isEmpty()) {
            item2.customTitle = item2.customTitle + " (0)";
        } else {
            item2.customTitle = item2.customTitle + countLabel(itemsGroup2);
        }
        MenuItem item3;
        (item3 = new MenuItem()).icon = friendsIcon;
        item3.customTitle = StringTable.get(23);
        if (ItemListScreen.hasUnread(ItemListScreen.itemsGroup3)
                || ItemListScreen.hasUnread(ItemListScreen.itemsGroup1)
                || ItemListScreen.hasUnread(ItemListScreen.itemsGroup4)) {
            item3.altIcon = ResourceImages.loadImage(
                    "/profile.dat", 26);
        }
        MenuItem item4;
        (item4 = new MenuItem()).icon = forumIcon;
        item4.customTitle = StringTable.get(278);
        MenuItem item5;
        (item5 = new MenuItem()).icon = helpIcon;
        item5.customTitle = StringTable.get(307);
        MenuItem item6;
        (item6 = new MenuItem()).icon = ResourceImages.loadImage(
                "/profile.dat", 16);
        item6.customTitle = Config.profile.name;
        MenuItem item7;
        (item7 = new MenuItem()).icon = ResourceImages.loadImage(
                "/common.dat", 8);
        item7.customTitle = StringTable.get(229);
        entries.addElement(item1);
        entries.addElement(item2);
        entries.addElement(item3);
        entries.addElement(item4);
        entries.addElement(item5);
        entries.addElement(item6);
        entries.addElement(item7);
        this.removeItem(this.menu);
        this.menu = ItemListScreen.buildMenuPanel(
                new Frame(app.core.Screen.width,
                        app.core.Screen.height - Theme.barHeight - Theme.itemHeight, 0, Theme.barHeight),
                entries, null, new Command2(50, "Vào", this),
                null);
        this.addItem(this.menu);
        // The test is > 0, so index 0 and any index no longer in the menu both end in focusing the
        // first row.
        if (this.selectedIndex > 0
                && this.selectedIndex < this.menu.getChildCount()) {
            this.menu.getChild(this.selectedIndex).requestFocus();
        } else {
            this.menu.getChild(0).requestFocus();
        }
        this.leftListener = new Command2(105, StringTable.get(11), this);
        this.rightListener = null;
    }

    /**
     * Scans from the last entry down and returns true at the first unread one; an empty vector
     * returns false at once.
     */
    private static boolean hasUnread(Vector vector) {
        int size = vector.size();
        do {
            if (--size < 0) {
                return false;
            }
        } while (((MenuItem) vector.elementAt(size)).read);
        return true;
    }

    /**
     * Builds " (unread/shown)", where both parts count only the first 10 entries, one page. A list
     * of 14 with 3 unread among its first 10 gives " (3/10)"; a null vector gives " (0)".
     */
    private static String countLabel(Vector vector) {
        if (vector == null) {
            return " (0)";
        }
        int size;
        if ((size = vector.size()) >= 11) {
            size = 10;
        }
        return new StringBuilder(" (")
                .append(ItemListScreen.countUnread(vector)).append("/")
                .append(size).append(")").toString();
    }

    /**
     * Builds the friends menu of four rows, in the order command 50 switches on in screenState 1:
     * friend news from group 3, requests from group 1, activity from group 4, then the friend
     * list. withBack is stored in backEnabled, so lists opened from here come back through 108 to
     * a menu with the same left key. The right key (15) goes to MainController.
     */
    public final void showFriendsMenu(boolean withBack) {
        this.menuOpen = false;
        this.backEnabled = withBack;
        Dialog.dismissTopPrompt();
        root.clear();
        this.title = StringTable.get(23);
        this.rightListener = new Command2(15,
                StringTable.get(54), MainController.instance);
        if (this.backEnabled) {
            this.leftListener = new Command2(105, StringTable.get(11), this);
        } else {
            this.leftListener = new Command2(55, StringTable.get(226),
                    this);
        }
        this.screenState = 1;
        Vector entries = new Vector();
        MenuItem item1;
        (item1 = new MenuItem()).icon = friendNewsIcon;
        item1.customTitle = StringTable.get(279);
        if (ItemListScreen.itemsGroup3.isEmpty()) {
            item1.customTitle = item1.customTitle + " (0)";
        } else {
            item1.customTitle = item1.customTitle + countLabel(itemsGroup3);
        }
        MenuItem item2;
        (item2 = new MenuItem()).icon = requestIcon;
        item2.customTitle = StringTable.get(275);
        if (ItemListScreen.itemsGroup1.isEmpty()) {
            item2.customTitle = item2.customTitle + " (0)";
        } else {
            item2.customTitle = item2.customTitle + countLabel(itemsGroup1);
        }
        MenuItem item3;
        (item3 = new MenuItem()).icon = activityIcon;
        item3.customTitle = StringTable.get(276);
        if (ItemListScreen.itemsGroup4.isEmpty()) {
            item3.customTitle = item3.customTitle + " (0)";
        } else {
            item3.customTitle = item3.customTitle + countLabel(itemsGroup4);
        }
        MenuItem item4;
        (item4 = new MenuItem()).icon = friendListIcon;
        item4.customTitle = StringTable.get(280);
        entries.addElement(item1);
        entries.addElement(item2);
        entries.addElement(item3);
        entries.addElement(item4);
        this.removeItem(this.menu);
        this.menu = ItemListScreen.buildMenuPanel(
                new Frame(app.core.Screen.width,
                        app.core.Screen.height - Theme.barHeight - Theme.itemHeight, 0, Theme.barHeight),
                entries, null, new Command2(50, "Vào", this),
                null);
        this.addItem(this.menu);
        // As on the main menu, index 0 or an out-of-range index focuses the first row.
        if (this.selectedIndex > 0
                && this.selectedIndex < this.menu.getChildCount()) {
            this.menu.getChild(this.selectedIndex).requestFocus();
            return;
        }
        this.menu.getChild(0).requestFocus();
    }

    /**
     * Counts unread entries among the first 10 only, the rows one page shows.
     */
    private static int countUnread(Vector vector) {
        int size = vector.size();
        int count = 0;
        for (int i = 0; i < size && i < 10; i++) {
            if (!((MenuItem) vector.elementAt(i)).read) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a scrolling, wrapping panel with one SlotView row per entry, at most 10, each row
     * carrying the given commands; every call in this class passes null for leftCmd and rightCmd.
     * Each entry's sender id and name are cached in BuddyScreen.buddyIds before its row is made. A
     * null or empty vector returns a new empty Container.
     */
    private static Container buildMenuPanel(Frame region, Vector entries,
            Command2 leftCmd, Command2 fireCmd, Command2 rightCmd) {
        Container panel = new Container(region.origin.x,
                region.origin.y, region.width, region.height);
        if (entries != null && !entries.isEmpty()) {
            int size = entries.size();
            for (int i = 0; i < size && i < 10; i++) {
                MenuItem entry = (MenuItem) entries
                        .elementAt(i);
                MainController.cacheEntry(BuddyScreen.buddyIds, entry.senderId, entry.name);
                // The row is narrower than the panel by twice margin plus padding, since << binds
                // after +: a 176 panel with margin 2 and padding 3 gives rows 166 wide.
                SlotView item;
                (item = new SlotView(entry,
                        panel.width - (panel.margin + panel.padding << 1), Theme.titleHeight))
                        .font = Assets.normalFont;
                item.titleFont = Assets.normalFont;
                item.textFont = Assets.focusFont;
                item.descFont = Assets.descFont;
                item.footFont = Assets.activeStyle;
                item.command = fireCmd;
                item.leftCommand = leftCmd;
                item.rightCommand = rightCmd;
                panel.add(item);
            }
            panel.scrollY = 0;
            panel.scrollable = true;
            panel.wrapAround = true;
            panel.setLayout(1);
            if (size > 0) {
                panel.focused = true;
                panel.getChild(0).requestFocus();
            }
            return panel;
        }
        return new Container();
    }

    // Maps the screen and the selected row to one of the five message lists
    final byte currentTabKind() {
        // Main menu rows 0 and 1 give kinds 0 and 2; friends menu rows 0, 1 and 2 give kinds 3, 1
        // and 4. Any other row or state gives -1, which matches no list.
        switch (screenState) {
        case 0:
            switch (this.tabIndex) {
            case 0:
                return 0;
            case 1:
                return 2;
            default:
                return -1;
            }
        case 1:
            switch (this.tabIndex) {
            case 0:
                return 3;
            case 1:
                return 1;
            case 2:
                return 4;
            default:
                return -1;
            }
        default:
            break;
        }
        return -1;
    }

    /**
     * Dispatches on the code of the Command2 in args[0]. A case that needs a selected entry or a
     * positive page breaks out and does nothing when its check fails.
     */
    public final void handle(Object args) {
        switch (((Command2) ((Object[]) args)[0]).code) {
        case 0:
            this.deleteMarked();
            return;
        case 6:
            // Opens a prompt headed by text 188 and the sender's name; its command 103 carries the
            // entry and, back in this method, sends the typed text.
            if (this.selectedEntry != null) {
                MenuItem entry = this.selectedEntry;
                Dialog.createMenu(
                        StringTable.get(188)
                                + entry.name + ":",
                        new Command2(103,
                                StringTable.get(59), entry, this),
                        Command2.cancelCommand, 0);
                return;
            }
            break;
        case 24: {
            // Reads the first option of the active ListDialog, trimmed. Blank text leaves the
            // dialog open; anything else closes it and is submitted.
            ListDialog options = (ListDialog) Screen.activeDialog;
            Dialog dialog = options;
            String text = options.getOptionText(0).trim();
            if (!"".equals(text)) {
                Dialog.showInfo();
                dialog.dismiss();
                StringTable.submitInput(text);
                return;
            }
            break;
        }
        case 50:
            // A negative focus index means no row is focused, so selectedIndex becomes -1 and
            // nothing opens.
            this.tabIndex = (byte) this.menu.getFocusIndex();
            if (this.tabIndex < 0) {
                this.selectedIndex = -1;
                return;
            }
            Dialog.showInfo();
            this.selectedIndex = this.tabIndex;
            switch (this.screenState) {
            case 0:
                switch (this.tabIndex) {
                case 0:
                    // A list already held is shown from memory; an empty one is asked for from
                    // offset 0 through requestTab().
                    if (!itemsGroup0.isEmpty()) {
                        this.openList(StringTable.get(274), itemsGroup0);
                        return;
                    }
                    this.requestTab(this.currentTabKind(), StringTable.get(274));
                    return;
                case 1:
                    if (!itemsGroup2.isEmpty()) {
                        this.openList(StringTable.get(246), itemsGroup2);
                        return;
                    }
                    this.requestTab(this.currentTabKind(), StringTable.get(246));
                    return;
                case 2:
                    // selectedIndex is 0 while the friends menu is built, so its first row gets
                    // the focus, and then 2, so the main menu later refocuses its friends row.
                    this.selectedIndex = 0;
                    this.showFriendsMenu(this.backEnabled);
                    this.selectedIndex = 2;
                    return;
                case 3:
                    Dialog.show(StringTable.get(355), true);
                    return;
                case 4:
                    Dialog.show(StringTable.get(355), true);
                    return;
                case 5:
                    StringTable.requestProfile(Config.profile.id);
                    Dialog.showInfo();
                    return;
                case 6:
                    MainController.showFindFriendPrompt();
                    return;
                default:
                    return;
                }
            case 1:
                switch (this.tabIndex) {
                case 0:
                    if (!itemsGroup3.isEmpty()) {
                        this.openList(StringTable.get(279), itemsGroup3);
                        return;
                    }
                    this.requestTab(this.currentTabKind(), StringTable.get(279));
                    return;
                case 1:
                    if (!itemsGroup1.isEmpty()) {
                        this.openList(StringTable.get(275), itemsGroup1);
                        return;
                    }
                    this.requestTab(this.currentTabKind(), StringTable.get(275));
                    return;
                case 2:
                    if (!itemsGroup4.isEmpty()) {
                        this.openList(StringTable.get(276), itemsGroup4);
                        return;
                    }
                    this.requestTab(this.currentTabKind(), StringTable.get(276));
                    return;
                case 3:
                    // The buddy caches are cleared before the friend list is asked for again, from
                    // offset 0, for the player's own id.
                    BuddyScreen.clearCaches();
                    StringTable.requestBuddies(Config.profile.id, 0);
                    Dialog.showInfo();
                    return;
                default:
                    return;
                }
            default:
                break;
            }
            return;
        case 51:
            this.readSelected();
            return;
        case 52: {
            byte tab;
            // Only past the first page: on page 2 the previous page is asked for at offset (2 - 1)
            // * 10 = 10, with PreviousPageAction installed as the handler first.
            if ((tab = this.currentTabKind()) >= 0 && pageIndexes[tab] > 0) {
                Dialog.showInfo();
                GameMessageHandler.screenHandler = new PreviousPageAction(this);
                Dialog.showInfo();
                StringTable.openMenu(tab, (pageIndexes[tab] - 1) * 10);
                return;
            }
            break;
        }
        case 53: {
            // NextPageAction is installed before the kind is checked; on page 0 the next page is
            // asked for at offset (0 + 1) * 10 = 10.
            GameMessageHandler.screenHandler = new NextPageAction(this);
            Dialog.showInfo();
            byte tab;
            if ((tab = this.currentTabKind()) >= 0) {
                StringTable.openMenu(tab, (pageIndexes[tab] + 1) * 10);
                return;
            }
            break;
        }
        case 54:
            this.refreshList();
            return;
        case 55:
            // Queued reads go out before the main menu is rebuilt, which recounts the lists.
            flushPending();
            this.rebuildMainMenu();
            return;
        case 77:
            // The active dialog is closed before the answer for the selected entry's sender is
            // sent; 78 below does the same.
            this.popDialog(Screen.activeDialog);
            if (this.selectedEntry != null) {
                StringTable.acceptRequest(this.selectedEntry.senderId);
                return;
            }
            break;
        case 78:
            this.popDialog(Screen.activeDialog);
            if (this.selectedEntry != null) {
                StringTable.declineRequest(this.selectedEntry.senderId);
                return;
            }
            break;
        case 100:
            this.showOptionsMenu();
            return;
        case 102:
            this.sendComposedMessage();
            return;
        case 103:
            if (this.selectedEntry != null) {
                ListDialog options = (ListDialog) Screen.activeDialog;
                Dialog dialog = options;
                String text;
                // Empty text keeps the dialog open; otherwise the text goes to the selected
                // entry's sender and the dialog closes.
                if ((text = options.contentItem.getText()).length() == 0) {
                    return;
                }
                StringTable.sendMessage(this.selectedEntry.senderId, text);
                dialog.dismiss();
                return;
            }
            break;
        case 105: {
            // Leaving the screen stops the mail icon and reports queued reads before
            // Screen.returnTo(null).
            dirty = false;
            flushPending();
            Screen.returnTo(null);
            return;
        }
        case 106:
            if (this.selectedEntry != null) {
                // Flips the delete mark that deleteMarked() and toggleAllSelection() work on.
                this.selectedEntry.selected = !this.selectedEntry.selected;
                return;
            }
            break;
        case 107:
            this.showItemOptions();
            return;
        case 108:
            this.showFriendsMenu(this.backEnabled);
            return;
        case 109:
            this.toggleAllSelection();
            break;
        default:
            break;
        }
    }

    /**
     * Copies the queued entries into an array for StringTable.markRead() and empties the queue, so
     * each read is reported once; nothing is sent while the queue is empty.
     */
    private void flushPending() {
        int size;
        if (this.hasPendingEntries && (size = this.pendingEntries.size()) > 0) {
            MenuItem[] entries = new MenuItem[size];
            for (int i = 0; i < size; i++) {
                entries[i] = (MenuItem) this.pendingEntries.elementAt(i);
            }
            StringTable.markRead(entries);
            this.pendingEntries.removeAllElements();
        }
    }

    /**
     * Walks the current list from the end, collecting the ids of marked entries and removing them
     * from the menu and lists as it goes. One packet 108 then lists those ids. If the menu is
     * empty on the last page, command 52 moves back a page; otherwise the current page is asked
     * for again at offset page * 10.
     */
    private void deleteMarked() {
        Vector list = this.currentList();
        Vector sent = new Vector();
        int size = list.size();
        while (true) {
            if (--size < 0) {
                Vector idsCopy = sent;
                Packet msg = new Packet(108);
                try {
                    // Layout: bytes 5 and 7, an int count, then each id as an int, read from the
                    // end of sent, which puts them back in list order.
                    msg.getStream().writeByte(5);
                    msg.getStream().writeByte(7);
                    int n = idsCopy.size();
                    msg.getStream().writeInt(n);
                    while (--n >= 0) {
                        msg.getStream().writeInt((Integer) idsCopy.elementAt(n));
                    }
                } catch (IOException ex) {
                }
                GameCommands.NetworkSender.send(msg);
                msg.close();
                if (this.menu.getChildCount() == 0 && this.isLastPage) {
                    this.handle(new Object[] { new Command2(52, "",
                            this) });
                    return;
                }
                byte tab;
                if ((tab = this.currentTabKind()) >= 0) {
                    StringTable.openMenu(tab, pageIndexes[tab] * 10);
                    Dialog.showInfo();
                }
                return;
            }
            MenuItem entry;
            if ((entry = (MenuItem) list.elementAt(size)).selected) {
                sent.addElement(entry.id);
                this.removeEntryById(entry.id);
            }
        }
    }

    /**
     * Installs OpenTabAction with the list title as the handler before asking for the first page,
     * offset 0, of the kind.
     */
    private void requestTab(byte tab, String title) {
        GameMessageHandler.screenHandler = new OpenTabAction(this,
                title);
        StringTable.openMenu(tab, 0);
        Dialog.showInfo();
    }

    /**
     * Returns the focused row's model when the menu's focused component is a DetailItem, otherwise
     * null.
     */
    private MenuItem selectedItem() {
        Component widget;
        if ((widget = this.menu.findFocus(true)) instanceof DetailItem) {
            return (MenuItem) ((DetailItem) widget).model;
        }
        return null;
    }

    /**
     * Offers read (51) and a mark toggle (106) for the focused entry; the toggle reads text 281
     * when the entry is already marked and 282 when it is not. With no entry focused, nothing
     * opens.
     */
    private void showItemOptions() {
        this.selectedEntry = this.selectedItem();
        if (this.selectedEntry != null) {
            Vector cmds;
            (cmds = new Vector()).addElement(new Command2(51,
                    StringTable.get(27), this));
            if (this.selectedEntry.selected) {
                cmds.addElement(new Command2(106,
                        StringTable.get(281), this));
            } else {
                cmds.addElement(new Command2(106,
                        StringTable.get(282), this));
            }
            this.showMenu(cmds, 2);
        }
    }

    private void readSelected() {
        this.selectedEntry = this.selectedItem();
        MenuItem entry = this.selectedEntry;
        if (entry != null) {
            // Only an entry that was unread until now is queued, so opening it twice reports it
            // once.
            if (!entry.read) {
                this.hasPendingEntries = true;
                this.pendingEntries.addElement(entry);
            }
            entry.read = true;
            // The action depends on entry.type. A request (1) leaves the list and offers accept
            // (77) or decline (78). Type 2 shows its text with a reply key (6), type 3 shows
            // nothing, and any other type shows its text with only a cancel key.
            switch (entry.type) {
            case 1:
                this.removeEntryById(entry.id);
                this.cmdAccept = new Command2(77, StringTable.get(245), this);
                this.cmdDecline = new Command2(78, StringTable.get(313), this);
                Dialog.showWithButtons(
                        entry.name + " " + entry.subtitle,
                        this.cmdAccept, null, this.cmdDecline);
                return;
            case 2:
                this.cmdReply = new Command2(6, StringTable.get(67), this);
                Dialog.showWithButtons(
                        entry.subtitle, this.cmdReply, null, Command2.cancelCommand);
                break;
            case 3:
                break;
            default:
                Dialog.showWithButtons(
                        entry.subtitle, null, null, Command2.cancelCommand);
                return;
            }
        }
    }

    /**
     * Reports queued reads, installs RefreshAction and asks for the current page again at offset
     * page * 10. The info dialog opens even when the kind is -1.
     */
    private void refreshList() {
        this.flushPending();
        GameMessageHandler.screenHandler = new RefreshAction(this);
        byte tab;
        if ((tab = this.currentTabKind()) >= 0) {
            StringTable.openMenu(tab, ItemListScreen.pageIndexes[tab] * 10);
        }
        Dialog.showInfo();
    }

    /**
     * Captures the focused entry, then lists the options. Codes 15 and 35 go to MainController; 54
     * (refresh) and 0 (delete marked) appear only once firstLoad is false; 109 toggles every mark.
     */
    private void showOptionsMenu() {
        this.selectedEntry = this.selectedItem();
        ItemListScreen screen = this;
        Vector cmds = new Vector();
        screen.cmdAddFriend = new Command2(15, StringTable.get(54),
                MainController.instance);
        screen.cmdCompose = new Command2(35, StringTable.get(65),
                MainController.instance);
        screen.cmdRefresh = new Command2(54,
                StringTable.get(167), screen);
        screen.cmdDelete = new Command2(0,
                StringTable.get(312), screen);
        cmds.addElement(screen.cmdAddFriend);
        cmds.addElement(screen.cmdCompose);
        if (!screen.firstLoad) {
            cmds.addElement(screen.cmdRefresh);
            cmds.addElement(screen.cmdDelete);
        }
        cmds.addElement(new Command2(109,
                StringTable.get(273), screen));
        screen.showMenu(cmds, 0);
    }

    /**
     * Marks every entry of the current list if any is unmarked, and clears all marks only when all
     * are marked. With three entries, two of them marked, all become marked; a second call clears
     * them. An empty list stays as it is.
     */
    private void toggleAllSelection() {
        Vector list = null;
        switch (this.currentTabKind()) {
        case 0:
            list = itemsGroup0;
            break;
        case 1:
            list = itemsGroup1;
            break;
        case 2:
            list = itemsGroup2;
            break;
        case 3:
            list = itemsGroup3;
            break;
        case 4:
            list = itemsGroup4;
            break;
        default:
            break;
        }
        boolean found = false;
        int size = list.size();
        while (--size >= 0) {
            if (!((MenuItem) list.elementAt(size)).selected) {
                found = true;
                break;
            }
        }
        int size1 = list.size();
        while (--size1 >= 0) {
            ((MenuItem) list.elementAt(size1)).selected = found;
        }
    }

    /**
     * Passes the first two options of the active ListDialog, in order, as the two arguments of
     * StringTable.sendMessage(), then closes that dialog.
     */
    private void sendComposedMessage() {
        ListDialog options;
        StringTable.sendMessage((options = (ListDialog) Screen.activeDialog).getOptionText(0),
                options.getOptionText(1));
        app.core.Screen.current.popDialog(Screen.activeDialog);
    }

    /**
     * Takes a batch of entries and the title for the list; a null batch does nothing beyond
     * closing the prompt. While a list is open, the current kind's group is prepared first: a
     * batch of one trims the tail so the group holds at most 9 before the new entry goes on top, a
     * larger batch replaces the group, and an empty batch keeps it. The batch is then filed by
     * distributeItems() and, while a list is open, shown again under title.
     */
    public final void rebuild(Vector items, String title) {
        Dialog.dismissTopPrompt();
        if (items != null) {
            int size = items.size();
            if (this.menuOpen) {
                root.clear();
                int count = size;
                ItemListScreen screen = this;
                if (count != 0) {
                    Vector target = null;
                    switch (screen.currentTabKind()) {
                    case 0:
                        target = ItemListScreen.itemsGroup0;
                        break;
                    case 1:
                        target = ItemListScreen.itemsGroup1;
                        break;
                    case 2:
                        target = ItemListScreen.itemsGroup2;
                        break;
                    case 3:
                        target = ItemListScreen.itemsGroup3;
                        break;
                    case 4:
                        target = ItemListScreen.itemsGroup4;
                        break;
                    default:
                        break;
                    }
                    if (target != null) {
                        if (count == 1) {
                            int excess;
                            // excess = size - 9, so a group of 10 loses its last entry and holds
                            // 10, one page, with the incoming one.
                            if ((excess = target.size() - (10 - count)) > 0) {
                                for (int i = 0; i < excess; i++) {
                                    int id = ((MenuItem) target
                                            .elementAt(target.size() - 1)).id;
                                    // Each pass removes the entry now at the end, from the menu
                                    // and the lists, so excess passes cut exactly excess entries.
                                    screen.removeEntryById(id);
                                    screen.removeEntriesWithId(id);
                                }
                            }
                        } else {
                            target.removeAllElements();
                        }
                    }
                }
            }
            // Runs whether or not a list is open, so a batch that arrives while a menu is shown is
            // still kept for later.
            ItemListScreen.distributeItems(items);
            if (this.menuOpen) {
                switch (this.currentTabKind()) {
                case 0:
                    this.openList(title, ItemListScreen.itemsGroup0);
                    return;
                case 1:
                    this.openList(title, ItemListScreen.itemsGroup1);
                    return;
                case 2:
                    this.openList(title, ItemListScreen.itemsGroup2);
                    return;
                case 3:
                    this.openList(title, ItemListScreen.itemsGroup3);
                    return;
                case 4:
                    this.openList(title, ItemListScreen.itemsGroup4);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Files each entry by type: 1 to 4 into the group with that number, anything else into group
     * 0. A batch of exactly one goes to the top of its group; a larger batch is appended in order.
     * When the batch holds an unread entry dirty is set, and this method never clears it.
     */
    public static void distributeItems(Vector items) {
        boolean anyPending = false;
        int size;
        // A single new entry goes to the top of its list
        boolean single = (size = items.size()) == 1;
        for (int i = 0; i < size; i++) {
            MenuItem entry;
            if (!(entry = (MenuItem) items.elementAt(i)).read) {
                anyPending = true;
            }
            switch (entry.type) {
            case 1:
                if (single) {
                    ItemListScreen.itemsGroup1.insertElementAt(entry, 0);
                    break;
                }
                ItemListScreen.itemsGroup1.addElement(entry);
                break;
            case 2:
                if (single) {
                    ItemListScreen.itemsGroup2.insertElementAt(entry, 0);
                    break;
                }
                ItemListScreen.itemsGroup2.addElement(entry);
                break;
            case 3:
                if (single) {
                    ItemListScreen.itemsGroup3.insertElementAt(entry, 0);
                    break;
                }
                ItemListScreen.itemsGroup3.addElement(entry);
                break;
            case 4:
                if (single) {
                    ItemListScreen.itemsGroup4.insertElementAt(entry, 0);
                    break;
                }
                ItemListScreen.itemsGroup4.addElement(entry);
                break;
            default:
                if (single) {
                    ItemListScreen.itemsGroup0.insertElementAt(entry, 0);
                    break;
                }
                ItemListScreen.itemsGroup0.addElement(entry);
                break;
            }
        }
        if (anyPending) {
            dirty = true;
        }
    }

    /**
     * Empties only the group of the current kind; kind -1 changes nothing.
     */
    static void clearCurrentList(ItemListScreen screen) {
        switch (screen.currentTabKind()) {
        case 0:
            itemsGroup0.removeAllElements();
            return;
        case 1:
            itemsGroup1.removeAllElements();
            return;
        case 2:
            itemsGroup2.removeAllElements();
            return;
        case 3:
            itemsGroup3.removeAllElements();
            return;
        case 4:
            itemsGroup4.removeAllElements();
            break;
        default:
            break;
        }
    }
}
