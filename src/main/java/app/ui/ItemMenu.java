/*
 * Shows a list of MenuItem entries as SlotView rows inside a scrolling container, and runs a game
 * action for the chosen row. The constructor sizes the dialog, builds one action command from kind
 * (or uses cmd2), and gives each selectable row its own copy of that command with the MenuItem
 * attached as data. When the command fires, handle switches on its code, gets the focused row's
 * MenuItem through getSelectedItem, and then starts a download, applies an item, sends a packet,
 * switches mode, opens a map menu or opens a connection.
 */
package app.ui;

import app.chat.ui.HudRenderer;
import app.chat.ui.SlotView;
import app.contract.Listener;
import app.core.Screen;
import app.farm.GameCommands;
import app.farm.world.Assets;
import app.farm.world.WorldScene;
import app.game.barn.Connection;
import app.map.MapScreen;
import app.model.Frame;
import vn.me.network.Packet;
import app.ui.render.Theme;
import app.ui2.Component;
import app.ui2.Container;
import app.ui2.Dialog;
import app.ui2.LabelItem;
import app.ui3.Command2;
import game.menu.MenuItem;
import game.menu.StringTable;

import java.util.Vector;

final class ItemMenu extends Dialog implements Listener {
    private byte kind;
    int itemIndex;
    private Container list;
    private MainController parent;

    /**
     * Private; callers reach it through the package constructor at the end. The dialog is placed
     * with its y at Screen.height, and targetY holds the y it is meant to reach: the margin in
     * full-screen mode, or vertically centred otherwise.
     */
    private ItemMenu(MainController parent, byte kind, int itemIndex, String title, Vector items, boolean fullScreen, Command2 cmd1, Command2 cmd2, Command2 leftAction) {
        super();
        int height;
        int i;
        this.parent = parent;
        this.kind = kind;
        this.itemIndex = itemIndex;
        int width = 0;
        int w = 0;
        if (fullScreen) {
            setBounds(Theme.iconMargin, Screen.height, Screen.width - (Theme.iconMargin << 1), Screen.height - (Theme.iconMargin << 1));
            targetY = Theme.iconMargin;
        } else {
            // The compact height starts at 70 plus two margins, and adds one margin plus one line
            // height for each entry and one more. For example, with iconMargin 4, lineHeight 16
            // and 3 items: 78 + 20 × 4 = 158, which is then capped at Screen.maxHeight.
            height = 70 + (Theme.iconMargin << 1);
            w = 0;
            if (items != null) {
                if (!items.isEmpty()) {
                    for (i = 0; i < items.size(); i++) {
                        // The width is set by the widest label or description of all entries, each
                        // plus 80.
                        int w1 = Assets.mainFont.textWidth(((MenuItem) items.elementAt(i)).label) + 80;
                        if (w1 > w) {
                            w = w1;
                        }
                        w1 = Assets.mainFont.textWidth(((MenuItem) items.elementAt(i)).description) + 80;
                        if (w1 > w) {
                            w = w1;
                        }
                    }
                }
            }
            // Adds four margins plus 50 to the widest text. For example, text 100 wide with margin
            // 4 gives 180 + 66 = 246.
            width = (Theme.iconMargin << 2) + 50;
            w = w + width;
            // This first clamp can still leave w above Screen.width when the margins are small, so
            // the assignment to width below clamps again to the screen width less two margins.
            if (w > Screen.width) {
                w = (Screen.width - (Theme.iconMargin << 1)) + 50;
            }
            if (items != null) {
                height = height + ((Theme.iconMargin + Assets.mainFont.lineHeight()) * (items.size() + 1));
            }
            height = height > Screen.maxHeight ? Screen.maxHeight : height;
            width = w > Screen.width ? Screen.width - (Theme.iconMargin << 1) : w;
            // Centres the dialog horizontally on Screen.centerX.
            setBounds(Screen.centerX - (width >> 1), Screen.height, width, height);
            targetY = (Screen.height - height) >> 1;
        }
        // Any leftAction is placed in the right soft-key slot; without one, that slot holds the
        // shared cancel command.
        if (leftAction != null) {
            this.rightCommand = leftAction;
        } else {
            this.rightCommand = Command2.cancelCommand;
        }
        Command2 action = null;
        if (cmd2 != null) {
            action = cmd2;
        } else {
            // Kinds 1 to 6 map to command codes 0 to 5, and kind 4 uses a different label. Any
            // other kind, with no cmd2, leaves action null.
            switch (kind) {
                case (byte) 1:
                    action = new Command2(0, StringTable.get(10), this);
                    break;
                case (byte) 2:
                    action = new Command2(1, StringTable.get(10), this);
                    break;
                case (byte) 3:
                    action = new Command2(2, StringTable.get(10), this);
                    break;
                case (byte) 4:
                    action = new Command2(3, StringTable.get(247), this);
                    break;
                case (byte) 5:
                    action = new Command2(4, StringTable.get(10), this);
                    break;
                case (byte) 6:
                    action = new Command2(5, StringTable.get(10), this);
                    break;
            }
        }
        if (cmd1 != null) {
            this.leftCommand = cmd1;
        }
        LabelItem titleItem = new LabelItem(title);
        titleItem.normalFont = Assets.mainFont;
        titleItem.alignment = 17;
        titleItem.setBounds(0, 0, this.width, Theme.itemHeight);
        titleItem.focusable = false;
        add(titleItem);
        requestFocus();
        // Both commands are cleared before the rows are built, so every slot's leftCommand and
        // rightCommand end up null.
        cmd2 = null;
        cmd1 = null;
        // The list area starts 5 px in from the left and just below the title, and is 15 px
        // narrower and shorter than the space under the title.
        Frame frame = new Frame(5, titleItem.height + 5, this.width - 15, (this.height - 15) - titleItem.height);
        Container scrollPanel = new Container(frame.width, frame.height, frame.origin.x, frame.origin.y);
        if (items != null) {
            if (!items.isEmpty()) {
                i = 0;
                int length = items.size();
                while (i < length) {
                    app.contract.Theme t = (app.contract.Theme) items.elementAt(i);
                    MenuItem item = (MenuItem) t;
                    SlotView slot = new SlotView(t, scrollPanel.width - ((scrollPanel.margin + scrollPanel.border) << 1), Theme.titleHeight);
                    slot.font = Assets.itemStyle;
                    slot.titleFont = Assets.focusedItemStyle;
                    slot.textFont = Assets.mainFont;
                    slot.descFont = Assets.mainFont;
                    // Only entries with pictureType 1 are selectable. Each gets a fresh Command2
                    // that copies the action's code, label and listener and carries the MenuItem
                    // as data, so getSelectedItem can recover it. Other entries are drawn in the
                    // inactive style and cannot take focus.
                    if (item.pictureType == (byte) 1) {
                        slot.footFont = Assets.activeStyle;
                        slot.command = new Command2(action.code, action.label, action.listener);
                        slot.command.data = items.elementAt(i);
                        // entries with a download link get their own command label
                        if (item.extra != null && !item.extra.equals("")) {
                            slot.command.label = StringTable.get(302);
                        }
                    } else {
                        slot.footFont = Assets.inactiveStyle;
                        slot.focusable = false;
                    }
                    slot.leftCommand = cmd2;
                    slot.rightCommand = cmd1;
                    slot.relayout();
                    scrollPanel.add(slot);
                    i++;
                }
                // Resets scrolling to the top and lets focus wrap from the last row to the first.
                scrollPanel.scrollY = 0;
                scrollPanel.scrollable = true;
                scrollPanel.wrapAround = true;
                scrollPanel.setLayout(1);
                this.list = scrollPanel;
                add(this.list);
                requestFocus();
                // Focuses the first row so a selection exists as soon as the dialog is shown.
                if (this.list.getChildCount() > 0) {
                    this.list.getChild(0).requestFocus();
                    return;
                }
                return;
            }
        }
        // With null or empty items, an empty container still gets attached, so getSelectedItem
        // always has a list to search.
        this.list = new Container();
        add(this.list);
        requestFocus();
        if (this.list.getChildCount() > 0) {
            this.list.getChild(0).requestFocus();
        }
    }

    public final void paintBackground() {
        HudRenderer.drawTiledBackground(2, 2, this.width, this.height, Screen.canvas);
    }

    /**
     * Returns null when nothing is focused, or the focused row has no command or no data. Inactive
     * rows have no command, so they never yield an item.
     */
    private MenuItem getSelectedItem() {
        Component comp = this.list.findFocus(true);
        if (comp == null || comp.command == null) {
            return null;
        }
        if (comp.command.data != null) {
            return (MenuItem) comp.command.data;
        }
        return null;
    }

    /**
     * args[0] is the fired command. In every branch, nothing happens when no row is selected.
     */
    public final void handle(Object param) {
        Object[] args = (Object[]) param;
        Command2 cmd = (Command2) args[0];
        MenuItem item;
        Packet respPkt;
        switch (cmd.code) {
            // The dialog is dismissed first. An entry with a non-empty extra starts a download of
            // that link, titled "Download: " plus the link. Otherwise the item is applied to
            // itemIndex, but only when itemIndex is 0 or more.
            case (byte) 0:
                if ((item = getSelectedItem()) != null) {
                    dismiss();
                    if (item.extra != null && !item.extra.equals("")) {
                        MainController.instance.startDownload(new StringBuilder("Download: ").append(item.extra).toString(), item.extra, true);
                        return;
                    }
                    if (this.itemIndex >= 0) {
                        GameCommands.applyItem(this.itemIndex, item.itemId);
                        Dialog.showDefaultMessage();
                        return;
                    }
                    return;
                }
                return;
            case (byte) 1:
                if ((item = getSelectedItem()) != null) {
                    dismiss();
                    // Packet 108 carries the bytes 7 and 2, then the item id. Write errors are
                    // swallowed, and the packet is still sent, then closed.
                    respPkt = new Packet(108);
                    try {
                        respPkt.getOutput().writeByte(7);
                        respPkt.getOutput().writeByte(2);
                        respPkt.getOutput().writeInt(item.itemId);
                    } catch (Exception e) {
                    }
                    GameCommands.NetworkSender.send(respPkt);
                    respPkt.close();
                    Dialog.showDefaultMessage();
                    return;
                }
                return;
            case (byte) 2:
                if ((item = getSelectedItem()) != null) {
                    // The item id, cut to a byte, picks the action. This branch does not call
                    // dismiss; it pops the screen's active dialog after setting Config.state or
                    // the mode.
                    byte choice = (byte) item.itemId;
                    switch (choice) {
                        case (byte) 0:
                            Config.state = (byte) 31;
                            GameCommands.switchMode(-3);
                            ((app.ui2.Screen) Screen.current).popDialog(app.ui2.Screen.activeDialog);
                            Dialog.showDefaultMessage();
                            return;
                        case (byte) 1:
                            Config.state = (byte) 33;
                            GameCommands.switchMode(-5);
                            ((app.ui2.Screen) Screen.current).popDialog(app.ui2.Screen.activeDialog);
                            Dialog.showDefaultMessage();
                            return;
                        case (byte) 2:
                            GameCommands.requestRooms();
                            ((app.ui2.Screen) Screen.current).popDialog(app.ui2.Screen.activeDialog);
                            Dialog.showDefaultMessage();
                            return;
                        default:
                            return;
                    }
                }
                return;
            case (byte) 4:
                if ((item = getSelectedItem()) != null) {
                    dismiss();
                    // Id 0 opens the marker menu, and id 1 opens the marker list. Other ids do
                    // nothing.
                    if (item.itemId == 0) {
                        MapScreen.showMarkerMenu(false, 0);
                        return;
                    } else if (item.itemId == 1) {
                        MapScreen.showMarkerList();
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case (byte) 5:
                if ((item = getSelectedItem()) != null) {
                    dismiss();
                    // Looks up the farm object by the entry's name and opens a connection with the
                    // result.
                    Connection.open(WorldScene.findFarmObject(item.name));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The marker argument is ignored; the call passes everything else to the private constructor.
     */
    ItemMenu(MainController parent, byte kind, int itemIndex, String title, Vector items, boolean fullScreen, Command2 cmd1, Command2 cmd2, Command2 leftAction, byte marker) {
        this(parent, kind, itemIndex, title, items, fullScreen, cmd1, cmd2, leftAction);
    }
}
