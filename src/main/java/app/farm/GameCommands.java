package app.farm;

import app.chat.ui.ChatScreen;
import app.chat.ui.HudRenderer;
import app.farm.world.WorldScene;
import app.game.barn.BarnPanel;
import app.game.screen.bet.BetGameScreen;
import app.game.sprite.PlayerSprite;
import app.game.sprite.ProfileScreen;
import app.game.sprite.ScreenController;
import app.map.MapScreen;
import app.net.handler.GameMessageHandler;
import app.net.Connection;
import app.ui.Config;
import app.ui.MainController;
import app.ui.areaselect.ItemScreen;
import app.ui2.Dialog;
import app.shop.item.ShopItem;
import app.ui.areaselect.BuddyScreen;
import app.ui.item.ItemListScreen;
import app.ui.item.MenuItem;
import app.shop.item.ShopEntry;
import app.shop.item.ShopItemSprite;
import app.ui.render.ImageItem;
import app.ui3.Command2;
import game.battle.BattleScreen;
import game.battle.SessionInfo;
import game.menu.StringTable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import vn.me.network.Packet;

/**
 * The game link, the record-store helpers, text lookup, the requests of message 108 that no screen
 * builds itself, and the dispatcher of the 108 replies.
 * <p>
 * Requests are 108 {module, action, int args in call order}:
 * <pre>
 * module 3 (areas):  1 openMap(kind)   2 enter(id)   3 enterArea(id)   4 leaveArea(area, player)
 *                    5 requestArea(id) 6 exitTo(id)  7 sendCommand(id) 8 navigate(id)
 *                    9 switchMode(id)  10 requestRooms()
 * module 4 (farm):   2 visitHome(index)  3 deleteThumb(index)  4 leaveMap(from, to)
 *                    5 leaveHome(from, home)  6 requestFarm(id)  7 resetFarm()  9 updateFarm()
 *                    10 setHomeLocked(byte 0/1)  11 placeItem(index, item)  12 applyItem(index, item)
 *                    13 leaveToAreaSelect(from, player)  14 openLobby(kind)  15 openHome(id)  16 processIndex(n)
 *                    17 Connection.release(slot, kind, amount)
 * module 9 (world):  1 sendTrail(key, player, byte facing, n, n x (short x, short y))
 * module 19 (battle): 3 sendAction(id, x, y)  4 openInventory()
 * </pre>
 * The replies handled here, with a player written as {int id, UTF name, byte look, short x, short y, the items worn
 * as readItems}:
 * <pre>
 * {1, 88}  int player id (appName), int profile id, int level, int progress (hundredths of a percent), int exp, int
 *          exp of the level: the own ids in the world and the level on the status bar, after the login
 * {1, 89}  long xu, long lượng: the player's money, after the login and after each payment
 * {1, 91}  int n, n x (int slot, UTF name, byte kind 1 plant 2 animal 3 building, int amount, bool kept in the barn,
 *          short x, short y), int n, n x (int item, UTF name, int count): the farm board (area 1 asks 108 {1, 91, 27})
 *          with its objects and the strip of the items to place; it comes again after each change of the board.
 *          The board's requests: placeItem(cell, item) with the cell counted row by row in FarmScreen.CELL squares,
 *          the strip's {15, 91, int item, int n, n x int slot} that uses the item on the objects, and
 *          Connection.release {4, 17} that lets an animal out of the barn
 * {4, 15}  int home id, bool own, int n, n x player: a home (the own one asked by openHome, another's by visitHome)
 *          and who is in it, the own player among them, shown; {9, 2} and {9, 3} tell who comes and goes there too
 * {7, 1}   the shops, see readShops; {7, 4} the items of one shop, see readItems, on the shop's item panel
 * {7, 6}   the player's items (asked by StringTable.reload), to wear or destroy; {7, 3} the items worn
 * {3, 2}   int map, byte scene, int n, n x player: the public map entered, the own player among them
 * {9, 1}   as sendTrail, from another player of the map: that player walks the points
 * {9, 2}   player: a player came into the map
 * {9, 3}   int id: that player left the map
 * {5, 1}   a page of one mail tab, see readMail
 * {6, 1}   a page of the buddy list, see readBuddies
 * {11, 0}  long money: the bet game opens; the answer to enter(-2) (area 4 of area select)
 * {11, 1}  long money: the stake (BetGameScreen sends {11, 1, int stake}) is taken and the reels start; the money left.
 *          A stake above the money is refused with message 100 {UTF text} instead
 * {11, 2}  int outcome, int win, 3 x int, 3 x int: the reels stop on the faces (1 to 6) of the player's row and of the
 *          dealer's; outcome 1 wins (win is added to the money as they stop), 0 is a draw and -1 a loss (the stake is
 *          lost either way)
 * {12, 1}  int speaker, UTF sender ("a&gt;b" when private), UTF text: a chat line (StringTable.sendChat sends
 *          {12, 1, UTF sender, UTF text})
 * </pre>
 * The arena: its rooms are numbered from 1, room n has the id -90000 - n (ItemScreen enters a typed number n as
 * enterArea(-9 * 10000 - n)), and a room is left by leaveArea, or by leaveToAreaSelect when its map is left. The battle
 * requests are built by BattleScreen: {19,1, int room, byte ready} ready or not, {19,2, int room, int bet} the bet
 * (host), {19,7, int room} start (host), {19,9, int room, int player} send a player out (host), and sendAction above,
 * {19,3, int target, int x, int y}, the shot at the aimed player. A fighter is a player followed by byte ready.
 * <pre>
 * {3, 10}  int n, n x (int room, UTF name, int players, int places): the room list (answer to requestRooms, the
 *          arena of area 3, and to requestArea(-2), its refresh)
 * {19, 1}  int room, byte scene, int bet, int host, long money, int n, n x fighter: the room entered
 * {19, 2}  fighter: a player came into the room
 * {19, 3}  int id, int host: that player left the room (the own id: sent out by the host)
 * {19, 4}  int id, byte ready: that player is ready or not
 * {19, 5}  int bet: the host's bet
 * {19, 6}  int first, int n, n x (int id, int health, int stamina): the battle starts, first has the turn
 * {19, 7}  int attacker, int health, int stamina, int target, int health, int stamina, int damage, byte kind,
 *          byte strength: a shot that hit (kind 10 or 11 and strength 1 to 3 pick the animation)
 * {19, 8}  int id: the turn passes to that player (after a shot, or when the turn's time is up)
 * {19, 9}  int winner, long money, long change, UTF text: the battle is over; the own money after it
 * {19, 10} int n, n x items as readItems: the bag (answer to openInventory), each group one kind of item; MapScreen
 *          sends {19, 12, UTF key} for the one used (Sử dụng)
 * {19, 11} int id, UTF key, int health, int stamina: that player used an item of the key
 * </pre>
 * Đấu đơn and Đấu đội of the arena (switchMode(-3), switchMode(-5)) are answered with {3, 9} and players as
 * readPlayers: the list to pick the player whose home is visited.
 */
public final class GameCommands {
    /**
     * The game link; null until a connection is made.
     */
    public static Connection NetworkSender;

    /**
     * Record store name = key, one record per store.
     */
    public static void saveRecord(String key, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * A string is stored as its UTF-8 bytes.
     */
    public static void saveRecord(String key, String value) {
        try {
            saveRecord(key, value.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    /**
     * Null when the store is missing or empty.
     */
    public static byte[] loadRecord(String key) {
        byte[] data = null;
        try {
            RecordStore store = RecordStore.openRecordStore(key, false);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * The record read as one int; throws when the store is missing.
     */
    public static int loadInt(String key) throws Exception {
        return new DataInputStream(new ByteArrayInputStream(loadRecord(key))).readInt();
    }

    public static void deleteRecord(String key) {
        try {
            RecordStore.deleteRecordStore(key);
        } catch (Exception e) {
        }
    }

    public static String getText(int id) {
        return StringTable.get(id);
    }

    public static String getString(int id) {
        return StringTable.get(id);
    }

    /**
     * Sends 108 {module, action, args}. Packet's writes ignore a failure, so the message is still sent.
     */
    private static void request(int module, int action, int[] args) {
        Packet msg = new Packet(108);
        msg.writeByte(module);
        msg.writeByte(action);
        for (int i = 0; i < args.length; i++) {
            msg.writeInt(args[i]);
        }
        NetworkSender.send(msg);
        msg.close();
    }

    public static void openMap(int kind) {
        request(3, 1, new int[] { kind });
    }

    public static void enter(int id) {
        request(3, 2, new int[] { id });
    }

    public static void enterArea(int id) {
        request(3, 3, new int[] { id });
    }

    public static void leaveArea(int area, int player) {
        request(3, 4, new int[] { area, player });
    }

    public static void requestArea(int id) {
        request(3, 5, new int[] { id });
    }

    public static void exitTo(int id) {
        request(3, 6, new int[] { id });
    }

    public static void sendCommand(int id) {
        request(3, 7, new int[] { id });
    }

    public static void navigate(int id) {
        request(3, 8, new int[] { id });
    }

    public static void switchMode(int id) {
        request(3, 9, new int[] { id });
    }

    public static void requestRooms() {
        request(3, 10, new int[0]);
    }

    public static void visitHome(int index) {
        request(4, 2, new int[] { index });
    }

    public static void deleteThumb(int index) {
        request(4, 3, new int[] { index });
    }

    public static void leaveMap(int from, int to) {
        request(4, 4, new int[] { from, to });
    }

    public static void leaveHome(int from, int home) {
        request(4, 5, new int[] { from, home });
    }

    public static void requestFarm(int id) {
        request(4, 6, new int[] { id });
    }

    public static void resetFarm() {
        request(4, 7, new int[0]);
    }

    public static void updateFarm() {
        request(4, 9, new int[0]);
    }

    /**
     * The flag goes as one byte, 1 for locked.
     */
    public static void setHomeLocked(boolean locked) {
        Packet msg = new Packet(108);
        msg.writeByte(4);
        msg.writeByte(10);
        msg.writeByte(locked ? 1 : 0);
        NetworkSender.send(msg);
        msg.close();
    }

    public static void placeItem(int index, int itemId) {
        request(4, 11, new int[] { index, itemId });
    }

    public static void applyItem(int index, int itemId) {
        request(4, 12, new int[] { index, itemId });
    }

    public static void leaveToAreaSelect(int from, int player) {
        request(4, 13, new int[] { from, player });
    }

    public static void openLobby(int kind) {
        request(4, 14, new int[] { kind });
    }

    public static void openHome(int id) {
        request(4, 15, new int[] { id });
    }

    public static void processIndex(Integer index) {
        request(4, 16, new int[] { index.intValue() });
    }

    /**
     * The points go as short pairs after the count.
     */
    public static void sendTrail(int key, int playerId, byte facing, int count, short[][] path) {
        Packet msg = new Packet(108);
        try {
            DataOutputStream out = msg.output();
            out.writeByte(9);
            out.writeByte(1);
            out.writeInt(key);
            out.writeInt(playerId);
            out.writeByte(facing);
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                out.writeShort(path[i][0]);
                out.writeShort(path[i][1]);
            }
        } catch (Exception e) {
        }
        NetworkSender.send(msg);
        msg.close();
    }

    public static void sendAction(int id, int x, int y) {
        request(19, 3, new int[] { id, x, y });
    }

    public static void openInventory() {
        request(19, 4, new int[0]);
    }

    /**
     * Replies of message 108, by their two leading bytes {module, action}.
     */
    public static void handleMessage(Packet msg) {
        try {
            DataInputStream in = msg.input();
            byte module = in.readByte();
            byte action = in.readByte();
            switch (module) {
                case 1:
                    if (action == 88) {
                        Config.profile.appName = in.readInt();
                        Config.profile.id = in.readInt();
                        Config.profile.rank = in.readInt();
                        Config.profile.position = in.readInt();
                        Config.profile.count = in.readInt();
                        Config.profile.quantity = in.readInt();
                    } else if (action == 89) {
                        // the money: the status bar shows it as shownCoins (xu) and gems (lượng), a battle
                        // room's as roomCoins
                        Config.profile.coins = Config.profile.shownCoins = Config.profile.roomCoins = in.readLong();
                        Config.profile.gems = in.readLong();
                    } else if (action == 91) {
                        showFarm(in);
                    }
                    break;
                case 3:
                    if (action == 2) {
                        showMap(in);
                    } else if (action == 10) {
                        showRooms(in);
                    } else if (action == 9) {
                        MainController.showList(readPlayers(in));
                    }
                    break;
                case 4:
                    if (action == 15) {
                        // a home: its id, whether it is the own one, who is in it (on markers, as on the map), then
                        // the home screen
                        Config.selectedIndex = in.readInt();
                        if (in.readBoolean()) {
                            Config.profile.homeId = Config.selectedIndex;
                        }
                        clearMarkers();
                        for (int n = in.readInt(); n > 0; n--) {
                            readPlayer(in);
                        }
                        Dialog.dismissTopPrompt();
                        new ProfileScreen().show(0);
                    }
                    break;
                case 19:
                    battle(action, in);
                    break;
                case 9:
                    switch (action) {
                        case 1:
                            walk(in);
                            break;
                        case 2:
                            readPlayer(in);
                            break;
                        case 3:
                            int id = in.readInt();
                            synchronized (WorldScene.objects) {
                                MapScreen.removeMarker(id);
                            }
                            break;
                    }
                    break;
                case 5:
                    if (action == 1) {
                        readMail(in);
                    }
                    break;
                case 7:
                    if (action == 1) {
                        readShops(in);
                    } else if (action == 4) {
                        new ItemScreen((byte) 2).setItems(readItems(in));
                    } else if (action == 6) {
                        ProfileScreen.openOptions(readItems(in));
                    } else if (action == 3 && PlayerSprite.localPlayer != null) {
                        PlayerSprite.localPlayer.items = readItems(in);
                    }
                    break;
                case 6:
                    if (action == 1) {
                        readBuddies(in);
                    }
                    break;
                case 12:
                    if (action == 1) {
                        // a chat line {int speaker, UTF sender ("a>b" when private), UTF text}
                        int speaker = in.readInt();
                        String sender = in.readUTF();
                        String text = in.readUTF();
                        ChatScreen.addMessage(sender, text);
                        ScreenController.addChat(speaker, sender, text);
                    }
                    break;
                case 11:
                    readBet(action, in);
                    break;
                default:
                    System.out.println("108 reply " + module + "," + action + " not handled");
            }
        } catch (Exception e) {
        }
    }

    /**
     * A page of one mail tab: {byte tab, int n, n x (int id, byte type, int sender, UTF name, UTF text, long time)}. It
     * goes to the screen that asked for it, else to the open mail screen, else (the pages asked for at the login)
     * into the mail lists.
     */
    private static void readMail(DataInputStream in) throws IOException {
        in.readByte();
        Vector page = new Vector();
        for (int n = in.readInt(); n > 0; n--) {
            MenuItem mail = new MenuItem();
            mail.id = in.readInt();
            mail.type = in.readByte();
            mail.senderId = in.readInt();
            mail.name = in.readUTF();
            mail.subtitle = in.readUTF();
            mail.timestamp = in.readLong();
            page.addElement(mail);
        }
        if (GameMessageHandler.screenHandler != null) {
            GameMessageHandler.screenHandler.handle(page);
        } else if (app.core.Screen.current instanceof ItemListScreen) {
            // the page asked again after a deletion: the open list shows it
            ((ItemListScreen) app.core.Screen.current).rebuild(page, app.core.Screen.current.title);
        } else {
            ItemListScreen.distributeItems(page);
        }
    }

    /**
     * The shops: {UTF title, int n, n x (int id, UTF name, UTF text)}, shown on the shop screen.
     */
    private static void readShops(DataInputStream in) throws IOException {
        String title = in.readUTF();
        Vector shops = new Vector();
        for (int n = in.readInt(); n > 0; n--) {
            game.menu.MenuItem shop = new game.menu.MenuItem();
            shop.itemId = in.readInt();
            shop.label = in.readUTF();
            shop.description = in.readUTF();
            shop.pictureType = 1;
            shops.addElement(shop);
        }
        Dialog.dismissTopPrompt();
        MainController.showListWithTitle(title, shops);
    }

    /**
     * Items: {int n, n x (int id, UTF key, UTF name, int price, int price in lượng, bool owned or worn, int kind, UTF
     * image worn, UTF icon)}, the two images asked from the file link by name; items of one kind are worn one at a time.
     */
    private static Vector readItems(DataInputStream in) throws IOException {
        Vector items = new Vector();
        for (int n = in.readInt(); n > 0; n--) {
            ShopItem item = new ShopItem();
            item.itemId = in.readInt();
            item.key = in.readUTF();
            item.displayName = item.itemName = in.readUTF();
            item.price = in.readInt();
            item.gemPrice = in.readInt();
            item.owned = in.readBoolean();
            item.kind3 = in.readInt();
            item.imageName = in.readUTF();
            item.imageUrl = in.readUTF();
            item.status = -1;
            items.addElement(item);
        }
        return items;
    }

    /**
     * Players: {int n, n x (int id, UTF name, UTF info)}.
     */
    private static Vector readPlayers(DataInputStream in) throws IOException {
        Vector players = new Vector();
        for (int n = in.readInt(); n > 0; n--) {
            ThumbItem player = new ThumbItem();
            player.index = in.readInt();
            player.label = in.readUTF();
            player.info = in.readUTF();
            players.addElement(player);
        }
        return players;
    }

    /**
     * A page of the buddy list, as readPlayers, to the screen that asked for it or else to the buddy screen.
     */
    private static void readBuddies(DataInputStream in) throws IOException {
        Vector page = readPlayers(in);
        if (GameMessageHandler.screenHandler == null) {
            BuddyScreen.showBuddyScreen();
        }
        GameMessageHandler.screenHandler.handle(page);
    }

    /**
     * The bet game: opened with the money, then for each stake the money left and the reels' start, and the result.
     */
    private static void readBet(byte action, DataInputStream in) throws IOException {
        if (action == 0) {
            Config.profile.coins = in.readLong();
            new BetGameScreen().showScreen(1, true);
        } else if (action == 1) {
            Config.profile.coins = in.readLong();
            if (app.core.Screen.current instanceof BetGameScreen) {
                ((BetGameScreen) app.core.Screen.current).startSpin();
            }
        } else if (action == 2 && app.core.Screen.current instanceof BetGameScreen) {
            int outcome = in.readInt();
            int win = in.readInt();
            int[][] faces = new int[2][3];
            for (int i = 0; i < 6; i++) {
                faces[i / 3][i % 3] = in.readInt();
            }
            ((BetGameScreen) app.core.Screen.current).setOutcome(outcome, win, faces[0], faces[1]);
        }
    }

    /**
     * The farm board: its objects (those kept in the barn inside it) and the strip of the items to place, on the farm
     * screen; the visitor walking the board stays.
     */
    private static void showFarm(DataInputStream in) throws IOException {
        // the visitor's images, once as the board opens rather than at each of its changes
        if (app.core.Screen.current != FarmScreen.getInstance()) {
            PlayerSprite.loadImages();
        }
        WorldScene.loadScene((byte) 29);
        BarnPanel barn = new BarnPanel();
        synchronized (WorldScene.objects) {
            for (int i = WorldScene.objects.size(); --i >= 0;) {
                Object o = WorldScene.objects.elementAt(i);
                if (o instanceof app.game.barn.Connection || o instanceof BarnPanel) {
                    WorldScene.objects.removeElementAt(i);
                }
            }
            WorldScene.farmObjects.removeAllElements();
            WorldScene.objects.addElement(barn);
            for (int n = in.readInt(); n > 0; n--) {
                app.game.barn.Connection object = new app.game.barn.Connection(in.readInt(), null);
                object.data = new app.game.barn.Connection.Data();
                object.data.name = in.readUTF();
                object.data.kind = in.readByte();
                object.data.amount = in.readInt();
                object.item = new ImageItem();
                object.item.label = object.data.name;
                object.item.hint = String.valueOf(object.getSlot());
                object.item.subtitle = String.valueOf(object.data.amount);
                object.item.kind = object.data.kind;
                object.image = app.game.barn.Connection.buildIcon(object.kind(), object.item.kind, object.item.style);
                boolean kept = in.readBoolean();
                object.originX = in.readShort();
                object.originY = in.readShort();
                object.updateBounds();
                if (kept) {
                    barn.addItem(object);
                } else {
                    WorldScene.farmObjects.addElement(object);
                    WorldScene.objects.addElement(object);
                }
            }
        }
        Vector items = new Vector();
        Vector counts = new Vector();
        for (int n = in.readInt(); n > 0; n--) {
            ShopItemSprite item = new ShopItemSprite();
            item.itemId = in.readInt();
            item.title = in.readUTF();
            items.addElement(item);
            counts.addElement(new Integer(in.readInt()));
        }
        Dialog.dismissTopPrompt();
        FarmScreen.getInstance().showBoard(items, counts);
    }

    /**
     * The public map: its images, its scene and its players on markers, then the screen.
     */
    private static void showMap(DataInputStream in) throws IOException {
        MapScreen map = newMap(in, true);
        for (int n = in.readInt(); n > 0; n--) {
            readPlayer(in);
        }
        map.placeClouds();
        map.show(0);
    }

    /**
     * A map of the id and scene read next, with its images and no one on it yet, not shown yet; offline, the players
     * are put on markers.
     */
    private static MapScreen newMap(DataInputStream in, boolean offline) throws IOException {
        Config.selectedIndex = in.readInt();
        Config.roomId = Config.selectedIndex;
        byte scene = in.readByte();
        SessionInfo.loadImages();
        clearMarkers();
        MapScreen.offlineMode = offline;
        WorldScene.loadScene(scene);
        return new MapScreen();
    }

    /**
     * Before the players of a map or home come: no marker left from the last, the players' images and the markers'.
     */
    private static void clearMarkers() {
        PlayerSprite.loadImages();
        MapScreen.resetMarkers();
        MapScreen.loadResources();
    }

    /**
     * A player on its marker, at the place the server gives rather than the random one of
     * addMarker.
     */
    private static void readPlayer(DataInputStream in) throws IOException {
        readPlayer(in, true);
    }

    /**
     * A player, on a marker or else (in a battle room) standing on the map itself.
     */
    private static PlayerSprite readPlayer(DataInputStream in, boolean onMarker) throws IOException {
        PlayerSprite player = new PlayerSprite(in.readInt(), 0);
        player.name = in.readUTF();
        player.style = in.readByte();
        if (onMarker) {
            MapScreen.addMarker(player);
        }
        player.originX = in.readShort();
        player.originY = in.readShort();
        player.items = readItems(in);
        return player;
    }

    /**
     * Another player's trail: the player walks the points and then faces the way it was sent.
     */
    private static void walk(DataInputStream in) throws IOException {
        in.readInt();
        PlayerSprite player = WorldScene.findPlayerById(in.readInt());
        byte facing = in.readByte();
        short[][] path = new short[in.readInt()][2];
        for (int i = 0; i < path.length; i++) {
            path[i][0] = in.readShort();
            path[i][1] = in.readShort();
        }
        if (player != null) {
            player.path = path;
            player.pathStep = -1;
            player.direction = facing;
        }
    }

    /**
     * The arena's rooms in the side panel of rooms: Vào enters the one chosen, Tùy chọn enters one by its number.
     */
    private static void showRooms(DataInputStream in) throws IOException {
        Vector rooms = new Vector();
        for (int n = in.readInt(); n > 0; n--) {
            rooms.addElement(new ShopEntry(in.readInt(), in.readUTF(), in.readInt(), in.readInt()));
        }
        new ItemScreen((byte) 4).setItemsForTarget(-9, rooms);
    }

    /**
     * A battle room: the map with its fighters standing on it, the host's bet and the own money, and the battle menu.
     */
    private static void showRoom(DataInputStream in) throws IOException {
        MapScreen map = newMap(in, false);
        BattleScreen.roomBet = in.readInt();
        BattleScreen.init();
        BattleScreen.active = true;
        BattleScreen.menuOpen = false;
        BattleScreen.setHost(in.readInt());
        Config.profile.coins = in.readLong();
        Config.profile.roomCoins = Config.profile.coins;
        for (int n = in.readInt(); n > 0; n--) {
            readFighter(in);
        }
        map.placeClouds();
        map.show(0);
        BattleScreen.showMenu();
    }

    /**
     * A player of a battle room, standing on the map itself and facing the middle; the one who came last is the one
     * the host can send out.
     */
    private static void readFighter(DataInputStream in) throws IOException {
        PlayerSprite player = readPlayer(in, false);
        player.showBadge = in.readByte() == 1;
        player.setHealth(player.barMax);
        player.setStamina(player.staminaMax);
        player.setFacing(WorldScene.mapPixelWidth >> 1);
        if (player.isLocal) {
            PlayerSprite.setLocalPlayer(player);
        } else {
            WorldScene.selectedTile = player;
        }
        WorldScene.objects.addElement(player);
    }

    /**
     * The replies of module 19, the battle room and the battle in it.
     */
    private static void battle(byte action, DataInputStream in) throws IOException {
        Dialog.dismissTopPrompt();
        if (action == 1) {
            showRoom(in);
            return;
        }
        if (!BattleScreen.active) {
            return;
        }
        PlayerSprite player;
        switch (action) {
            case 2:
                synchronized (WorldScene.objects) {
                    readFighter(in);
                }
                break;
            case 3:
                player = WorldScene.findPlayerById(in.readInt());
                BattleScreen.setHost(in.readInt());
                if (player == PlayerSprite.localPlayer) {
                    // sent out: the room's map is left as by its own Thoát
                    MapScreen map = (MapScreen) app.core.Screen.current;
                    map.handle(new Object[] { new Command2(2, "", map) });
                    return;
                }
                synchronized (WorldScene.objects) {
                    WorldScene.objects.removeElement(player);
                }
                BattleScreen.showMenu();
                break;
            case 4:
                player = WorldScene.findPlayerById(in.readInt());
                if (player != null) {
                    player.showBadge = in.readByte() == 1;
                }
                BattleScreen.showMenu();
                break;
            case 5:
                BattleScreen.roomBet = in.readInt();
                break;
            case 6:
                BattleScreen.actorId = in.readInt();
                for (int n = in.readInt(); n > 0; n--) {
                    BattleScreen.setAttacker(in.readInt(), in.readInt(), in.readInt());
                }
                BattleScreen.startTurn();
                break;
            case 7:
                BattleScreen.setAttacker(in.readInt(), in.readInt(), in.readInt());
                int target = in.readInt();
                BattleScreen.targetId = target;
                BattleScreen.showDamage(target, in.readInt(), in.readInt(), in.readInt());
                BattleScreen.startAttack(in.readByte(), in.readByte());
                ScreenController.setSelecting(false);
                break;
            case 8:
                BattleScreen.endTurn(in.readInt());
                break;
            case 11:
                // an item of the bag used: its user's health and stamina, and one of it out of the own bag
                PlayerSprite user = WorldScene.findPlayerById(in.readInt());
                String key = in.readUTF();
                if (user != null) {
                    user.setHealth(in.readInt());
                    user.setStamina(in.readInt());
                    ((MapScreen) app.core.Screen.current).onItemUsed(user.playerId, key, 32);
                }
                break;
            case 10:
                // the bag: groups of the same item, each as readItems
                Vector groups = new Vector();
                for (int n = in.readInt(); n > 0; n--) {
                    Vector group = readItems(in);
                    ShopItem[] items = new ShopItem[group.size()];
                    group.copyInto(items);
                    groups.addElement(items);
                }
                ((MapScreen) app.core.Screen.current).showBag(groups);
                break;
            case 9:
                in.readInt();
                Config.profile.coins = in.readLong();
                Config.profile.roomCoins = Config.profile.coins;
                HudRenderer.startAnimation(in.readLong());
                BattleScreen.menuOpen = false;
                BattleScreen.ownTurn = false;
                ScreenController.setSelecting(false);
                for (int i = WorldScene.objects.size(); --i >= 0;) {
                    if (WorldScene.objects.elementAt(i) instanceof PlayerSprite) {
                        ((PlayerSprite) WorldScene.objects.elementAt(i)).showBadge = false;
                    }
                }
                MapScreen.focusTarget = PlayerSprite.localPlayer;
                BattleScreen.showMenu();
                Dialog.show(in.readUTF());
                break;
        }
    }
}
