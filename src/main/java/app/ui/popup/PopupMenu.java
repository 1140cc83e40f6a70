/*
 * Shows a dialog that lists ShopItem rows and routes the chosen row to a game action. The
 * constructor sizes the dialog and picks a command whose caption id depends on kind. It then
 * builds one list row per item, giving only rows with iconMode 1 their own copy of that command,
 * with the item as its data. When a command fires, onCallback gets the focused row's item through
 * getSelected. It switches on the caption id to buy, send a network message, open a panel, change
 * context state or show a bubble.
 */
package app.ui.popup;

import app.ui.action.GameContext;
import app.board.GameActions;
import app.event.core.EventHandler;
import app.event.core.Formatter;
import app.ui.HudPainter;
import app.ui.ListItem;
import app.farm.Animal;
import app.menu.ShopItem;
import app.menu.Strings;
import java.util.Vector;
import vn.me.core.BaseCanvas;
import vn.me.network.Message;
import vn.me.ui2.Dialog;
import vn.me.ui2.Label;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.Panel;
import vn.me.ui2.Widget;
import vn.me.ui2.callback.Callback;
import vn.me.ui2.command.Caption;
import vn.me.ui2.geom.Rect;
import vn.me.paint.Theme;

final class PopupMenu extends Dialog implements Callback {
    private byte kind;

    /**
     * A negative itemId makes caption 0 do nothing for rows without a hint.
     */
    int itemId;

    private Panel menuList;

    private Alerts owner2;

    private PopupMenu(Alerts alerts, byte kind, int itemId, String title, Vector data, boolean isFullscreen, Caption leftCmd, Caption middleCmd, Caption rightCmd) {
        super();
        int lineWidth;
        int itemW;
        int count;
        Caption menuItemCmd;
        Label label;
        int h;
        int count2;
        ListItem item;
        this.owner2 = alerts;
        this.kind = kind;
        this.itemId = itemId;
        if (isFullscreen) {
            // Fullscreen popups are inset by padding on every side; y starts at screenHeight and
            // targetY is set to padding.
            setBounds(Theme.padding, BaseCanvas.screenHeight, BaseCanvas.screenWidth - (Theme.padding << 1), BaseCanvas.screenHeight - (Theme.padding << 1));
            this.targetY = Theme.padding;
        } else {
            // Size the popup to the widest entry and the number of rows
            itemW = 0;
            // lineWidth first accumulates the height: 70 plus two paddings, plus one row per item
            // and one more. Padding 4, font height 12 and 3 items give 78 + 16*4 = 142.
            lineWidth = 70 + (Theme.padding << 1);
            if (data != null && !data.isEmpty()) {
                for (count = 0; count < data.size(); count++) {
                    // Width is the wider of each item's title and subtitle plus 80, taking the
                    // largest across all items.
                    if (EventHandler.font.stringWidth(((ShopItem) data.elementAt(count)).subtitle) + 80 > itemW) itemW = EventHandler.font.stringWidth(((ShopItem) data.elementAt(count)).subtitle) + 80;
                    if (EventHandler.font.stringWidth(((ShopItem) data.elementAt(count)).title) + 80 > itemW) itemW = EventHandler.font.stringWidth(((ShopItem) data.elementAt(count)).title) + 80;
                }
            }
            // With padding 4 and a widest string of 100, itemW is 180 + 16 + 50 = 246. On a
            // 240-wide screen the first cap gives 282, and the second, still above 240, sets the
            // width to 232.
            itemW += (Theme.padding << 2) + 50;
            if (itemW > BaseCanvas.screenWidth) itemW = (BaseCanvas.screenWidth - (Theme.padding << 1)) + 50;
            if (data != null) {
                lineWidth += (EventHandler.font.getHeight() + Theme.padding) * (data.size() + 1);
            }
            // From here count holds the capped height and lineWidth the final width; targetY then
            // centres the popup vertically.
            count = lineWidth > BaseCanvas.usableHeight ? BaseCanvas.usableHeight : lineWidth;
            lineWidth = itemW > BaseCanvas.screenWidth ? BaseCanvas.screenWidth - (Theme.padding << 1) : itemW;
            setBounds(BaseCanvas.centerX - (lineWidth >> 1), BaseCanvas.screenHeight, lineWidth, count);
            this.targetY = (BaseCanvas.screenHeight - count) >> 1;
        }
        // Without an explicit right command the dialog gets the shared close caption.
        this.rightCommand = rightCmd != null ? rightCmd : Caption.CLOSE;
        if (middleCmd != null) {
            menuItemCmd = middleCmd;
        } else {
            // Kinds 1 to 6 map to caption ids 0 to 5, which onCallback switches on; any other kind
            // leaves menuItemCmd null unless middleCmd was given.
            switch (kind) {
                case 1:
                    menuItemCmd = new Caption(0, Strings.get(10), this);
                    break;
                case 2:
                    menuItemCmd = new Caption(1, Strings.get(10), this);
                    break;
                case 3:
                    menuItemCmd = new Caption(2, Strings.get(10), this);
                    break;
                case 4:
                    menuItemCmd = new Caption(3, Strings.get(247), this);
                    break;
                case 5:
                    menuItemCmd = new Caption(4, Strings.get(10), this);
                    break;
                case 6:
                    menuItemCmd = new Caption(5, Strings.get(10), this);
                    break;
                default:
                    menuItemCmd = null;
                    break;
            }
        }
        if (leftCmd != null) {
            this.leftCommand = leftCmd;
        }
        label = new Label(title);
        label.font = EventHandler.font;
        label.align = 17;
        label.setBounds(0, 0, this.width, Theme.itemHeight);
        label.selectable = false;
        addChild(label);
        show();
        // The list area sits 5 pixels in, below the title label, and is 15 pixels smaller than the
        // dialog in both directions, less the label height vertically.
        Rect r = new Rect(5, 5 + label.height, this.width - 15, (this.height - 15) - label.height);
        Panel menuList = new Panel(r.x, r.y, r.size.width, r.size.height);
        // With no data an empty panel is used, and the sized panel built above is discarded.
        if (data == null || data.isEmpty()) {
            this.menuList = new Panel();
        } else {
            count2 = data.size();
            for (h = 0; h < count2; h++) {
                ShopItem si = (ShopItem) data.elementAt(h);
                item = new ListItem(si, menuList.width - ((menuList.margin + menuList.padding) << 1), Theme.barHeight);
                item.titleFont = EventHandler.fontTitle;
                item.subFont = EventHandler.fontSub;
                item.font = EventHandler.font;
                item.hintFont = EventHandler.font;
                // Each selectable row gets its own copy of the command so that its data can point
                // to that row's item. A row with a non-empty hint shows string entry 302 as its
                // command text instead.
                if (si.iconMode == 1) {
                    item.style = EventHandler.styleSelected;
                    item.fireCommand = new Caption(menuItemCmd.id, menuItemCmd.text, menuItemCmd.owner);
                    item.fireCommand.data = data.elementAt(h);
                    if (!(si.hint == null || si.hint.equals(""))) {
                        item.fireCommand.text = Strings.get(302);
                    }
                } else {
                    // Rows with any other iconMode are shown but cannot be selected and carry no
                    // command, so getSelected yields null for them.
                    item.style = EventHandler.styleNormal;
                    item.selectable = false;
                }
                item.leftCommand = null;
                item.rightCommand = null;
                item.refresh();
                menuList.addChild(item);
            }
            menuList.spacing = 0;
            menuList.verticallyScrollable = true;
            menuList.wrap = true;
            menuList.setLayoutMode(1);
            this.menuList = menuList;
        }
        addChild(this.menuList);
        show();
        if (this.menuList.getChildCount() > 0) {
            this.menuList.getChild(0).show();
        }
    }

    public final void paintBackground() {
        // Paints a tiled bar over the whole dialog, offset 2 pixels right and down.
        HudPainter.drawTiledBar(2, 2, this.width, this.height, BaseCanvas.graphics);
    }

    /**
     * Returns the item attached to the focused row's command, or null when nothing has focus or
     * the row has no command or data.
     */
    private ShopItem getSelected() {
        Widget w = this.menuList.findFocusTarget(true);
        if (w == null || w.fireCommand == null || w.fireCommand.data == null) {
            return null;
        }
        return (ShopItem) w.fireCommand.data;
    }

    public final void onCallback(Object data) {
        // data is an array whose first element is the fired Caption; its id selects the action.
        switch (((Caption) ((Object[]) data)[0]).id) {
            case 0:
                ShopItem si = getSelected();
                if (si != null) {
                    updateScrollbar();
                    // An item without a hint is bought for itemId and a wait dialog is shown; an
                    // item with a hint opens a message showing the hint instead.
                    if (si.hint == null || si.hint.equals("")) {
                        if (this.itemId >= 0) {
                            GameActions.buyItem(this.itemId, si.id);
                            Dialog.showWait();
                            return;
                        }
                        return;
                    }
                    Alerts.instance.showMessage("Download: " + si.hint, si.hint, true);
                    return;
                }
                return;
            case 1:
                ShopItem si3 = getSelected();
                if (si3 != null) {
                    updateScrollbar();
                    int i = si3.id;
                    // Message 108 carries the bytes 7 and 2 followed by the item id. A write
                    // failure is ignored and the message is still sent, then cleaned up.
                    Message t = new Message(108);
                    try {
                        t.writer().writeByte(7);
                        t.writer().writeByte(2);
                        t.writer().writeInt(i);
                    } catch (Exception e) {
                    }
                    GameActions.Network.send(t);
                    t.cleanup();
                    Dialog.showWait();
                    return;
                }
                return;
            case 2:
                ShopItem si4 = getSelected();
                if (si4 != null) {
                    // The id is narrowed to a byte, so 256 acts like 0. Ids 0 and 1 set a mode and
                    // open a panel, and id 2 calls resetAll. Each of these then returns the
                    // current MenuScreen to HOME and shows a wait dialog. Unlike the other cases,
                    // this one does not call updateScrollbar.
                    switch ((byte) si4.id) {
                        case 0:
                            GameState.mode = 31;
                            GameActions.openPanel(-3);
                            ((MenuScreen) BaseCanvas.currentScreen).setScreen(MenuScreen.HOME);
                            Dialog.showWait();
                            return;
                        case 1:
                            GameState.mode = 33;
                            GameActions.openPanel(-5);
                            ((MenuScreen) BaseCanvas.currentScreen).setScreen(MenuScreen.HOME);
                            Dialog.showWait();
                            return;
                        case 2:
                            GameActions.resetAll();
                            ((MenuScreen) BaseCanvas.currentScreen).setScreen(MenuScreen.HOME);
                            Dialog.showWait();
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 4:
                ShopItem si5 = getSelected();
                if (si5 != null) {
                    updateScrollbar();
                    // Id 0 calls GameContext.setFlag(false, 0), id 1 calls GameContext.reset, and
                    // other ids do nothing.
                    if (si5.id == 0) {
                        GameContext.setFlag(false, 0);
                        return;
                    } else if (si5.id == 1) {
                        GameContext.reset();
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 5:
                ShopItem si6 = getSelected();
                if (si6 != null) {
                    updateScrollbar();
                    // The item's name goes through Formatter.format before being passed to
                    // Animal.showBubble.
                    Animal.showBubble(Formatter.format(si6.name));
                    return;
                }
                return;
            default:
                return;
        }
    }

    // Package-level entry point; the trailing byte is ignored.
    PopupMenu(Alerts alerts, byte kind, int itemId, String title, Vector data, boolean isFullscreen, Caption leftCmd, Caption middleCmd, Caption rightCmd, byte accessTag) {
        this(alerts, kind, itemId, title, data, isFullscreen, leftCmd, middleCmd, rightCmd);
    }
}
