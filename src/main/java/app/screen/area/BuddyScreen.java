/*
 * Shows one page of buddy entries as a scrolling list with paging buttons, and turns caption
 * commands into dialogs and network requests. handleEvent dispatches on the caption's command
 * number. The menu commands capture the focused entry in selected, and later commands act on that
 * entry. Entries picked with command 17 are queued in pendingBuddies and sent as one packet when
 * the user confirms on leaving. Page state and the buddy tables are static, so every instance
 * shares them. The constructor resets mode and pageIndex.
 */
package app.screen.area;

import java.util.Hashtable;
import java.util.Vector;

import app.board.GameActions;
import app.board.RemoteImage;
import app.menu.Strings;
import app.ui.popup.Alerts;
import app.ui.popup.GameState;
import app.event.core.EventHandler;
import app.event.core.Formatter;
import app.net.handler.GameMessageHandler;
import app.ui.ListItem;
import vn.me.core.BaseCanvas;
import vn.me.network.Packet;
import vn.me.ui2.ChatItem;
import vn.me.ui2.Dialog;
import vn.me.ui2.Label;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.Panel;
import vn.me.ui2.command.Caption;
import vn.me.paint.Assets;
import vn.me.paint.Theme;

public final class BuddyScreen extends MenuScreen {

    /**
     * Only mode 1 has behaviour in this class; reset and the back command both set it back to 1.
     */
    public static byte  mode            = 1;

    /**
     * Zero-based page number; being static, a reused or new screen reads the same value until
     * reset sets it to 0.
     */
    private static int  pageIndex;

    /**
     * The Vector last passed to showItems, held by reference, so trimming or clearing it changes
     * the caller's Vector too; its indexes match the list's item children.
     */
    private Vector      items           = new Vector();

    private Panel       list            = new Panel();

    /**
     * Entry captured when a menu opens (commands 0 and 23); later commands act on it even if focus
     * has since moved.
     */
    private RemoteImage selected;

    /**
     * Receives every queued entry when command 18 sends them; only clearBuddies empties it.
     */
    public static Vector        addedBuddies = new Vector();

    /**
     * Entries queued by command 17; created lazily, so it stays null until the first one is
     * queued.
     */
    private Vector      pendingBuddies;

    /**
     * Filled through Alerts.store for each entry shown; isBuddy looks ids up here.
     */
    public static Hashtable   buddyIds        = new Hashtable();

    /**
     * The left key sends command 1 and the right key command 0 to handleEvent; BuddyOpenCallback
     * checks the screen id set here to reuse this screen.
     */
    public BuddyScreen() {
        super(true);

        screenId = "BUDDY_SCREEN";

        Formatter.register(this);

        leftKey = new Caption(1, Strings.text(11), this);
        rightKey = new Caption(0, Strings.text(37), this);

        setTitle();
        // Resets the static mode and page index, so constructing a screen always starts from page
        // 0.
        reset();

    }

    public void handleEvent(Object eventData) {
        Vector cmds;
        int i;

        // eventData is an Object array whose first element is the caption that fired.
        Caption command = (Caption) ((Object[]) eventData)[0];

        switch (command.command) {
            // Right key: builds a four-item menu in which command 15 goes to Alerts.listener
            // rather than to this screen.
            case 0:
                selected = getSelectedItem();

                cmds = new Vector();

                switch (mode) {
                    case 1:
                        cmds.addElement(new Caption(19, Strings.text(63), this));
                        cmds.addElement(new Caption(22, Strings.text(70), this));
                        cmds.addElement(new Caption(15, Strings.text(54), Alerts.listener));
                        cmds.addElement(new Caption(13, Strings.text(169), this));
                        break;
                }

                showMenu(cmds, 0);
                break;
            case 1:
                // Left key: with entries queued, the user must first choose between sending them
                // (18) and leaving without sending (25).
                if (pendingBuddies != null && pendingBuddies.size() > 0) {
                    Dialog.showConfirm(Strings.text(257),
                                       new Caption(18, Strings.text(59), this),
                                       new Caption(25, Strings.text(46), this));
                    break;
                }

                switch (mode) {
                    case 1:
                        reset();
                        setCurrent((MenuScreen) null);
                        break;
                    default:
                        // Any other mode falls back to mode 1 and reloads the current page at
                        // offset pageIndex * 21.
                        mode = 1;

                        Strings.loadPage(GameState.serverInfo.baseUrl, pageIndex * 21);

                        Dialog.layoutGrid();
                        break;
                }

                break;

            // Leaves without sending; pendingBuddies keeps its entries until the next reset.
            case 25:
                setCurrent((MenuScreen) null);
                break;
            case 2:
                Alerts.show(selected);
                break;
            case 3:
                if (selected == null) {
                    break;
                }

                // The dialog's action goes to Alerts.listener, and the buddy id is stored on the
                // command data of current, the screen active once the dialog is created.
                final int buddyId = selected.id;
                String username = selected.url;
                Dialog.createOptionDialog(Strings.text(65) + " (" + username + ")",
                                          new Caption(3, Strings.text(66), Alerts.listener),
                                          Caption.closeCaption, 0);
                current.command.data = buddyId;

                break;
            case 4:
                if (selected != null) {
                    Dialog.layoutGrid();
                    Strings.sendRemove(selected.id);
                }

                break;
            case 5:
                if (selected != null) {
                    Dialog.layoutGrid();
                    Strings.sendAdd(selected.id);
                }

                break;
            case 19:
                if (selected != null) {
                    Strings.sendAccept(selected.id);
                    Dialog.layoutGrid();
                }

                break;
            // Only asks for confirmation; the confirm caption, command 14, performs the request.
            case 13:
                if (selected != null) {
                    Dialog.showConfirm(Strings.text(267) + " " + selected.url + "?",
                                       new Caption(14, Strings.text(59), this),
                                       Caption.closeCaption);
                }

                break;
            case 14:
                // Restores current whether or not an entry is selected, then sends packet 108 with
                // sub-bytes 6 and 7 and the entry id.
                showScreen(current);

                if (selected != null) {
                    Packet p;

                    p = new Packet(108);
                    p.writeByte2(6);
                    p.writeByte2(7);
                    p.writeInt2(selected.id);
                    GameActions.Network.send(p);
                    p.close();
                }

                break;
            case 20:
                // Next page: the one-shot callback is installed before the request, which uses
                // offset ++pageIndex * 20, so from page 0 it requests offset 20.
                Dialog.layoutGrid();
                switch (mode) {
                    case 1:
                        showBuddyScreen();
                        Strings.loadPage(GameState.serverInfo.baseUrl, ++pageIndex * 20);
                        Dialog.layoutGrid();
                        break;
                }

                break;
            case 21:
                Dialog.layoutGrid();
                switch (mode) {
                    case 1:
                        // Previous page: pageIndex is decremented first and a page is requested
                        // only when the result is not negative; from page 1 this requests offset
                        // 0.
                        pageIndex--;

                        if (pageIndex >= 0) {
                            showBuddyScreen();

                            Strings.loadPage(GameState.serverInfo.baseUrl, pageIndex * 20);
                            Dialog.layoutGrid();
                        }
                        break;
                }
                break;
            case 23:
                // Command of each list item: captures the focused entry and offers commands 2, 3
                // and, in mode 1, 17; nothing opens when focus is on the paging row.
                selected = getSelectedItem();

                if (selected != null) {
                    cmds = new Vector();
                    cmds.addElement(new Caption(2, Strings.text(53), this));
                    cmds.addElement(new Caption(3, Strings.text(65), this));

                    switch (mode) {
                        case 1:
                            cmds.addElement(new Caption(17, Strings.text(249), this));
                            break;
                    }

                    showMenu(cmds, 2);
                }

                break;
            // Commands 22 and 10 only show the same message.
            case 22:
                Dialog.showMessage(Strings.text(355));
                break;
            case 10:
                Dialog.showMessage(Strings.text(355));
                break;
            case 17:
                // Queues the captured entry with no duplicate check, so choosing the same entry
                // twice queues it twice.
                if (selected != null) {
                    if (pendingBuddies == null)
                        pendingBuddies = new Vector();

                    pendingBuddies.addElement(selected);
                }

                break;
            case 18:
                // Expects pendingBuddies to be non-null; the caption 18 built here comes from the
                // confirm in command 1, which is shown only when entries are queued.
                int count = pendingBuddies.size();

                RemoteImage buddies[] = new RemoteImage[count];

                // Each queued entry is also appended to the static addedBuddies list.
                for (i = 0; i < count; ++i) {
                    RemoteImage e = (RemoteImage) pendingBuddies.elementAt(i);
                    addedBuddies.addElement(e);
                    buddies[i] = e;
                }

                Packet m;
                m = new Packet(108);

                // Packet layout: sub-bytes 6 and 15, then id, url and path for each entry in queue
                // order, so two queued entries give two such triples.
                m.writeByte2(6);
                m.writeByte2(15);

                for (i = 0; i < buddies.length; ++i) {
                    m.writeInt2(buddies[i].id);
                    m.writeString(buddies[i].url);
                    m.writeString(buddies[i].path);
                }

                GameActions.Network.send(m);
                m.close();

                // reset empties the queue, so the same entries are not sent again on a later exit.
                reset();
                setCurrent((MenuScreen) null);
                break;
        }
    }

    public static void showBuddyScreen() {
        // The callback clears this shared handler after handling its first result.
        GameMessageHandler.sharedHandler = new BuddyOpenCallback();
    }

    public void paintBackground() {
        // Fills the whole canvas with white.
        BaseCanvas.graphics.setColor(0xFFFFFF);
        BaseCanvas.graphics.fillRect(0, 0, BaseCanvas.width, BaseCanvas.height);
    }

    private void setTitle() {
        switch (mode) {
            case 1:
                title = Strings.text(23);
                break;
        }
    }

    public void showItems(Vector gameplist) {
        // Rebuilds the list panel from a page of entries: up to 20 become ListItems, and a paging
        // row is added when there is a previous or next page.
        setTitle();
        int itemCount, listSize = itemCount = gameplist.size();

        // The old panel is removed before a new one replaces it, so only one list is shown.
        removePanel(list);

        list = new Panel(0, BaseCanvas.height, BaseCanvas.width, BaseCanvas.height - Theme.footerHeight - Theme.itemHeight);
        list.topOffset = Theme.footerHeight;

        // items shares this Vector, so removing the 21st element below also shortens items and
        // keeps its indexes aligned with the list children.
        items = gameplist;

        // a 21st entry only tells that a further page exists
        if (listSize == 21) {
            itemCount = 20;
            gameplist.removeElementAt(20);
        }

        RemoteImage buddy;

        for (int i = 0; i < itemCount; i++) {
            buddy = (RemoteImage) gameplist.elementAt(i);

            // Each entry is recorded in buddyIds and gets a ListItem whose command 23 opens the
            // entry menu.
            Alerts.store(buddyIds, buddy.id, buddy.url);

            // Item width leaves out twice the combined side margins of the list.
            ListItem li = new ListItem(buddy, list.width - ((list.marginLeft + list.marginRight) << 1), Theme.barHeight + Theme.padding);

            li.titleFont = EventHandler.titleFont;
            li.bodyFont = Assets.TextRenderer;
            li.smallFont = EventHandler.smallFont;
            li.captionFont = EventHandler.captionFont;
            li.command = new Caption(23, Strings.text(10), this);
            list.addChild(li);
        }

        if (mode == 1) {
            // Example: 21 entries on page 0 give only the next button, with the label showing page
            // 1; 5 entries on page 2 give only the back button.
            ChatItem nextBtn = new ChatItem(">>>");
            nextBtn.align = 17;
            nextBtn.setBounds(BaseCanvas.width - 70 - Theme.padding, 0, 70, 25);
            nextBtn.command = new Caption(20, "", this);
            nextBtn.borderColor = 0xFF316AC5;
            ChatItem backBtn = new ChatItem("<<<");
            backBtn.align = 17;
            backBtn.setBounds(Theme.padding, 0, 70, 25);
            backBtn.command = new Caption(21, "", this);
            backBtn.borderColor = 0xFF316AC5;
            Label pageLabel = new Label(Strings.text(271) + "-" + (mode == 1?pageIndex+1:1));
            pageLabel.setBounds(0, 0, BaseCanvas.width, 25);
            pageLabel.align = 17;
            pageLabel.font = EventHandler.titleFont;

            Panel pagingTab = new Panel(0, 0, 70, 25);

            int currentPage  = mode == 1 ? pageIndex : 1;
                        boolean exist = false;
            // The back button appears from the second page on.
            if (currentPage > 0) {
                pagingTab.addChild(backBtn);
                exist = true;
            }

            if (mode == 1){
                if(listSize == 21){
                    pagingTab.addChild(nextBtn);
                    exist = true;
                }
            }else if(listSize == 21){
                    pagingTab.addChild(nextBtn);
                    exist = true;
            }

            // The row and its page label are added only when at least one button is in it, and the
            // row becomes the list child after the last item.
            if(exist){
                pagingTab.addChild(pageLabel);
                list.addChild(pagingTab);
            }

        }

          list.wrap      = true;
          list.scrollable = true;
          list.marginRight = 0;
          list.spacing = 0;

          list.setLayoutMode(1);

          // listSize is the count before trimming; with zero entries nothing is focused here.
          if (mode == 1 && listSize > 0) {
            list.focused = true;
            list.getChild(0).focus();
        }

        showPanel(list);

        list.focus();

    }

    /**
     * Maps the list's focused index to items. The paging row sits at index itemCount, past the end
     * of items, so focusing it returns null: with 20 items plus the row, focus on the row gives
     * index 20 and null.
     */
    private RemoteImage getSelectedItem() {
        if (items.isEmpty()) {
            return null;
        }

        int i = list.getFocusedIndex();

        if (i >= 0 && i < items.size()) {
            return (RemoteImage) items.elementAt(i);
        }

        return null;
    }

    /**
     * Removes the first entry with this id from items and the child at the same index from the
     * list, relying on the two staying aligned. It then sends an entry carrying only the id,
     * whether or not a match was found.
     */
    public void updateBuddy(int id) {
        if (items != null) {
            int itemCount = items.size();
            RemoteImage buddy;

            for (int i = 0; i < itemCount; i++) {
                buddy = (RemoteImage) items.elementAt(i);

                if (buddy.id == id) {
                    items.removeElementAt(i);
                    list.removeChild(list.getChild(i));
                    list.setLayoutMode(1);


                    break;
                }
            }
        }

        RemoteImage buddy = new RemoteImage();
        buddy.id = id;

        Strings.sendBuddies(new RemoteImage[] { buddy });
    }

    /**
     * Clears pendingBuddies and items in place; because items is the Vector passed to showItems,
     * the caller's Vector is emptied as well.
     */
    private void reset() {
        mode = 1;
        pageIndex = 0;

        if (pendingBuddies != null) {
            pendingBuddies.removeAllElements();
        }

        if (items != null) {
            items.removeAllElements();
        }
    }

    /**
     * Empties only the static tables; the instances' pendingBuddies and items are untouched.
     */
    public static void clearBuddies() {
        addedBuddies.removeAllElements();
        buddyIds.clear();
    }

    /**
     * True only when buddyIds maps the id to a non-null value.
     */
    public static boolean isBuddy(int id) {
        if (buddyIds.get(id) != null) {
            return true;
        }

        return false;
    }

}
