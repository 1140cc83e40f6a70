package app.event.model;

import app.board.GameActions;
import app.event.core.Formatter;
import app.event.core.Styles;
import app.menu.Strings;
import app.net.handler.GameMessageHandler;
import app.screen.area.AreaScreen;
import app.ui.ListItem;
import app.ui.popup.Alerts;
import app.ui.popup.GameState;

import game.platform.IImage;

import java.io.IOException;
import java.util.Vector;

import vn.me.core.BaseCanvas;
import vn.me.net.OutgoingMessage;
import vn.me.ui2.ChatItem;
import vn.me.ui2.ContentItem;
import vn.me.ui2.Dialog;
import vn.me.ui2.Label;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.OptionDialog;
import vn.me.ui2.Panel;
import vn.me.ui2.Widget;
import vn.me.ui2.common.AnimatedIcon;
import vn.me.ui2.common.Caption;
import vn.me.ui2.layout.Region;
import vn.me.paint.ImageLoader;
import vn.me.paint.Theme;

public final class MessageScreen extends MenuScreen {

    static Vector itemsGroup0 = new Vector();

    static Vector itemsGroup1 = new Vector();

    static Vector itemsGroup2 = new Vector();

    static Vector itemsGroup3 = new Vector();

    static Vector itemsGroup4 = new Vector();

    public static int[] pageIndexes = new int[5];

    public static IImage[] iconImages;

    private IImage iconSecond;

    private IImage iconThird;

    private static IImage overlayImage;

    private IImage iconFourth;

    private IImage iconFifth;

    private IImage iconSixth;

    private IImage iconSeventh;

    private IImage iconEighth;

    private IImage iconNinth;

    private int selectedIndex;

    private byte tabIndex = 0;

    private Panel menu;

    private Caption cmdOpen;

    private Caption cmdDetail;

    private Caption cmdYes;

    private Caption cmdInfo;

    private Caption cmdConfirm;

    private Caption cmdNo;

    private Caption cmdBack;

    private boolean backEnabled = false;

    private Caption cmdOptions;

    private MenuEntry selectedEntry;

    private boolean firstLoad = true;

    private boolean hasPendingEntries;

    private Vector pendingEntries = new Vector();

    private boolean isLastPage;

    private byte screenState;

    public boolean menuOpen;

    private static boolean dirty;

    static {
        ImageLoader.setAssetPath("/message.dat");
        overlayImage = ImageLoader.loadImage(5);
    }

    public MessageScreen() {
        super(true);
        this.screenId = "MESSAGE_SCREEN";
        Formatter.register(this);
        title = Strings.get(166);
        MessageScreen screen = this;
        ImageLoader.setAssetPath("/message.dat");
        AnimatedIcon icons = new AnimatedIcon(
                ImageLoader.loadImage(6), 3);
        iconImages = new IImage[3];
        for (int i = 0; i < 3; i++) {
            iconImages[i] = icons.getFrame(i);
        }
        ImageLoader.setAssetPath("/message.dat");
        overlayImage = ImageLoader.loadImage(5);
        screen.iconThird = ImageLoader.loadImage(9);
        screen.iconSecond = ImageLoader.loadImage(3);
        screen.iconFourth = ImageLoader.loadImage(4);
        screen.iconFifth = ImageLoader.loadImage(7);
        screen.iconSixth = ImageLoader
                .loadImage(1);
        screen.iconSeventh = ImageLoader.loadImage(2);
        screen.iconEighth = ImageLoader
                .loadImage(0);
        screen.iconNinth = ImageLoader.loadImage(8);
        this.leftCommand = new Caption(
                105, Strings.get(11), this);
        this.cmdBack = new Caption(
                100, Strings.get(37), this);
        this.rightCommand = this.cmdBack;
        this.firstLoad = false;
        this.isLastPage = false;
        this.rebuildMainMenu();
        dirty = false;
    }

    public static void clearAllLists() {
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

    public final void updateMenu() {
        if (this.menu != null) {
            if (this.selectedIndex >= 0
                    && this.selectedIndex < this.menu.getChildCount()) {
                this.menu.getChild(this.selectedIndex).focus();
            } else {
                this.menu.getChild(0).focus();
            }
        }
        super.updateMenu();
    }

    private void removeEntryById(int id) {
        if (this.menu != null) {
            int count = this.menu.getChildCount();
            for (int i = 0; i < count; i++) {
                Widget widget;
                ContentItem item;
                if ((widget = this.menu.getChild(i)) instanceof ContentItem
                        && ((MenuEntry) (item = (ContentItem) widget).data).id == id) {
                    this.menu.removeChild(item);
                    this.menu.updateLayout(1);
                    this.removeEntriesWithId(id);
                    if (count > 1) {
                        this.menu.getChild(0).focus();
                        return;
                    }
                    return;
                }
            }
            return;
        }
    }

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

    private void removeEntriesWithId(int id) {
        Vector list;
        if ((list = this.currentList()) != null) {
            int size = list.size();
            while (--size >= 0) {
                if (((MenuEntry) list.elementAt(size)).id == id) {
                    list.removeElementAt(size);
                }
            }
            return;
        }
    }

    public final void paintBackground() {
        BaseCanvas.graphics.setColor(16777215);
        BaseCanvas.graphics.fillRect(0, 0, BaseCanvas.width,
                BaseCanvas.height);
    }

    public static void drawOverlay() {
        // Blinks the new-message icon while unread entries exist
        if (dirty && BaseCanvas.frameCount % 50 > 10) {
            int offsetY = 0;
            if (BaseCanvas.width < 180) {
                offsetY = 10;
            }
            if (GameState.mode == 27) {
                BaseCanvas.graphics.drawImage(overlayImage, 1, offsetY + 10, 0);
                return;
            }
            BaseCanvas.graphics.drawImage(overlayImage, 1, offsetY + 20, 0);
        }
    }

    private void openList(String title, Vector entries) {
        this.menuOpen = true;
        Dialog.hasSelectable();
        byte tab;
        if ((tab = currentTabKind()) >= 0) {
            this.firstLoad = false;
            Dialog.hasSelectable();
            this.title = title;
            Panel.resetState();
            int size;
            if ((size = entries.size()) > 0) {
                this.menu = MessageScreen.buildMenuPanel(new Region(
                        0, Theme.footerHeight, BaseCanvas.width,
                        BaseCanvas.height - Theme.footerHeight - Theme.itemHeight
                                - Theme.padding), entries, null,
                        new Caption(107, "Chọn", this), null);
                Panel navPanel = new Panel(0, 0, BaseCanvas.width, Theme.itemHeight);
                int buttonCount = 0;
                if (MessageScreen.pageIndexes[tab] > 0) {
                    ChatItem arrow = new ChatItem(
                            "<<<");
                    Widget widget = arrow;
                    arrow.anchor = 17;
                    int pad = Theme.padding;
                    widget.setBounds(pad, pad, 30, Theme.itemHeight);
                    widget.fireCommand = new Caption(52,
                            Strings.get(242), this);
                    navPanel.addChild(widget);
                    buttonCount = 1;
                }
                isLastPage = true;
                // A full page means more entries may follow
                if (size >= 11) {
                    isLastPage = false;
                    ChatItem arrow = new ChatItem(
                            ">>>");
                    Widget widget = arrow;
                    arrow.anchor = 17;
                    widget.setBounds(BaseCanvas.width - 30
                            - Theme.padding, Theme.padding, 30, Theme.itemHeight);
                    widget.fireCommand = new Caption(53,
                            Strings.get(241), this);
                    navPanel.addChild(widget);
                    buttonCount = 1;
                }
                if (buttonCount != 0) {
                    Label pageLabel;
                    (pageLabel = new Label(Strings.get(271) + "-"
                            + (MessageScreen.pageIndexes[tab] + 1)))
                            .font = Styles.normalFont;
                    pageLabel.anchor = 17;
                    pageLabel.setBounds(0, Theme.padding,
                            BaseCanvas.width, Theme.itemHeight);
                    navPanel.addChild(pageLabel);
                }
                if (navPanel.getChildCount() > 0) {
                    this.menu.addChild((Widget) navPanel);
                    this.menu.updateLayout(1);
                }
                if (!entries.isEmpty()) {
                    this.menu.getChild(0).focus();
                }
                this.addWidget(this.menu);
            } else {
                this.removeWidget(this.menu);
                Label emptyLabel;
                (emptyLabel = new Label(Strings.get(202)))
                        .font = Styles.normalFont;
                emptyLabel.setBounds(0, Theme.itemHeight + Theme.footerHeight,
                        BaseCanvas.width, Theme.itemHeight);
                emptyLabel.anchor = 17;
                this.addWidget(emptyLabel);
            }
            switch (tab) {
            case 0:
            case 2:
                this.leftCommand = new Caption(55,
                        Strings.get(226), this);
                break;
            case 1:
            case 3:
            case 4:
                this.leftCommand = new Caption(108,
                        Strings.get(226), this);
                break;
            default:
                break;
            }
            this.rightCommand = this.cmdBack;
        }
    }

    private void rebuildMainMenu() {
        this.menuOpen = false;
        Panel.resetState();
        this.title = Strings.get(277);
        this.screenState = 0;
        Vector entries = new Vector();
        MenuEntry item1;
        (item1 = new MenuEntry()).activeIcon = iconFifth;
        item1.customTitle = Strings.get(274);
        if (MessageScreen.itemsGroup0.isEmpty()) {
            item1.customTitle = item1.customTitle + " (0)";
        } else {
            item1.customTitle = item1.customTitle + countLabel(itemsGroup0);
        }
        MenuEntry item2;
        (item2 = new MenuEntry()).activeIcon = overlayImage;
        item2.customTitle = Strings.get(246);
        if (itemsGroup2.isEmpty()) {
            item2.customTitle = item2.customTitle + " (0)";
        } else {
            item2.customTitle = item2.customTitle + countLabel(itemsGroup2);
        }
        MenuEntry item3;
        (item3 = new MenuEntry()).activeIcon = iconSeventh;
        item3.customTitle = Strings.get(23);
        if (MessageScreen.hasUnread(MessageScreen.itemsGroup3)
                || MessageScreen.hasUnread(MessageScreen.itemsGroup1)
                || MessageScreen.hasUnread(MessageScreen.itemsGroup4)) {
            item3.hoverIcon = ImageLoader.loadImageFrom(
                    "/profile.dat", 26);
        }
        MenuEntry item4;
        (item4 = new MenuEntry()).activeIcon = iconEighth;
        item4.customTitle = Strings.get(278);
        MenuEntry item5;
        (item5 = new MenuEntry()).activeIcon = iconNinth;
        item5.customTitle = Strings.get(307);
        MenuEntry item6;
        (item6 = new MenuEntry()).activeIcon = ImageLoader.loadImageFrom(
                "/profile.dat", 16);
        item6.customTitle = GameState.player.name;
        MenuEntry item7;
        (item7 = new MenuEntry()).activeIcon = ImageLoader.loadImageFrom(
                "/common.dat", 8);
        item7.customTitle = Strings.get(229);
        entries.addElement(item1);
        entries.addElement(item2);
        entries.addElement(item3);
        entries.addElement(item4);
        entries.addElement(item5);
        entries.addElement(item6);
        entries.addElement(item7);
        this.removeWidget(this.menu);
        this.menu = MessageScreen.buildMenuPanel(
                new Region(0, Theme.footerHeight, BaseCanvas.width,
                        BaseCanvas.height - Theme.footerHeight - Theme.itemHeight),
                entries, null, new Caption(50, "Vào", this),
                null);
        this.addWidget(this.menu);
        if (this.selectedIndex > 0
                && this.selectedIndex < this.menu.getChildCount()) {
            this.menu.getChild(this.selectedIndex).focus();
        } else {
            this.menu.getChild(0).focus();
        }
        this.leftCommand = new Caption(105, Strings.get(11), this);
        this.rightCommand = null;
    }

    private static boolean hasUnread(Vector vector) {
        int size = vector.size();
        do {
            if (--size < 0) {
                return false;
            }
        } while (((MenuEntry) vector.elementAt(size)).read);
        return true;
    }

    private static String countLabel(Vector vector) {
        if (vector == null) {
            return " (0)";
        }
        int size;
        if ((size = vector.size()) >= 11) {
            size = 10;
        }
        return new StringBuilder(" (")
                .append(MessageScreen.countActive(vector)).append("/")
                .append(size).append(")").toString();
    }

    public final void showSettingsMenu(boolean withBack) {
        this.menuOpen = false;
        this.backEnabled = withBack;
        Dialog.hasSelectable();
        Panel.resetState();
        this.title = Strings.get(23);
        this.rightCommand = new Caption(15,
                Strings.get(54), Alerts.defaultHandler);
        if (this.backEnabled) {
            this.leftCommand = new Caption(105, Strings.get(11), this);
        } else {
            this.leftCommand = new Caption(55, Strings.get(226),
                    this);
        }
        this.screenState = 1;
        Vector entries = new Vector();
        MenuEntry item1;
        (item1 = new MenuEntry()).activeIcon = iconFourth;
        item1.customTitle = Strings.get(279);
        if (MessageScreen.itemsGroup3.isEmpty()) {
            item1.customTitle = item1.customTitle + " (0)";
        } else {
            item1.customTitle = item1.customTitle + countLabel(itemsGroup3);
        }
        MenuEntry item2;
        (item2 = new MenuEntry()).activeIcon = iconSecond;
        item2.customTitle = Strings.get(275);
        if (MessageScreen.itemsGroup1.isEmpty()) {
            item2.customTitle = item2.customTitle + " (0)";
        } else {
            item2.customTitle = item2.customTitle + countLabel(itemsGroup1);
        }
        MenuEntry item3;
        (item3 = new MenuEntry()).activeIcon = iconThird;
        item3.customTitle = Strings.get(276);
        if (MessageScreen.itemsGroup4.isEmpty()) {
            item3.customTitle = item3.customTitle + " (0)";
        } else {
            item3.customTitle = item3.customTitle + countLabel(itemsGroup4);
        }
        MenuEntry item4;
        (item4 = new MenuEntry()).activeIcon = iconSixth;
        item4.customTitle = Strings.get(280);
        entries.addElement(item1);
        entries.addElement(item2);
        entries.addElement(item3);
        entries.addElement(item4);
        this.removeWidget(this.menu);
        this.menu = MessageScreen.buildMenuPanel(
                new Region(0, Theme.footerHeight, BaseCanvas.width,
                        BaseCanvas.height - Theme.footerHeight - Theme.itemHeight),
                entries, null, new Caption(50, "Vào", this),
                null);
        this.addWidget(this.menu);
        if (this.selectedIndex > 0
                && this.selectedIndex < this.menu.getChildCount()) {
            this.menu.getChild(this.selectedIndex).focus();
            return;
        }
        this.menu.getChild(0).focus();
    }

    private static int countActive(Vector vector) {
        int size = vector.size();
        int count = 0;
        for (int i = 0; i < size && i < 10; i++) {
            if (!((MenuEntry) vector.elementAt(i)).read) {
                count++;
            }
        }
        return count;
    }

    private static Panel buildMenuPanel(Region region, Vector entries,
            Caption leftCmd, Caption fireCmd, Caption rightCmd) {
        Panel panel = new Panel(region.x,
                region.y, region.size.width, region.size.height);
        if (entries != null && !entries.isEmpty()) {
            int size = entries.size();
            for (int i = 0; i < size && i < 10; i++) {
                MenuEntry entry = (MenuEntry) entries
                        .elementAt(i);
                Alerts.putName(AreaScreen.nameTable, entry.senderId, entry.senderName);
                ListItem item;
                (item = new ListItem(entry,
                        panel.width - (panel.margin + panel.padding << 1), Theme.barHeight))
                        .titleFont = Styles.normalFont;
                item.textFont = Styles.normalFont;
                item.selectedFont = Styles.selectedFont;
                item.subFont = Styles.smallFont;
                item.accentFont = Styles.accentFont;
                item.fireCommand = fireCmd;
                item.leftCommand = leftCmd;
                item.rightCommand = rightCmd;
                item.build();
                panel.addChild(item);
            }
            panel.scrollOffset = 0;
            panel.verticallyScrollable = true;
            panel.wrapAround = true;
            panel.updateLayout(1);
            if (size > 0) {
                panel.focused = true;
                panel.getChild(0).focus();
            }
            return panel;
        }
        return new Panel();
    }

    // Maps the screen and the selected row to one of the five message lists
    final byte currentTabKind() {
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

    public final void handleCommand(Object args) {
        switch (((Caption) ((Object[]) args)[0]).id) {
        case 0:
            this.removeBySourceAndClaim();
            return;
        case 6:
            if (this.selectedEntry != null) {
                MenuEntry entry = this.selectedEntry;
                Dialog.createOptionDialog(
                        Strings.get(188)
                                + entry.senderName + ":",
                        new Caption(103,
                                Strings.get(59), entry, this),
                        Caption.cancelCommand, 0);
                return;
            }
            break;
        case 24: {
            OptionDialog options = (OptionDialog) MenuScreen.currentDialog;
            Dialog dialog = options;
            String text = options.getInputText(0).trim();
            if (!"".equals(text)) {
                Dialog.layoutGrid();
                dialog.close();
                Strings.submitInput(text);
                return;
            }
            break;
        }
        case 50:
            this.tabIndex = (byte) this.menu.getSelectedIndex();
            if (this.tabIndex < 0) {
                this.selectedIndex = -1;
                return;
            }
            Dialog.layoutGrid();
            this.selectedIndex = this.tabIndex;
            switch (this.screenState) {
            case 0:
                switch (this.tabIndex) {
                case 0:
                    if (!itemsGroup0.isEmpty()) {
                        this.openList(Strings.get(274), itemsGroup0);
                        return;
                    }
                    this.requestLevel(this.currentTabKind(), Strings.get(274));
                    return;
                case 1:
                    if (!itemsGroup2.isEmpty()) {
                        this.openList(Strings.get(246), itemsGroup2);
                        return;
                    }
                    this.requestLevel(this.currentTabKind(), Strings.get(246));
                    return;
                case 2:
                    this.selectedIndex = 0;
                    this.showSettingsMenu(this.backEnabled);
                    this.selectedIndex = 2;
                    return;
                case 3:
                    Dialog.showMessage(Strings.get(355), true);
                    return;
                case 4:
                    Dialog.showMessage(Strings.get(355), true);
                    return;
                case 5:
                    Strings.requestProfile(GameState.player.id);
                    Dialog.layoutGrid();
                    return;
                case 6:
                    Alerts.showOptions();
                    return;
                default:
                    return;
                }
            case 1:
                switch (this.tabIndex) {
                case 0:
                    if (!itemsGroup3.isEmpty()) {
                        this.openList(Strings.get(279), itemsGroup3);
                        return;
                    }
                    this.requestLevel(this.currentTabKind(), Strings.get(279));
                    return;
                case 1:
                    if (!itemsGroup1.isEmpty()) {
                        this.openList(Strings.get(275), itemsGroup1);
                        return;
                    }
                    this.requestLevel(this.currentTabKind(), Strings.get(275));
                    return;
                case 2:
                    if (!itemsGroup4.isEmpty()) {
                        this.openList(Strings.get(276), itemsGroup4);
                        return;
                    }
                    this.requestLevel(this.currentTabKind(), Strings.get(276));
                    return;
                case 3:
                    AreaScreen.clear();
                    Strings.requestPage(GameState.player.id, 0);
                    Dialog.layoutGrid();
                    return;
                default:
                    return;
                }
            default:
                break;
            }
            return;
        case 51:
            this.handleAction();
            return;
        case 52: {
            byte tab;
            if ((tab = this.currentTabKind()) > 0 && pageIndexes[tab] > 0) {
                Dialog.layoutGrid();
                GameMessageHandler.sharedHandler = new PreviousPageListener(this);
                Dialog.layoutGrid();
                Strings.requestMessages(tab, (pageIndexes[tab] - 1) * 10);
                return;
            }
            break;
        }
        case 53: {
            GameMessageHandler.sharedHandler = new NextPageListener(this);
            Dialog.layoutGrid();
            byte tab;
            if ((tab = this.currentTabKind()) > 0) {
                Strings.requestMessages(tab, (pageIndexes[tab] + 1) * 10);
                return;
            }
            break;
        }
        case 54:
            this.claimRewardsAndClear();
            return;
        case 55:
            flushPending();
            this.rebuildMainMenu();
            return;
        case 77:
            this.closeDialog(MenuScreen.currentDialog);
            if (this.selectedEntry != null) {
                Strings.acceptRequest(this.selectedEntry.senderId);
                return;
            }
            break;
        case 78:
            this.closeDialog(MenuScreen.currentDialog);
            if (this.selectedEntry != null) {
                Strings.declineRequest(this.selectedEntry.senderId);
                return;
            }
            break;
        case 100:
            this.handleMainAction();
            return;
        case 102:
            this.showMenuOptions();
            return;
        case 103:
            if (this.selectedEntry != null) {
                OptionDialog options = (OptionDialog) MenuScreen.currentDialog;
                Dialog dialog = options;
                String text;
                if ((text = options.textField.getText()).length() == 0) {
                    return;
                }
                Strings.sendMessage(this.selectedEntry.senderId, text);
                dialog.close();
                return;
            }
            break;
        case 105: {
            dirty = false;
            flushPending();
            MenuScreen screen = (MenuScreen) BaseCanvas.getCurrentScreen();
            MenuScreen.switchTo((MenuScreen) null);
            return;
        }
        case 106:
            if (this.selectedEntry != null) {
                this.selectedEntry.selected = !this.selectedEntry.selected;
                return;
            }
            break;
        case 107:
            this.showItemOptions();
            return;
        case 108:
            this.showSettingsMenu(this.backEnabled);
            return;
        case 109:
            this.toggleAllSelection();
            break;
        default:
            break;
        }
    }

    private void flushPending() {
        int size;
        if (this.hasPendingEntries && (size = this.pendingEntries.size()) > 0) {
            MenuEntry[] entries = new MenuEntry[size];
            for (int i = 0; i < size; i++) {
                entries[i] = (MenuEntry) this.pendingEntries.elementAt(i);
            }
            Strings.markRead(entries);
            this.pendingEntries.removeAllElements();
        }
    }

    private void removeBySourceAndClaim() {
        Vector list = this.currentList();
        Vector sent = new Vector();
        int size = list.size();
        while (true) {
            if (--size < 0) {
                Vector idsCopy = sent;
                OutgoingMessage msg = new OutgoingMessage(108);
                try {
                    msg.getStream().writeByte(5);
                    msg.getStream().writeByte(7);
                    int n = idsCopy.size();
                    msg.getStream().writeInt(n);
                    while (--n >= 0) {
                        msg.getStream().writeInt((Integer) idsCopy.elementAt(n));
                    }
                } catch (IOException ex) {
                }
                GameActions.Network.send(msg);
                msg.dispose();
                if (this.menu.getChildCount() == 0 && this.isLastPage) {
                    this.handleCommand(new Object[] { new Caption(52, "",
                            this) });
                    return;
                }
                byte tab;
                if ((tab = this.currentTabKind()) > 0) {
                    Strings.requestMessages(tab, pageIndexes[tab] * 10);
                    Dialog.layoutGrid();
                }
                return;
            }
            MenuEntry entry;
            if ((entry = (MenuEntry) list.elementAt(size)).selected) {
                sent.addElement(entry.id);
                this.removeEntryById(entry.id);
            }
        }
    }

    private void requestLevel(byte level, String title) {
        GameMessageHandler.sharedHandler = new FocusListener(this,
                title);
        Strings.requestMessages(level, 0);
        Dialog.layoutGrid();
    }

    private MenuEntry selectedItem() {
        Widget widget;
        if ((widget = this.menu.getFocusedChild(true)) instanceof ContentItem) {
            return (MenuEntry) ((ContentItem) widget).data;
        }
        return null;
    }

    private void showItemOptions() {
        this.selectedEntry = this.selectedItem();
        if (this.selectedEntry != null) {
            Vector cmds;
            (cmds = new Vector()).addElement(new Caption(51,
                    Strings.get(27), this));
            if (this.selectedEntry.selected) {
                cmds.addElement(new Caption(106,
                        Strings.get(281), this));
            } else {
                cmds.addElement(new Caption(106,
                        Strings.get(282), this));
            }
            this.showPopupMenu(cmds, 2);
        }
    }

    private void handleAction() {
        this.selectedEntry = this.selectedItem();
        MenuEntry entry = this.selectedEntry;
        if (entry != null) {
            if (!entry.read) {
                this.hasPendingEntries = true;
                this.pendingEntries.addElement(entry);
            }
            entry.read = true;
            switch (entry.type) {
            case 1:
                this.removeEntryById(entry.id);
                this.cmdConfirm = new Caption(77, Strings.get(245), this);
                this.cmdNo = new Caption(78, Strings.get(313), this);
                Dialog.showWithButtons(
                        entry.senderName + " " + entry.content,
                        this.cmdConfirm, null, this.cmdNo);
                return;
            case 2:
                this.cmdInfo = new Caption(6, Strings.get(67), this);
                Dialog.showWithButtons(
                        entry.content, this.cmdInfo, null, Caption.cancelCommand);
                break;
            case 3:
                break;
            default:
                Dialog.showWithButtons(
                        entry.content, null, null, Caption.cancelCommand);
                return;
            }
        }
    }

    private void claimRewardsAndClear() {
        this.flushPending();
        GameMessageHandler.sharedHandler = new ClaimRewardListener(this);
        byte tab;
        if ((tab = this.currentTabKind()) >= 0) {
            Strings.requestMessages(tab, MessageScreen.pageIndexes[tab] * 10);
        }
        Dialog.layoutGrid();
    }

    private void handleMainAction() {
        this.selectedEntry = this.selectedItem();
        MessageScreen screen = this;
        Vector cmds = new Vector();
        screen.cmdYes = new Caption(15, Strings.get(54),
                Alerts.defaultHandler);
        screen.cmdDetail = new Caption(35, Strings.get(65),
                Alerts.defaultHandler);
        screen.cmdOptions = new Caption(54,
                Strings.get(167), screen);
        screen.cmdOpen = new Caption(0,
                Strings.get(312), screen);
        cmds.addElement(screen.cmdYes);
        cmds.addElement(screen.cmdDetail);
        if (!screen.firstLoad) {
            cmds.addElement(screen.cmdOptions);
            cmds.addElement(screen.cmdOpen);
        }
        cmds.addElement(new Caption(109,
                Strings.get(273), screen));
        screen.showPopupMenu(cmds, 0);
    }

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
            if (!((MenuEntry) list.elementAt(size)).selected) {
                found = true;
                break;
            }
        }
        int size1 = list.size();
        while (--size1 >= 0) {
            ((MenuEntry) list.elementAt(size1)).selected = found;
        }
    }

    private void showMenuOptions() {
        OptionDialog options;
        Strings.sendMessage((options = (OptionDialog) MenuScreen.currentDialog).getInputText(0),
                options.getInputText(1));
        ((MenuScreen) BaseCanvas.getCurrentScreen()).closeDialog(MenuScreen.currentDialog);
    }

    public final void showItems(Vector items, String title) {
        Dialog.hasSelectable();
        if (items != null) {
            int size = items.size();
            if (this.menuOpen) {
                this.menu.resetState();
                int count = size;
                MessageScreen screen = this;
                if (count != 0) {
                    Vector target = null;
                    switch (screen.currentTabKind()) {
                    case 0:
                        target = MessageScreen.itemsGroup0;
                        break;
                    case 1:
                        target = MessageScreen.itemsGroup1;
                        break;
                    case 2:
                        target = MessageScreen.itemsGroup2;
                        break;
                    case 3:
                        target = MessageScreen.itemsGroup3;
                        break;
                    case 4:
                        target = MessageScreen.itemsGroup4;
                        break;
                    default:
                        break;
                    }
                    if (target != null) {
                        if (count == 1) {
                            int excess;
                            if ((excess = target.size() - (10 - count)) > 0) {
                                for (int i = 0; i < excess; i++) {
                                    int id = ((MenuEntry) target
                                            .elementAt(target.size() - 1)).id;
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
            MessageScreen.distributeItems(items);
            if (this.menuOpen) {
                switch (this.currentTabKind()) {
                case 0:
                    this.openList(title, MessageScreen.itemsGroup0);
                    return;
                case 1:
                    this.openList(title, MessageScreen.itemsGroup1);
                    return;
                case 2:
                    this.openList(title, MessageScreen.itemsGroup2);
                    return;
                case 3:
                    this.openList(title, MessageScreen.itemsGroup3);
                    return;
                case 4:
                    this.openList(title, MessageScreen.itemsGroup4);
                    break;
                default:
                    break;
                }
            }
        }
    }

    public static void distributeItems(Vector items) {
        boolean anyPending = false;
        int size;
        // A single new entry goes to the top of its list
        boolean single = (size = items.size()) == 1;
        for (int i = 0; i < size; i++) {
            MenuEntry entry;
            if (!(entry = (MenuEntry) items.elementAt(i)).read) {
                anyPending = true;
            }
            switch (entry.type) {
            case 1:
                if (single) {
                    MessageScreen.itemsGroup1.insertElementAt(entry, 0);
                    break;
                }
                MessageScreen.itemsGroup1.addElement(entry);
                break;
            case 2:
                if (single) {
                    MessageScreen.itemsGroup2.insertElementAt(entry, 0);
                    break;
                }
                MessageScreen.itemsGroup2.addElement(entry);
                break;
            case 3:
                if (single) {
                    MessageScreen.itemsGroup3.insertElementAt(entry, 0);
                    break;
                }
                MessageScreen.itemsGroup3.addElement(entry);
                break;
            case 4:
                if (single) {
                    MessageScreen.itemsGroup4.insertElementAt(entry, 0);
                    break;
                }
                MessageScreen.itemsGroup4.addElement(entry);
                break;
            default:
                if (single) {
                    MessageScreen.itemsGroup0.insertElementAt(entry, 0);
                    break;
                }
                MessageScreen.itemsGroup0.addElement(entry);
                break;
            }
        }
        if (anyPending) {
            dirty = true;
        }
    }

    static void clearCurrentList(MessageScreen screen) {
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
