package app.farm.world;

import app.game.barn.Connection;
import app.map.AvatarSprite;
import app.game.sprite.PlayerSprite;
import app.game.sprite.TileHighlight;
import app.shop.item.ShopItem;
import app.ui2.Screen;

import java.util.Vector;

/**
 * The world the current screen shows: the map size, the camera offset, and the objects standing on
 * it (players, markers, farm objects), drawn in order of their anchorY.
 */
public final class WorldScene {
    /** The screen that shows the world now. */
    public static Screen screen;
    /** The scene loaded last; 29 is the home farm, 2 the area map. */
    public static int mapId;
    public static byte sceneId;
    /** Map width and height in pixels; the public map is 960 wide. */
    public static int mapPixelWidth = 960;
    public static int mapPixelHeight = 400;
    /** Largest camera offsets, from the map size and the canvas size. */
    public static int maxX;
    public static int maxY;
    /** Where the map's origin is drawn on the canvas. */
    public static int offsetX;
    public static int offsetY;
    public static boolean bgLayerVisible = true;
    /** False while the local player plays an emote. */
    public static boolean visible = true;
    public static Object sceneData;
    public static Vector objects = new Vector();
    public static Vector farmObjects = new Vector();
    public static Group remoteGroup;
    public static TileHighlight selectedTile;
    private static ShopItem pendingObject;

    /**
     * Farm objects of other players.
     */
    public static final class Group {
        public Vector connections = new Vector();
    }

    public static void configureCanvas(Screen s) {
        screen = s;
        updateViewport();
    }

    /**
     * The home farm (29) and the area map (2) are 320 x 320; any other scene is the public map.
     */
    public static void loadScene(byte id) {
        mapId = id;
        sceneId = id;
        if (id == 29 || id == 2) {
            mapPixelWidth = 320;
            mapPixelHeight = 320;
        } else {
            mapPixelWidth = 960;
            mapPixelHeight = 400;
        }
        updateViewport();
    }

    public static void updateViewport() {
        maxX = Math.max(0, mapPixelWidth - app.core.Screen.width);
        maxY = Math.max(0, mapPixelHeight - app.core.Screen.height);
    }

    /**
     * Black behind a map smaller than the canvas.
     */
    public static void fillLetterbox() {
        app.core.Screen.canvas.setColor(0);
        app.core.Screen.canvas.fillRect(0, 0, app.core.Screen.width, app.core.Screen.height);
    }

    /**
     * The camera offset; a map narrower or lower than the canvas is centred instead.
     */
    public static void setOffset(int x, int y) {
        offsetX = mapPixelWidth < app.core.Screen.width ? (app.core.Screen.width - mapPixelWidth) >> 1 : x;
        offsetY = mapPixelHeight < app.core.Screen.height ? (app.core.Screen.height - mapPixelHeight) >> 1 : y;
    }

    /**
     * The ground: the map has no art of its own, so it is one colour.
     */
    public static void drawBackground() {
        app.core.Screen.canvas.setColor(0x8CC152);
        app.core.Screen.canvas.fillRect(offsetX, offsetY, mapPixelWidth, mapPixelHeight);
    }

    /**
     * Objects lower on the map (larger anchorY) are drawn last, over the ones behind them.
     */
    public static void drawObjects() {
        Vector sorted = new Vector();
        for (int i = 0; i < objects.size(); i++) {
            TileHighlight o = (TileHighlight) objects.elementAt(i);
            int at = sorted.size();
            while (at > 0 && ((TileHighlight) sorted.elementAt(at - 1)).anchorY > o.anchorY) {
                at--;
            }
            sorted.insertElementAt(o, at);
        }
        app.core.Screen.canvas.translate(offsetX, offsetY);
        for (int i = 0; i < sorted.size(); i++) {
            ((TileHighlight) sorted.elementAt(i)).render();
        }
        app.core.Screen.canvas.translate(-offsetX, -offsetY);
    }

    /**
     * Draws nothing.
     */
    public static void drawWarningIcon() {
    }

    /**
     * Holds the objects while they update: players come and go on the game link's thread
     * (GameCommands), and a marker must not lose its player half way.
     */
    public static void updateObjects() {
        synchronized (objects) {
            for (int i = objects.size(); --i >= 0;) {
                ((TileHighlight) objects.elementAt(i)).update();
            }
        }
    }

    /**
     * A point is blocked when an object other than a player covers it.
     */
    public static boolean isBlocked(int x, int y) {
        for (int i = objects.size(); --i >= 0;) {
            TileHighlight o = (TileHighlight) objects.elementAt(i);
            if (!(o instanceof PlayerSprite) && o.containsPoint(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The nearest free point on rings of 4 px around (x, y); (x, y) itself when none is found.
     */
    public static int[] findFreeSpot(int x, int y) {
        for (int r = 4; r <= 200; r += 4) {
            for (int dx = -r; dx <= r; dx += 4) {
                for (int dy = -r; dy <= r; dy += 4) {
                    if ((dx == -r || dx == r || dy == -r || dy == r) && !isBlocked(x + dx, y + dy)) {
                        return new int[] { x + dx, y + dy };
                    }
                }
            }
        }
        return new int[] { x, y };
    }

    /**
     * On the public map the players stand in the objects as the targets of their markers.
     */
    public static PlayerSprite findPlayerById(int id) {
        for (int i = objects.size(); --i >= 0;) {
            Object o = objects.elementAt(i);
            if (o instanceof AvatarSprite) {
                o = ((AvatarSprite) o).target;
            }
            if (o instanceof PlayerSprite && ((PlayerSprite) o).playerId == id) {
                return (PlayerSprite) o;
            }
        }
        return null;
    }

    /**
     * The player aimed at in battle, if the selected tile is one.
     */
    public static PlayerSprite getSelectedAvatar() {
        return selectedTile instanceof PlayerSprite ? (PlayerSprite) selectedTile : null;
    }

    /**
     * The farm object, own or of another player, whose hint is the given name.
     */
    public static Connection findFarmObject(String name) {
        Vector all = new Vector();
        for (int i = 0; i < farmObjects.size(); i++) {
            all.addElement(farmObjects.elementAt(i));
        }
        if (remoteGroup != null) {
            for (int i = 0; i < remoteGroup.connections.size(); i++) {
                all.addElement(remoteGroup.connections.elementAt(i));
            }
        }
        for (int i = 0; i < all.size(); i++) {
            Connection c = (Connection) all.elementAt(i);
            if (c.item != null && name.equals(c.item.hint)) {
                return c;
            }
        }
        return null;
    }

    /**
     * True while the local player plays an emote.
     */
    public static boolean isPaused() {
        return !visible;
    }

    /**
     * A random visitor on the farm board (state 27); its id is negative so it is never the local
     * player.
     */
    public static void spawnRandomPlayer() {
        PlayerSprite visitor = new PlayerSprite(-1 - Utils.nextRandom(1000), 1 + Utils.nextRandom(4));
        visitor.mapIndex = Utils.nextRandom(2);
        visitor.originX = PlayerSprite.mapPoints[visitor.mapIndex][0][0];
        visitor.originY = PlayerSprite.mapPoints[visitor.mapIndex][0][1];
        objects.addElement(visitor);
    }

    /**
     * An item shown on the map before it is bought, in the middle.
     */
    public static void setPendingObject(ShopItem item) {
        clearPendingObject();
        item.originX = mapPixelWidth >> 1;
        item.originY = mapPixelHeight >> 1;
        pendingObject = item;
        objects.addElement(item);
    }

    public static void clearPendingObject() {
        if (pendingObject != null) {
            objects.removeElement(pendingObject);
            pendingObject = null;
        }
    }

    public static void clearObjects() {
        objects.removeAllElements();
        farmObjects.removeAllElements();
        remoteGroup = null;
        selectedTile = null;
        pendingObject = null;
    }

    public static void resetState() {
        visible = true;
        sceneData = null;
        offsetX = 0;
        offsetY = 0;
    }

    public static void resetScene() {
        mapId = 0;
        sceneId = 0;
        mapPixelWidth = 960;
        mapPixelHeight = 400;
        updateViewport();
    }
}
