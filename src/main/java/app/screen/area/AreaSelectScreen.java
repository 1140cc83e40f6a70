/*
 * Shows a map of seven area markers and lets the player pick one with arrow keys or by tapping
 * near it, scrolling the view so the chosen marker sits near the screen centre. labels and
 * positions are parallel arrays indexed by the static selectedIndex, which keeps its value across
 * instances. The right command acts on the selected area: entering an area, sending a type 108
 * request, opening a list of three choices or opening AreaMenu. The left command asks for
 * confirmation, and the confirmed command 4 saves the friend cache to a record, clears state and
 * disconnects.
 */
package app.screen.area;

import app.board.GameActions;
import app.board.ScrollOffset;
import app.battle.BattleController;
import app.event.core.Formatter;
import app.event.core.EventHandler;
import app.event.core.MathUtil;
import app.menu.Strings;
import app.menu.ShopItem;
import app.net.socket.ServerConnection;
import app.ui.popup.Alerts;
import app.ui.popup.GameState;
import app.event.model.MessageScreen;
import app.ui.PopupQueue;
import app.game.avatar.ProfileScreen;
import app.game.avatar.Tooltip;

import game.platform.IImage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import vn.me.net.Message;
import vn.me.core.BaseCanvas;
import vn.me.paint.ImageLoader;
import vn.me.paint.Theme;
import vn.me.ui2.Dialog;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.command.Caption;

public final class AreaSelectScreen extends MenuScreen {
    /**
     * Stays in 0 to 6; the key handling wraps it and the tap handling sets it to the nearest
     * marker.
     */
    private static int selectedIndex = 0;
    /**
     * labels[i] names the marker at positions[i]; both hold seven entries to match the loops and
     * the modulus of 7 used below.
     */
    private String[] labels = {
        Strings.get(319),
        Strings.get(320),
        Strings.get(321),
        Strings.get(322),
        Strings.get(501),
        Strings.get(323),
        Strings.get(25)
    };
    /**
     * Map coordinates of each marker before scrolling, as { x, y }.
     */
    private int[][] positions = {
        { 51, 173 }, 
        { 155, 250 }, 
        { 270, 145 }, 
        { 162, 87 },
        { 260, 50 }, 
        { 160, 160 }, 
        { 60, 54 }
    };
    /**
     * paint shifts drawing by these positions, and updateScroll sets their targets.
     */
    private ScrollOffset scrollX = new ScrollOffset();
    private ScrollOffset scrollY = new ScrollOffset();

    /**
     * Commands 1 and 2 come back to this screen's handleCommand, while command 39 goes to
     * Alerts.instance.
     */
    public AreaSelectScreen() {
        super(true);
        this.name = "AREA_SELECT_SCREEN";
        Formatter.register(this);
        this.leftCommand = new Caption(1, Strings.get(15), this);
        this.rightCommand = new Caption(2, Strings.get(10), this);
        this.fireCommand = new Caption(39, Strings.get(24), Alerts.instance);
        GameState.mode = 0;
        ProfileScreen.shopLocked = false;
        BattleController.menuOpen = false;
        Formatter.setMode((byte)2);
        GameState.setState(0);
    }

    public final void handleCommand(Object data) {
        // args[0] is the Caption that fired, and its id picks the action.
        Object[] args = (Object[])data;
        Caption cmd = (Caption)args[0];
        switch (cmd.id) {
            case 1:
                // Command 1 only asks; the confirming Caption has id 4, which comes back here and
                // runs the logout branch.
                Dialog.showConfirm(Strings.get(86), 
                    new Caption(4, Strings.get(15), this), Caption.STYLE_DEFAULT);
                break;
            case 2:
                // Branches 0, 1, 2 and 4 set a GameState.mode before acting; branches 3, 5 and 6
                // leave it unchanged.
                switch (selectedIndex) {
                    case 0:
                        Dialog.layoutGrid();
                        GameState.mode = 29;
                        GameActions.selectArea(0);
                        GameState.setState(0);
                        GameActions.enterArea(GameState.serverInfo.id);
                        break;
                    case 1:
                        Dialog.layoutGrid();
                        // Request of type 108 carrying the bytes 1 and 91 and the int 27, after
                        // which the mode is set and Formatter refreshed.
                        Message msg = new Message(108);
                        try {
                            msg.output().writeByte(1);
                            msg.output().writeByte(91);
                            msg.output().writeInt(27);
                        } catch (Exception e) {}
                        GameActions.network.send(msg);
                        msg.release();
                        GameState.mode = 27;
                        Formatter.refresh();
                        break;
                    case 2:
                        Dialog.layoutGrid();
                        GameState.mode = 28;
                        GameActions.selectArea(1);
                        GameState.setState(1);
                        GameActions.enterArea(GameState.serverInfo.id);
                        break;
                    case 3:
                        // All three list items share one icon loaded from entry 5 of /common.dat,
                        // and their ids 0, 1 and 2 mark the choice.
                        Vector items = new Vector();
                        IImage icon = ImageLoader.loadImageFrom("/common.dat", 5);
                        
                        ShopItem item1 = new ShopItem();
                        item1.id = 0;
                        item1.icon = icon;
                        item1.title = Strings.get(514);
                        item1.iconMode = 1;
                        
                        ShopItem item2 = new ShopItem();
                        item2.id = 1;
                        item2.icon = icon;
                        item2.title = Strings.get(531);
                        item2.iconMode = 1;
                        
                        ShopItem item3 = new ShopItem();
                        item3.id = 2;
                        item3.icon = icon;
                        item3.title = "L\u00f4i \u0111\u00e0i";
                        item3.iconMode = 1;
                        
                        items.addElement(item1);
                        items.addElement(item2);
                        items.addElement(item3);
                        
                        Alerts.instance.showList((byte)3, -1, 
                            Strings.get(322), items, true, false, 
                            (Caption)null, (Caption)null, (Caption)null);
                        break;
                    case 4:
                        Dialog.layoutGrid();
                        GameState.mode = 30;
                        // Passes -2 instead of the server id used by branches 0 and 2.
                        GameActions.enterArea(-2);
                        break;
                    case 5:
                        // Request of type 108 carrying the bytes 7 and 1; here layoutGrid runs
                        // after the send.
                        Message msg2 = new Message(108);
                        try {
                            msg2.output().writeByte(7);
                            msg2.output().writeByte(1);
                        } catch (Exception e) {}
                        GameActions.network.send(msg2);
                        msg2.release();
                        Dialog.layoutGrid();
                        break;
                    case 6:
                        Dialog.layoutGrid();
                        AreaMenu.openMenu();
                        break;
                }
                System.gc();
                break;
            case 4:
                // Logout: resets the selection, alerts and message lists before saving friends and
                // disconnecting.
                selectedIndex = 0;
                Alerts.instance.active = false;
                MessageScreen.clearAllLists();
                Alerts.clear();
                Hashtable friendList = FriendCache.names;
                try {
                    if (friendList != null && !friendList.isEmpty()) {
                        // Friends are written as (int id, UTF name) pairs with no count before
                        // them, so a reader has to read until the data runs out.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        
                        Enumeration keys = friendList.keys();
                        while (keys.hasMoreElements()) {
                            Integer id = (Integer)keys.nextElement();
                            String name = (String)friendList.get(id);
                            dos.writeInt(id.intValue());
                            dos.writeUTF(name);
                        }
                        
                        byte[] friendData = baos.toByteArray();
                        // The old record is deleted before the new one is saved; when the cache is
                        // null or empty, the stored record is left unchanged.
                        if (friendData != null && friendData.length > 0) {
                            GameActions.deleteRecord("cachedFriendListRMS");
                            GameActions.saveRecord("cachedFriendListRMS", friendData);
                        }
                    }
                } catch (Exception e) {}
                
                // The cache is reset only after it has been saved, and then the connection is
                // closed.
                FriendCache.reset();
                ServerConnection.disconnect();
                PopupQueue.pending.removeAllElements();
                System.gc();
                break;
        }
    }

    public final void update() {
        // The base update runs only while Formatter.visible is set.
        if (Formatter.visible) {
            super.update();
        }
    }

    public final void onShow() {
        super.onShow();
        Formatter.reset();
    }

    public final void paint() {
        Formatter.begin();
        Formatter.translate(-this.scrollX.position, -this.scrollY.position);
        Formatter.flush();
        BaseCanvas.graphics.translate(-this.scrollX.position, -this.scrollY.position);

        for (int i = 0; i < 7; i++) {
            if (i == selectedIndex) {
                // The panel is the label width plus 24, centred on the marker, e.g. a 60-pixel
                // label gives an 84-pixel panel starting 42 pixels left of x, with its top 32
                // pixels above the marker.
                int width = EventHandler.font.measure(this.labels[i]) + 24;
                Tooltip.drawPanel(0xFFFFFF, 
                    this.positions[i][0] - (width >> 1), 
                    this.positions[i][1] - 4 - 28, width, 22);
                EventHandler.font.drawString(BaseCanvas.graphics, this.labels[i], 
                    this.positions[i][0], this.positions[i][1] - 28, 17);
                // (frameCount >> 2) % 2 is 0 for frames 0 to 3 and 1 for frames 4 to 7, so the
                // cursor moves one pixel up and down every four frames.
                BaseCanvas.graphics.drawImage(EventHandler.cursor.image, 
                    this.positions[i][0], 
                    this.positions[i][1] + (BaseCanvas.frameCount >> 2) % 2, 33);
            }
        }
        BaseCanvas.graphics.translate(this.scrollX.position, this.scrollY.position);
    }

    public final void updateScroll() {
        super.updateScroll();
        int mapX = this.positions[selectedIndex][0];
        int mapY = this.positions[selectedIndex][1];
        // Aims to centre the marker, clamped to [0, limit], e.g. x 270 with halfWidth 120 gives a
        // target of 150.
        this.scrollX.target = MathUtil.clamp(mapX - 
            BaseCanvas.halfWidth, 0, Formatter.limitX);
        this.scrollX.settle();
        this.scrollY.target = MathUtil.clamp(mapY - 
            BaseCanvas.halfHeight, 0, Formatter.limitY);
        this.scrollY.settle();
    }

    public final boolean handleKey(int keyCode, int keyChar) {
        if (super.handleKey(keyCode, keyChar)) return true;
        // Key code 1 returns without changing the selection.
        if (keyCode == 1) return false;
        
        switch (keyChar) {
            case -4:
            case -1:
                // Key chars -4 and -1 step back and wrap from 0 to 6; -3 and -2 step forward and
                // wrap from 6 to 0.
                selectedIndex--;
                if (selectedIndex < 0) selectedIndex = 6;
                break;
            case -3:
            case -2:
                selectedIndex = (selectedIndex + 1) % 7;
                break;
        }
        // Returns false even after the selection has moved.
        return false;
    }

    public final void handlePress(int x, int y) {
        super.handlePress(x, y);
        // Taps in the softkey strip at the bottom do not change the selection.
        if (y <= BaseCanvas.height - Theme.softkeyHeight) {
            // Adds the scroll offsets to turn the tap into map coordinates.
            x += this.scrollX.position;
            y += this.scrollY.position;
            // Squared distances are compared, so no square root is needed; the strict < keeps the
            // lower index on a tie, and if every marker is at least 1000 pixels away, marker 0
            // stays selected.
            int minDist = 1000000;
            int closest = 0;
            
            // Select the area marker nearest to the pressed point
            for (int i = 0; i < 7; i++) {
                int dist = (x - this.positions[i][0]) * (x - this.positions[i][0])
                         + (y - this.positions[i][1]) * (y - this.positions[i][1]);
                if (dist < minDist) {
                    minDist = dist;
                    closest = i;
                }
            }
            selectedIndex = closest;
        }
    }
}
