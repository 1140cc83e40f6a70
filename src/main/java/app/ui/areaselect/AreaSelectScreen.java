/*
 * Map screen where the player picks one of seven areas and launches it. Labels and map points are
 * parallel arrays indexed by the static selectedIndex, which keys and drags change. refresh eases
 * the camera toward the selected point, and paintBackground draws the world with a labelled bubble
 * and a bobbing pointer at that point. The middle soft key starts the chosen area through
 * GameCommands or network packets. The left key asks for confirmation and, on OK, clears session
 * state and disconnects.
 */
package app.ui.areaselect;

import app.chat.ui.ChatScreen;
import app.farm.GameCommands;
import app.farm.Point2D;
import app.farm.world.Assets;
import app.farm.world.Utils;
import app.farm.world.WorldScene;
import game.battle.BattleScreen;
import app.game.sprite.ProfileScreen;
import app.game.sprite.SpeechBubble;
import vn.me.network.Packet;
import app.net.client.ServerConnection;
import app.ui.Config;
import app.ui.MainController;
import app.ui.item.ItemListScreen;
import app.ui.render.ResourceImages;
import app.ui.render.Theme;
import app.ui2.Dialog;
import app.ui2.Screen;
import app.ui3.Command2;
import game.menu.MenuItem;
import game.menu.StringTable;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AreaSelectScreen extends Screen {

    /**
     * Static, so the chosen area persists across new instances of this screen and is reset to 0
     * only on logout; the valid range is 0 to 6.
     */
    private static int selectedIndex = 0;

    /**
     * Index i labels the point at areaPositions[i]; the seven entries match the hard-coded 7 in
     * the loops and the wrap value 6.
     */
    private String[] areaLabels = {
        StringTable.get( 319 ),
        StringTable.get( 320 ),
        StringTable.get( 321 ),
        StringTable.get( 322 ),
        StringTable.get( 501 ),
        StringTable.get( 323 ),
        StringTable.get( 25 )
    };
    /**
     * World-space x, y of each area, where the pointer tip sits and where taps are measured from.
     */
    private int[][] areaPositions = {
        {51, 173},
        {155, 250},
        {270, 145},
        {162, 87},
        {260, 50},
        {160, 160},
        {60, 54}
    };

    /**
     * Eased camera offsets: refresh sets the targets, and painting and drag hit-testing read the
     * offsets.
     */
    private Point2D cameraX = new Point2D();
    private Point2D cameraY = new Point2D();

    public AreaSelectScreen() {
        super(true);
        this.name = "AREA_SELECT_SCREEN";

        WorldScene.configureCanvas(this);

        // Codes 1 and 2 come back to handle() here; code 39 goes to MainController.
        this.leftListener = new Command2(1, StringTable.get( 15), this);
        this.middleListener = new Command2(2, StringTable.get( 10), this);
        this.rightListener = new Command2(39, StringTable.get( 24),
                MainController.instance);

        Config.state = 0;
        ProfileScreen.guestMode = false;
        BattleScreen.menuOpen = false;

        WorldScene.loadScene( (byte) 2);
        Config.setMode(0);
    }

    public final void handle(Object eventData) {
        // The event data is an array whose first element is the triggering Command2.
        switch ( ( (Command2) ( (Object[]) eventData)[0]).code) {
            case 1:
                // Ask for confirmation; the OK command comes back as code 4
                Dialog.showChoice( StringTable.get( 86), new Command2( 4, StringTable.get( 15),
                        this), Command2.cancelCommand);
                return;
            // Launches the area at selectedIndex; an index outside 0 to 6 matches no case and does
            // nothing.
            case 2:
                switch (selectedIndex) {
                    case 0:
                        Dialog.showInfo();
                        Config.state = 29;
                        GameCommands.openMap(0);
                        Config.setMode(0);
                        GameCommands.enter(Config.profile.appName);
                        break;
                    case 1:
                        Dialog.showInfo();
                        // Sends packet 108 with bytes 1 and 91 and the int 27, then spawns a
                        // random player locally and sets state 27.
                        Packet msg = new Packet(108);
                        try {
                            msg.output().writeByte( (byte) 1);
                            msg.output().writeByte( (byte) 91);
                            msg.output().writeInt(27);
                        } catch ( Exception ex) {
                        }
                        GameCommands.NetworkSender.send(msg);
                        msg.finish();
                        Config.state = 27;
                        WorldScene.spawnRandomPlayer();
                        break;
                    case 2:
                        Dialog.showInfo();
                        Config.state = 28;
                        GameCommands.openMap(1);
                        Config.setMode(1);
                        GameCommands.enter(Config.profile.appName);
                        break;
                    case 3:
                        // Instead of entering an area directly, this opens a three-entry paged
                        // list that shares one icon, with item ids 0 to 2.
                        Vector items = new Vector();
                        Image icon = ResourceImages.loadImage("/common.dat", 5);
                        MenuItem item0 = new MenuItem();
                        item0.itemId = 0;
                        item0.icon = icon;
                        item0.label = StringTable.get( 514);
                        item0.pictureType = 1;
                        MenuItem item1 = new MenuItem();
                        item1.itemId = 1;
                        item1.icon = icon;
                        item1.label = StringTable.get( 531);
                        item1.pictureType = 1;
                        MenuItem item2 = new MenuItem();
                        item2.itemId = 2;
                        item2.icon = icon;
                        item2.label = "Lôi đài";
                        item2.pictureType = 1;
                        items.addElement(item0);
                        items.addElement(item1);
                        items.addElement(item2);
                        MainController.instance.showPagedList( (byte) 3, -1,
                                StringTable.get( 322), items, true, false, null, null, null);
                        break;
                    case 4:
                        Dialog.showInfo();
                        Config.state = 30;
                        GameCommands.enter(-2);
                        break;
                    case 5:
                        Packet msg2 = new Packet(108);
                        try {
                            msg2.output().writeByte( (byte) 7);
                            msg2.output().writeByte( (byte) 1);
                        } catch ( Exception ex) {
                        }
                        GameCommands.NetworkSender.send(msg2);
                        msg2.finish();
                        Dialog.showInfo();
                        break;
                    case 6:
                        Dialog.showInfo();
                        MoneyScreen.requestMoneyInfo();
                        break;
                }
                System.gc();
                return;
            // Logout path: the friend id cache is saved before BuddyScreen.clearCaches, so the ids
            // are still present when written.
            case 4:
                selectedIndex = 0;
                MainController.instance.active = false;
                ItemListScreen.resetItems();
                MainController.clearSession();
                MainController.saveFriendCache(BuddyScreen.buddyIds);
                BuddyScreen.clearCaches();
                ServerConnection.disconnect();
                ChatScreen.messages.removeAllElements();
                System.gc();
                return;
        }
    }

    public final void paint() {
        // The world background is drawn only while the scene's background layer is visible.
        if (WorldScene.bgLayerVisible) {
            super.paint();
        }
    }

    public final void onShow() {
        super.onShow();
        WorldScene.updateViewport();
    }

    public final void paintBackground() {
        WorldScene.fillLetterbox();
        // Both the scene offset and the canvas translation use the negative camera offset, so
        // everything drawn below is placed in world coordinates.
        WorldScene.setOffset(-cameraX.offset, -cameraY.offset);
        WorldScene.drawBackground();
        app.core.Screen.canvas.translate(-cameraX.offset, -cameraY.offset);

        for (int i = 0; i < 7; i++) {
            if (i == selectedIndex) {
                // The bubble is the text width plus 24 px, centred on the area's x. For area 0 at
                // (51,173) with a text width of 60, the box is 84 wide at popX 9, popY 141, and
                // the text top is 145.
                int labelW = Assets.font.textWidth(areaLabels[i]) + 24;
                int popX = areaPositions[i][0] - (labelW >> 1);
                int popY = areaPositions[i][1] - 4 - 28;
                SpeechBubble.drawBox(0xFFFFFF, popX, popY, labelW, 22);
                Assets.font.drawText(app.core.Screen.canvas, areaLabels[i],
                        areaPositions[i][0], areaPositions[i][1] - 28,
                        Graphics.HCENTER | Graphics.TOP);
                // Pointer bobs by one pixel every four frames
                app.core.Screen.canvas.drawImage(Assets.cursors.pointer,
                        areaPositions[i][0],
                        areaPositions[i][1]
                        + ( (app.core.Screen.frameCounter >> 2) % 2),
                        Graphics.HCENTER | Graphics.BOTTOM);
            }
        }

        // Undoes the earlier translation so later painting is back in screen coordinates.
        app.core.Screen.canvas.translate(cameraX.offset, cameraY.offset);
    }

    public final void refresh() {
        super.refresh();
        // Centres the selected point on screen, clamped to the map range. For area 2 at x 270 and
        // a centerX of 120, the target is 150, unless maxX is smaller.
        cameraX.target = Utils.clamp(areaPositions[selectedIndex][0] - app.core.Screen.centerX,
                0, WorldScene.maxX);
        cameraX.step();
        cameraY.target = Utils.clamp(areaPositions[selectedIndex][1] - app.core.Screen.centerY,
                0, WorldScene.maxY);
        cameraY.step();
    }

    public final boolean keyPressed(int action, int dir) {
        // The base class gets the first chance; action 1 is passed through unhandled.
        if (super.keyPressed(action, dir)) {
            return true;
        }
        if (action == 1) {
            return false;
        }
        switch (dir) {
            // Back and forward both wrap: back from 0 goes to 6, and forward from 6 goes to 0.
            case -4:
            case -1:
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 6;
                }
                break;
            case -3:
            case -2:
                selectedIndex = (selectedIndex + 1) % 7;
                break;
        }
        return false;
    }

    /**
     * Only points above the soft-key strip count. They are shifted into world coordinates by the
     * camera offset, and the area with the smallest squared distance is chosen. For example, a
     * world point (150,245) picks area 1, at a distance of 50.
     */
    public final void onPointerDrag(int tapX, int tapY) {
        super.onPointerDrag(tapX, tapY);
        if (tapY <= app.core.Screen.height - Theme.softKeyPadding) {
            tapX += cameraX.offset;
            tapY += cameraY.offset;
            // Select the area closest to the tap
            int bestDist = 1000000;
            int bestIndex = 0;
            for (int i = 0; i < 7; i++) {
                int dist = (tapX - areaPositions[i][0]) * (tapX - areaPositions[i][0])
                        + (tapY - areaPositions[i][1]) * (tapY - areaPositions[i][1]);
                if (dist < bestDist) {
                    bestDist = dist;
                    bestIndex = i;
                }
            }
            selectedIndex = bestIndex;
        }
    }
}
