/*
 * StandIn: a stand-in for the game's servers, which can't be had. It plays the game server, the file (image) server
 * and the server-list web page on 127.0.0.1, at the ports app.jad names, and keeps its state in memory: accounts
 * and characters, the public maps and homes with who walks in each and where, and which homes are locked; chat
 * lines go to the speaker's map or home, or to one player when private; buddies, friend requests and the mail that
 * carries them; each account's money, which the bet game's rounds and the battles take and pay; the arena's battle
 * rooms, with their host, bet, ready players and the turns of a battle; each player's farm, its objects, barn and
 * strip of items to place. Each request is answered from that state; payment is always answered unpaid.
 *
 * Run from the repository root: java stubs/standin/StandIn.java (it listens on the ports app.jad names).
 *
 * Frames, both ways: int length (1 + N), byte flag (0 plain), then N bytes [byte command][body].
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class StandIn {
    public static final String HOST = "127.0.0.1";
    /** The ports the game's settings (app.jad in the working directory) name, these when it names none. */
    public static final int GAME_PORT = setting("Server-Port", 19128);
    public static final int FILE_PORT = setting("File-Port", 19129);
    public static final int LIST_PORT = setting("Server-List-Url", 19130);
    static final String SERVER_NAME = "Máy chủ thử";
    static final String SMS_NUMBER = "12345";
    static final String UNPAID = "Chưa nhận được tiền, tài khoản không đổi.";
    /**
     * The ways to pay, as message 44 sends them: byte type (0 an SMS, 1 a code to type, 2 a card of two fields, 4 a
     * phone call), byte id (types 1, 2 and 4), UTF label, UTF code of the SMS / the prompt / the first field / the
     * call's question, UTF number / the second field, UTF the SMS row's question.
     */
    static final Object[][] WAYS = {
        {(byte) 0, (byte) 0, "Tin nhắn 15.000đ", "NAP ", SMS_NUMBER, "Gửi một tin nhắn 15.000đ để nạp xu?"},
        {(byte) 1, (byte) 1, "Cú pháp tin nhắn", "Nhập mã thẻ cào in ở mặt sau của thẻ, gồm các chữ số liền nhau", "", ""},
        {(byte) 1, (byte) 2, "Tin nhắn tự động", "Nhập mã thẻ", "", ""},
        {(byte) 1, (byte) 3, "Soạn tin nhắn", "Nhập mã thẻ", "", ""},
        {(byte) 1, (byte) 4, "Tin nhắn theo cú pháp", "Nhập mã thẻ", "", ""},
        {(byte) 1, (byte) 5, "Trang nạp tiền", "Nhập mã thẻ", "", ""},
        {(byte) 2, (byte) 6, "Thẻ cào", "Mã thẻ", "Số seri", ""},
        {(byte) 4, (byte) 7, "Tổng đài", "Gọi tổng đài nạp tiền?", "0123456789", ""},
    };

    /** An account: its password, and its character once made. */
    public static final class Account {
        public final int id;
        public final String nick;
        public String password;
        public String character;
        public byte look;
        /** Buddies by account id, and the mail, friend requests among it. */
        public final Set<Integer> buddies = new LinkedHashSet<>();
        public final List<Mail> mail = new CopyOnWriteArrayList<>();
        /** Money in xu and lượng, and the keys of the items bought. */
        public long money = 500;
        public long gems = 5;
        public final List<String> items = new CopyOnWriteArrayList<>();
        public final Set<String> worn = new java.util.concurrent.CopyOnWriteArraySet<>();
        /** The level, and the experience gained in it of the level times 100 that the next one takes. */
        public int level = 1;
        public int exp;
        /** The house locked against visits. */
        public boolean closed;
        /** The farm: the objects on its board (or kept in its barn), and the items bought to place, with their counts. */
        public final List<FarmObject> farm = new CopyOnWriteArrayList<>();
        public final Map<String, Integer> strip = new java.util.LinkedHashMap<>();
        int nextSlot = 1;

        public Account(int id, String nick, String password) {
            this.id = id;
            this.nick = nick;
            this.password = password;
        }
    }

    /**
     * A farm object: the item it was placed from, its kind (1 a plant, 2 an animal, 3 a building), how much it has
     * grown or given, where it stands and whether it is kept in the barn.
     */
    public static final class FarmObject {
        public final int slot;
        public final String[] item;
        public int amount;
        public boolean kept;
        public int x;
        public int y;

        FarmObject(int slot, String[] item, int x, int y) {
            this.slot = slot;
            this.item = item;
            this.x = x;
            this.y = y;
        }

        byte kind() {
            return Byte.parseByte(item[6]);
        }
    }

    /** A mail of one tab: its type is the tab (1 a friend request, 2 a message from a player). */
    public static final class Mail {
        final int id;
        final byte type;
        final Account from;
        public final String text;
        final long time = System.currentTimeMillis();

        public Mail(int id, int type, Account from, String text) {
            this.id = id;
            this.type = (byte) type;
            this.from = from;
            this.text = text;
        }
    }

    /**
     * A public map (or a home: the owner's id and scene 29): its id (-1 for kind 0, -2 for kind 1; the client shows
     * them as rooms 1 and 2), its scene, and the players in it. The scene of kind k is 30 + k: scenes 2 (area select)
     * and 29 (home) are smaller, 32 and 33 have extras.
     */
    public static final class WorldMap {
        public final int id;
        public final byte scene;
        public final List<Client> players = new CopyOnWriteArrayList<>();

        WorldMap(int kind) {
            this(-(kind + 1), (byte) (30 + kind));
        }

        /** A home: the owner's id and scene 29. */
        WorldMap(int id, byte scene) {
            this.id = id;
            this.scene = scene;
        }
    }

    /**
     * The shops: {id, name, text}, and their items: {shop, id, key, name, price in xu, price in lượng}; the battle rooms'
     * shop (Cửa hàng in a room) is not on the list of shops.
     */
    static final String[][] SHOPS = {{"1", "Mũ", "Mũ các loại"}, {"2", "Áo", "Áo các loại"}};
    static final String ROOM_SHOP = "6";
    /** The farm shop (area 1's board), whose items also carry their kind: 0 used on objects, else placed as one. */
    static final String FARM_SHOP = "27";
    /** The board's cells (FarmScreen.CELL) and how many make a row of the 320 pixels wide board. */
    static final int CELL = 16;
    static final int ROW = 320 / CELL;
    static final String[][] ITEMS = {{"1", "101", "mu1", "Mũ đỏ", "100", "1"}, {"1", "102", "mu2", "Mũ xanh", "300", "3"},
        {"2", "201", "ao1", "Áo trắng", "200", "2"}, {"2", "202", "ao2", "Áo vàng", "900", "9"},
        {ROOM_SHOP, "601", "mau", "Bình máu", "50", "1"}, {ROOM_SHOP, "602", "suc", "Bình sức", "50", "1"},
        {FARM_SHOP, "2701", "cai", "Cây cải", "20", "1", "1"}, {FARM_SHOP, "2702", "ga", "Gà con", "60", "1", "2"},
        {FARM_SHOP, "2703", "rao", "Hàng rào", "40", "1", "3"}, {FARM_SHOP, "2704", "phan", "Phân bón", "10", "1", "0"}};

    /**
     * A battle room of the arena: number n has the id -90000 - n. Two players at most, one on each side; the first in
     * is the host. While they fight, one has the turn.
     */
    public static final class Room {
        public final int number;
        public final List<Client> players = new CopyOnWriteArrayList<>();
        public int bet;
        public boolean fighting;
        public Client turn;
        long turnStart;

        Room(int number) {
            this.number = number;
        }

        int id() {
            return -90000 - number;
        }

        Client host() {
            return players.isEmpty() ? null : players.get(0);
        }
    }

    /** Seconds a turn lasts, as the client counts them down, and one more before the turn passes. */
    static final int TURN_SECONDS = 10;
    /** Health at the start of a battle, the client's full bar; stamina stays full. */
    static final int HEALTH = 1000;

    public final Map<String, Account> accounts = new HashMap<>();
    /** The arena's rooms by number. */
    public final Map<Integer, Room> rooms = new java.util.TreeMap<>();
    private int mailIds;
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    /** The public maps by kind, made when first asked for. */
    public final Map<Integer, WorldMap> maps = new HashMap<>();
    /** The homes by the owner's id, made when first entered; who is in a home is told as in a map. */
    public final Map<Integer, WorldMap> homes = new HashMap<>();
    /** Every request of the game link as "command [body bytes]", for the tests. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Sends the server list with no length (chunked), as a server that streams its pages does. */
    public boolean chunkedList;
    private final List<AutoCloseable> servers = new CopyOnWriteArrayList<>();
    private final byte[] placeholder;

    public StandIn() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 18, BufferedImage.TYPE_INT_ARGB), "png", png);
        placeholder = png.toByteArray();
        for (int n = 1; n <= 6; n++) {
            rooms.put(n, new Room(n));
        }
    }

    /** A port from app.jad: the value of the key, or the port of the address it holds. */
    static int setting(String key, int otherwise) {
        try {
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("app.jad"))) {
                if (line.startsWith(key + ":")) {
                    String value = line.substring(key.length() + 1).trim();
                    return value.contains("/") ? new java.net.URI(value).getPort() : Integer.parseInt(value);
                }
            }
        } catch (Exception e) {
        }
        return otherwise;
    }

    public static void main(String[] args) throws Exception {
        new StandIn().start();
        System.out.println("stand-in server on " + HOST + ": game " + GAME_PORT + ", files " + FILE_PORT + ", list "
                + LIST_PORT);
    }

    public void start() throws IOException {
        InetAddress host = InetAddress.getByName(HOST);
        listen(new ServerSocket(GAME_PORT, 50, host), false);
        listen(new ServerSocket(FILE_PORT, 50, host), true);
        final HttpServer list = HttpServer.create(new InetSocketAddress(host, LIST_PORT), 0);
        list.createContext("/servers", exchange -> {
            byte[] body = (SERVER_NAME + "," + HOST + "," + GAME_PORT + "\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, chunkedList ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        list.start();
        servers.add(() -> list.stop(0));
        final java.util.Timer turns = new java.util.Timer(true);
        turns.schedule(new java.util.TimerTask() {
            public void run() {
                passLateTurns();
            }
        }, 250, 250);
        servers.add(turns::cancel);
    }

    /** A turn with no shot for a second more than the client counts down passes to the other player. */
    void passLateTurns() {
        synchronized (rooms) {
            for (Room room : rooms.values()) {
                if (room.fighting && System.currentTimeMillis() - room.turnStart > (TURN_SECONDS + 1) * 1000L) {
                    room.turn.passTurn();
                }
            }
        }
    }

    /** Closes the listening sockets and every link, as a server going down would. */
    public void stop() {
        for (AutoCloseable server : servers) {
            try {
                server.close();
            } catch (Exception e) {
            }
        }
        for (Client client : clients) {
            client.close();
        }
    }

    private void listen(final ServerSocket server, final boolean files) {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Client client = new Client(server.accept(), files);
                    clients.add(client);
                    new Thread(client).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        // the port is free again only once the thread waiting in accept has left it
        servers.add(() -> {
            server.close();
            accept.join();
        });
    }

    /** One link from a game client. */
    public final class Client implements Runnable {
        final Socket socket;
        final boolean files;
        final DataInputStream in;
        final DataOutputStream out;
        public Account account;
        /** The map kind asked for by openMap, until enter puts the player in it. */
        int mapKind = -1;
        public WorldMap map;
        public int x;
        public int y;
        /** The battle room the player is in, ready or not, and its health in the battle. */
        public Room room;
        public boolean ready;
        public int health;

        Client(Socket socket, boolean files) throws IOException {
            this.socket = socket;
            this.files = files;
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        public void run() {
            try {
                while (true) {
                    int length = in.readInt();
                    in.readByte();
                    byte[] data = new byte[length - 1];
                    in.readFully(data);
                    DataInputStream body = new DataInputStream(new java.io.ByteArrayInputStream(data, 1, data.length - 1));
                    if (files) {
                        file(data[0], body);
                    } else {
                        requests.add(data[0] + " " + Arrays.toString(Arrays.copyOfRange(data, 1, data.length)));
                        game(data[0], body);
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            leaveMap();
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        /** Sends one frame: the command and the body written by the writer. */
        synchronized void send(int command, Body writer) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream body = new DataOutputStream(bytes);
            body.writeByte(command);
            writer.write(body);
            out.writeInt(1 + bytes.size());
            out.writeByte(0);
            out.write(bytes.toByteArray());
            out.flush();
        }

        private void game(int command, DataInputStream body) throws IOException {
            switch (command) {
                case -36: // client info {int provider, UTF version}: accepted, then the server list
                    body.readInt();
                    body.readUTF();
                    send(-36, o -> o.writeByte(1));
                    send(64, o -> {
                        o.writeInt(1);
                        o.writeUTF(SERVER_NAME);
                        o.writeUTF(HOST);
                        o.writeInt(GAME_PORT);
                        o.writeInt(0);
                        o.writeInt(0);
                    });
                    break;
                case 3: // login {UTF nick, UTF password}: a new name makes the account
                    login(body.readUTF(), body.readUTF());
                    break;
                case 100: // a new password {int profile, UTF old, UTF new}: only with the old one
                    body.readInt();
                    String old = body.readUTF();
                    String password = body.readUTF();
                    if (account != null && account.password.equals(old)) {
                        account.password = password;
                        tell("Đã đổi mật khẩu.");
                    } else {
                        tell("Mật khẩu cũ không đúng.");
                    }
                    break;
                case 101: // a friend request by name, from the search box
                    befriend(body.readUTF());
                    break;
                case 108:
                    request(body.readByte(), body.readByte(), body);
                    break;
                case 122:
                    page(body.readByte(), body.readByte(), body);
                    break;
                case 44: // the ways to pay
                    send(44, o -> {
                        for (Object[] way : WAYS) {
                            o.writeByte((Byte) way[0]);
                            if ((Byte) way[0] == 1 || (Byte) way[0] == 2 || (Byte) way[0] == 4) {
                                o.writeByte((Byte) way[1]);
                            }
                            for (int i = 2; i < 6; i++) {
                                o.writeUTF((String) way[i]);
                            }
                        }
                    });
                    break;
                case 71: // an order {byte type, byte id, UTF text, UTF second text (none for some), UTF RefCode}
                    body.readByte();
                    order(body.readByte(), body.readUTF());
                    break;
                case 57: // an SMS sent {UTF text, UTF number}
                case 79: // an amount {int type, int amount}
                    unpaid();
                    break;
                default:
                    break;
            }
        }

        private void login(String nick, String password) throws IOException {
            Account found;
            synchronized (accounts) {
                found = accounts.get(nick);
                if (found == null) {
                    found = new Account(accounts.size() + 1, nick, password);
                    accounts.put(nick, found);
                }
            }
            if (!found.password.equals(password)) {
                send(4, o -> o.writeUTF("Sai mật khẩu."));
                return;
            }
            account = found;
            loggedIn();
        }

        /** Reply 3: id, name, character, whether the character exists, type, and the file server's address. */
        private void loggedIn() throws IOException {
            final Account a = account;
            send(3, o -> {
                o.writeInt(a.id);
                o.writeUTF(a.nick);
                o.writeUTF(a.character == null ? "" : a.character);
                o.writeBoolean(a.character != null);
                o.writeByte(1);
                o.writeUTF(HOST);
                o.writeInt(FILE_PORT);
            });
        }

        /** Requests of message 108, by {module, action}; the client's request table is in GameCommands. */
        private void request(int module, int action, DataInputStream body) throws IOException {
            if (module == 1 && action == 88 && account != null) {
                // the character goes into the world: its ids there, the player and the profile, and its level
                final int id = account.id;
                final int next = account.level * 100;
                send(108, o -> {
                    o.writeByte(1);
                    o.writeByte(88);
                    o.writeInt(id);
                    o.writeInt(id);
                    o.writeInt(account.level);
                    o.writeInt(account.exp * 10000 / next);
                    o.writeInt(account.exp);
                    o.writeInt(next);
                });
                money();
            } else if (module == 3 && action == 1) {
                // openMap(kind): out of the map the player is in; enter goes to the map of this kind
                mapKind = body.readInt();
                leaveMap();
            } else if (module == 3 && action == 2 && mapKind >= 0 && account != null) {
                // enter(id): into the map of the kind asked for
                body.readInt();
                enterMap(mapKind);
                mapKind = -1;
            } else if (module == 3 && action == 2 && account != null && body.readInt() == -2) {
                // enter(-2), area 4 of area select: the bet game opens with the money
                final long money = account.money;
                send(108, o -> {
                    o.writeByte(11);
                    o.writeByte(0);
                    o.writeLong(money);
                });
            } else if (module == 11 && action == 1 && account != null) {
                bet(body.readInt());
            } else if (module == 4 && (action == 13 || action == 14) && (map != null || room != null)) {
                // leaveToAreaSelect(map, player) when leaving the map or room for area select, openLobby(kind) when going home
                leaveMap();
            } else if (module == 19 && action == 4 && room != null) {
                bag();
            } else if (module == 19 && action == 12 && room != null) {
                // an item of the bag used (Sử dụng) {UTF key}: Bình máu gives 200 health back in a battle; the room is
                // told {19,11, int player, UTF key, int health, int stamina}
                final String key = body.readUTF();
                if (account.items.remove(key)) {
                    if ("mau".equals(key) && room.fighting) {
                        health = Math.min(HEALTH, health + 200);
                    }
                    final int id = account.id;
                    final int now = room.fighting ? health : HEALTH;
                    toRoom(19, 11, o -> {
                        o.writeInt(id);
                        o.writeUTF(key);
                        o.writeInt(now);
                        o.writeInt(HEALTH);
                    });
                }
            } else if (module == 3 && action == 9 && account != null) {
                // switchMode(-3 / -5), Đấu đơn / Đấu đội: the other characters, one of whose homes is visited
                body.readInt();
                final List<Account> others = new java.util.ArrayList<>();
                synchronized (accounts) {
                    for (Account other : accounts.values()) {
                        if (other != account && other.character != null) {
                            others.add(other);
                        }
                    }
                }
                players(3, 9, others);
            } else if (module == 3 && (action == 10 || action == 5)) {
                // requestRooms: the arena of area 3; requestArea(-2): its refresh
                rooms();
            } else if (module == 3 && action == 3 && account != null) {
                enterRoom(-90000 - body.readInt());
            } else if (module == 3 && action == 4) {
                leaveRoom();
            } else if (module == 19 && room != null && (action == 1 || action == 2 || action == 3 || action == 7
                    || action == 9)) {
                battle(action, body);
            } else if (module == 9 && action == 1 && (map != null || room != null)) {
                walk(body);
            } else if (module == 12 && action == 1 && account != null) {
                chat(body.readUTF(), body.readUTF());
            } else if (module == 7 && action == 2 && account != null) {
                event(body.readInt());
            } else if (module == 7 && action == 1 && account != null) {
                shop(body.available() > 0 ? body.readByte() : -1);
            } else if (module == 8 && action == 7 && account != null) {
                buy(body.readInt(), body.readByte());
            } else if (module == 7 && action == 6 && account != null) {
                items(6);
            } else if (module == 7 && action == 3 && account != null) {
                // useItems {int n, n UTF keys}: each is put on, instead of the item worn of its kind
                for (int n = body.readInt(); n > 0; n--) {
                    String[] item = item(body.readUTF());
                    account.worn.removeIf(key -> item(key)[0].equals(item[0]));
                    account.worn.add(item[2]);
                }
                items(3);
            } else if (module == 7 && action == 4 && account != null) {
                // destroyItem {UTF key}
                String key = body.readUTF();
                account.items.remove(key);
                if (account.worn.remove(key)) {
                    items(3);
                }
            } else if ((module == 4 && (action == 15 || action == 6)) && account != null) {
                // openHome(id) from the map, requestFarm(id) from another's home: the own home
                home(account);
            } else if (module == 8 && (action == 9 || action == 5) && account != null) {
                // requestProfile(id), select(id) (Thông tin on a player's row): that player's figure
                Account whose = byId(body.readInt());
                if (whose != null) {
                    figure(whose);
                }
            } else if (module == 3 && action == 6 && account != null) {
                // exitTo(id), Rời khỏi đây: out of this map into the map of that id
                int id = body.readInt();
                leaveMap();
                enterMap(-id - 1);
            } else if (module == 8 && action == 6 && account != null) {
                // the own home tidied (Dọn nhà): the farm's animals go into the barn
                int tidied = 0;
                for (FarmObject object : account.farm) {
                    if (object.kind() == 2 && !object.kept) {
                        object.kept = true;
                        tidied++;
                    }
                }
                tell("Đã dọn nhà: " + tidied + " vật nuôi vào chuồng.");
            } else if (module == 1 && action == 91 && account != null) {
                board();
            } else if (module == 4 && action == 11 && account != null) {
                place(body.readInt(), body.readInt());
            } else if (module == 15 && action == 91 && account != null) {
                // an item of the strip used on objects {int item, int n, n x int slot}: each grows or gives one more
                String[] item = item(body.readInt());
                List<FarmObject> targets = new java.util.ArrayList<>();
                for (int n = body.readInt(); n > 0; n--) {
                    int slot = body.readInt();
                    account.farm.stream().filter(object -> object.slot == slot).forEach(targets::add);
                }
                if (item == null || item.length < 7 || !"0".equals(item[6]) || !take(item)) {
                    tell(item == null ? "Không có vật phẩm này." : item[3] + " không dùng lên đồ vật được.");
                    return;
                }
                targets.forEach(object -> object.amount++);
                board();
            } else if (module == 4 && action == 17 && account != null) {
                // Connection.release {int slot, int kind, int amount}: the animal let out of the barn, beside it
                int slot = body.readInt();
                for (FarmObject object : account.farm) {
                    if (object.slot == slot && object.kept) {
                        object.kept = false;
                        object.x = 168;
                        object.y = 280;
                    }
                }
                board();
            } else if (module == 4 && action == 7 && account != null) {
                // resetFarm() (Đặt lại): every object of the farm goes back to the strip
                for (FarmObject object : account.farm) {
                    account.strip.merge(object.item[2], 1, Integer::sum);
                }
                account.farm.clear();
            } else if (module == 4 && action == 2 && account != null) {
                // visitHome(id): another player's home, unless it is locked
                Account owner = byId(body.readInt());
                if (owner != null && owner.closed) {
                    tell("Nhà của " + owner.character + " đang khóa.");
                } else if (owner != null) {
                    home(owner);
                }
            } else if (module == 4 && (action == 4 || action == 5)) {
                // leaveMap(from, to): out of the map the player was in; leaveHome(from, home): out of a home
                leaveMap();
            } else if (module == 4 && action == 10 && account != null) {
                // setHomeLocked(byte): the house locked (1) or open (0)
                account.closed = body.readByte() != 0;
            } else if (module == 4 && action == 9 && account != null) {
                // updateFarm() (Cập nhật): the farm brought up to date, each object out of the barn grown by one
                int grown = 0;
                for (FarmObject object : account.farm) {
                    if (!object.kept) {
                        object.amount++;
                        grown++;
                    }
                }
                tell("Đã cập nhật: " + grown + " đồ vật lớn thêm.");
            } else if ((module == 5 || module == 6) && account != null) {
                friends(module, action, body);
            } else if (module == 1 && action == 97 && account != null) {
                // character {UTF name, byte look}: a free name makes it, and the login goes on; a refused one is
                // answered with the login reply that asks for a character again, and why
                String name = body.readUTF().trim();
                byte look = body.readByte();
                boolean taken = name.length() == 0;
                synchronized (accounts) {
                    for (Account other : accounts.values()) {
                        taken |= name.equals(other.character);
                    }
                    if (!taken) {
                        account.character = name;
                        account.look = look;
                    }
                }
                loggedIn();
                if (taken) {
                    tell("Tên nhân vật không dùng được.");
                }
            }
        }

        /**
         * Puts the player in the map of this kind and answers 108 {3,2, int map, byte scene, int n, n players}; the
         * others in the map get 108 {9,2, player}.
         */
        private void enterMap(int kind) throws IOException {
            final WorldMap entered;
            synchronized (maps) {
                entered = maps.computeIfAbsent(kind, WorldMap::new);
            }
            // the spot where the client's MapScreen.addMarker would put a new player
            join(entered, 120, 720, 3, 2, o -> {
                o.writeInt(entered.id);
                o.writeByte(entered.scene);
            });
        }

        /**
         * Puts the player in the map or home at a spot of its own, x from left to left + width, and answers 108
         * {module, action, what head writes, int n, n players}; the others there get 108 {9,2, player}.
         */
        private void join(final WorldMap place, int left, int width, int module, int action, Body head)
                throws IOException {
            synchronized (maps) {
                x = left + (int) (Math.random() * width);
                y = 150 + (int) (Math.random() * 130);
                map = place;
                place.players.add(this);
            }
            send(108, o -> {
                o.writeByte(module);
                o.writeByte(action);
                head.write(o);
                o.writeInt(place.players.size());
                for (Client player : place.players) {
                    player.writePlayer(o);
                }
            });
            toOthers(9, 2, this::writePlayer);
        }

        /**
         * A round of the bet game for this stake: three dice for the player and three for the dealer, the higher sum
         * wins twice the stake, a draw or a lower sum loses it; a stake above the money is refused. The money left
         * after the stake comes at once (108 {11,1, long money}), the faces a second later, as the reels turn (108
         * {11,2, int outcome (1 won, 0 draw, -1 lost), int win, 6 x int faces}).
         */
        private void bet(int stake) throws IOException {
            final int[] faces = new int[6];
            final long left;
            final int outcome;
            synchronized (account) {
                if (stake > account.money) {
                    tell("Bạn không đủ xu để đặt cược " + stake + " xu.");
                    return;
                }
                account.money -= stake;
                left = account.money;
                for (int i = 0; i < 6; i++) {
                    faces[i] = 1 + (int) (Math.random() * 6);
                }
                outcome = Integer.signum(faces[0] + faces[1] + faces[2] - faces[3] - faces[4] - faces[5]);
                account.money += outcome > 0 ? 2L * stake : 0;
            }
            // before {11,1}, whose money the bet screen adds the win to as the reels stop
            money();
            final int win = outcome > 0 ? 2 * stake : 0;
            send(108, o -> {
                o.writeByte(11);
                o.writeByte(1);
                o.writeLong(left);
            });
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    send(108, o -> {
                        o.writeByte(11);
                        o.writeByte(2);
                        o.writeInt(outcome);
                        o.writeInt(win);
                        for (int face : faces) {
                            o.writeInt(face);
                        }
                    });
                } catch (Exception e) {
                    close();
                }
            }).start();
        }

        /** A player: int id, UTF name, byte look, short x, short y, the items worn. */
        void writePlayer(DataOutputStream o) throws IOException {
            o.writeInt(account.id);
            o.writeUTF(account.character == null ? account.nick : account.character);
            o.writeByte(account.look);
            o.writeShort(x);
            o.writeShort(y);
            writeItems(o, true);
        }

        /** Out of the map, if in one: the others get 108 {9,3, int id}. */
        void leaveMap() {
            leaveRoom();
            synchronized (maps) {
                if (map == null) {
                    return;
                }
                map.players.remove(this);
            }
            final int id = account.id;
            toOthers(9, 3, o -> o.writeInt(id));
            map = null;
        }

        /**
         * sendTrail {int key, int player, byte facing, int n, n x (short x, short y)}: the player stands at the last
         * point, and the others in the map get the same trail as 108 {9,1}, with the player's own id.
         */
        private void walk(DataInputStream body) throws IOException {
            final int key = body.readInt();
            body.readInt();
            final byte facing = body.readByte();
            final short[] points = new short[2 * body.readInt()];
            for (int i = 0; i < points.length; i++) {
                points[i] = body.readShort();
            }
            if (points.length > 0) {
                x = points[points.length - 2];
                y = points[points.length - 1];
            }
            final int id = account.id;
            toOthers(9, 1, o -> {
                o.writeInt(key);
                o.writeInt(id);
                o.writeByte(facing);
                o.writeInt(points.length / 2);
                for (short point : points) {
                    o.writeShort(point);
                }
            });
        }

        /**
         * sendChat {UTF name, UTF text}: 108 {12,1, int speaker, UTF name, UTF text} to everyone in the speaker's map,
         * or, when the name is "sender>receiver", to the receiver wherever it is; the speaker gets it back either way.
         */
        private void chat(final String name, final String text) throws IOException {
            int cut = name.indexOf('>');
            String receiver = cut > 0 ? name.substring(cut + 1) : null;
            final int id = account.id;
            Body line = o -> {
                o.writeByte(12);
                o.writeByte(1);
                o.writeInt(id);
                o.writeUTF(name);
                o.writeUTF(text);
            };
            for (Client other : clients) {
                boolean reaches = receiver == null
                        ? map != null && other.map == map || room != null && other.room == room
                        : other.account != null && receiver.equals(other.account.character);
                if (other != this && reaches) {
                    try {
                        other.send(108, line);
                    } catch (IOException e) {
                        other.close();
                    }
                }
            }
            send(108, line);
        }

        /**
         * Mail (module 5) and buddies (module 6): a page of a mail tab {5,1, byte tab, int offset}, at most 11 so that
         * the client sees a next page; a message {5,2, int id, UTF text} or {5,3, UTF name, UTF text}, a mail of type
         * 2 to that player; deleting mail {5,7, int n, n ids}; marking read {5,4} is taken and ignored; a page of the buddy list {6,1, int player, int
         * offset}, at most 21; viewing {6,4, id}, asking {6,5, UTF name}, accepting {6,6, id} and refusing {6,8, id} a
         * buddy, removing one {6,7, id}. Results the client only shows come as message 100 {UTF text}.
         */
        private void friends(int module, int action, DataInputStream body) throws IOException {
            final Account me = account;
            if (module == 5 && action == 1) {
                final byte tab = body.readByte();
                List<Mail> page = new java.util.ArrayList<>();
                for (Mail mail : me.mail) {
                    if (mail.type == tab) {
                        page.add(mail);
                    }
                }
                final List<Mail> shown = page.subList(Math.min(body.readInt(), page.size()), page.size());
                send(108, o -> {
                    o.writeByte(5);
                    o.writeByte(1);
                    o.writeByte(tab);
                    o.writeInt(Math.min(11, shown.size()));
                    for (Mail mail : shown.subList(0, Math.min(11, shown.size()))) {
                        o.writeInt(mail.id);
                        o.writeByte(mail.type);
                        o.writeInt(mail.from.id);
                        o.writeUTF(mail.from.character);
                        o.writeUTF(mail.text);
                        o.writeLong(mail.time);
                    }
                });
            } else if (module == 5 && action == 7) {
                for (int n = body.readInt(); n > 0; n--) {
                    int id = body.readInt();
                    me.mail.removeIf(mail -> mail.id == id);
                }
            } else if (module == 5 && (action == 2 || action == 3)) {
                // a message to a player by id {5,2, int id, UTF text} or by name {5,3, UTF name, UTF text}
                Account to = action == 2 ? byId(body.readInt()) : byName(body.readUTF());
                String text = body.readUTF();
                if (to == null) {
                    tell("Không tìm thấy người nhận.");
                } else {
                    synchronized (accounts) {
                        to.mail.add(new Mail(++mailIds, 2, me, text));
                    }
                    tell("Gửi tin nhắn thành công!");
                }
            } else if (module == 5) {
                return;
            } else if (module == 6 && action == 1) {
                body.readInt();
                buddies(body.readInt());
            } else if (module == 6 && action == 5) {
                befriend(body.readUTF());
            } else {
                Account other = byId(body.readInt());
                if (other == null) {
                    return;
                }
                if (action == 4) {
                    tell(other.character + ": " + other.buddies.size() + " bạn bè"
                            + (other.buddies.contains(me.id) ? ", bạn của bạn." : "."));
                } else if (action == 6 || action == 8) {
                    me.mail.removeIf(mail -> mail.type == 1 && mail.from == other);
                    if (action == 6) {
                        me.buddies.add(other.id);
                        other.buddies.add(me.id);
                        tell("Bạn và " + other.character + " đã là bạn bè.");
                    }
                } else if (action == 7) {
                    me.buddies.remove(other.id);
                    other.buddies.remove(me.id);
                    buddies(0);
                }
            }
        }

        /** A page of the buddy list from offset on: 108 {6,1, int n, n x (int id, UTF name, UTF info)}. */
        private void buddies(int offset) throws IOException {
            final List<Account> page = new java.util.ArrayList<>();
            for (int id : account.buddies) {
                page.add(byId(id));
            }
            final List<Account> shown = page.subList(Math.min(offset, page.size()), page.size());
            players(6, 1, shown.subList(0, Math.min(21, shown.size())));
        }

        /** 108 {module, action, int n, n x (int id, UTF character, UTF nick)}: players. */
        private void players(int module, int action, final List<Account> list) throws IOException {
            send(108, o -> {
                o.writeByte(module);
                o.writeByte(action);
                o.writeInt(list.size());
                for (Account player : list) {
                    o.writeInt(player.id);
                    o.writeUTF(player.character);
                    o.writeUTF(player.nick);
                }
            });
        }

        /**
         * The bag in a battle room, 108 {19,10, int n, n x (int count, count x item)}: the room shop's items the player
         * has, each kind as a group.
         */
        private void bag() throws IOException {
            final List<String[]> kinds = new java.util.ArrayList<>();
            for (String[] item : ITEMS) {
                if (item[0].equals(ROOM_SHOP) && account.items.contains(item[2])) {
                    kinds.add(item);
                }
            }
            send(108, o -> {
                o.writeByte(19);
                o.writeByte(10);
                o.writeInt(kinds.size());
                for (String[] item : kinds) {
                    int count = java.util.Collections.frequency(account.items, item[2]);
                    o.writeInt(count);
                    for (int i = 0; i < count; i++) {
                        writeItem(o, item, false);
                    }
                }
            });
        }

        /** A friend request to the character of this name: a mail of type 1 in its mailbox. */
        private void befriend(String name) throws IOException {
            Account other = byName(name);
            if (other == null || other == account) {
                tell("Không tìm thấy nhân vật " + name + ".");
            } else if (other.buddies.contains(account.id)) {
                tell(name + " đã là bạn của bạn.");
            } else {
                synchronized (accounts) {
                    other.mail.add(new Mail(++mailIds, 1, account, "muốn kết bạn với bạn."));
                }
                tell("Đã gửi lời mời kết bạn tới " + name + ".");
            }
        }

        private Account byName(String character) {
            synchronized (accounts) {
                for (Account a : accounts.values()) {
                    if (character.equals(a.character)) {
                        return a;
                    }
                }
            }
            return null;
        }

        private Account byId(int id) {
            synchronized (accounts) {
                for (Account a : accounts.values()) {
                    if (a.id == id) {
                        return a;
                    }
                }
            }
            return null;
        }

        /**
         * Server pages (message 122; the client's StringTable.handleMessage has the replies): the events asked with
         * {2,7} are a scheduled event (45 {10}) and a list of event pages (ids 9001-9010) that the client opens with
         * 108 {7,2, id}; a text form comes back as {1,9, int id, UTF text}, a form of fields as {2,4, int id, int n,
         * n UTF}.
         */
        private void page(int module, int action, DataInputStream body) throws IOException {
            if (module == 2 && action == 7) {
                final long now = System.currentTimeMillis();
                send(45, o -> {
                    o.writeByte(10);
                    o.writeInt(1);
                    o.writeInt(1);
                    o.writeUTF("");
                    o.writeInt(0);
                    o.writeLong(now + 60000);
                    o.writeLong(now + 660000);
                    o.writeUTF("Hội chợ mở cửa!");
                    o.writeUTF("");
                    o.writeUTF("");
                    o.writeInt(0);
                    o.writeInt(0);
                });
                final String[] events = {"Góp ý", "Khảo sát", "Ảnh", "Trang tin", "Hồ sơ", "Tải về", "Tin nhanh",
                    "Cảnh báo", "Thông báo", "Lỗi"};
                send(122, o -> {
                    o.writeByte(3);
                    o.writeByte(1);
                    o.writeByte(2);
                    o.writeUTF("Sự kiện");
                    o.writeInt(events.length);
                    for (int i = 0; i < events.length; i++) {
                        o.writeInt(9001 + i);
                        o.writeUTF(events[i]);
                        o.writeUTF("");
                        o.writeByte(1);
                        o.writeUTF("");
                    }
                });
            } else if (module == 1 && action == 9) {
                body.readInt();
                final String text = body.readUTF();
                send(45, o -> {
                    o.writeByte(0);
                    o.writeByte(0);
                    o.writeUTF("Cảm ơn góp ý: " + text);
                });
            } else if (module == 2 && action == 4) {
                body.readInt();
                String values = "";
                for (int n = body.readInt(); n > 0; n--) {
                    values += (values.isEmpty() ? "" : ", ") + body.readUTF();
                }
                tell("Đã nhận: " + values);
            }
        }

        /** Message 71 {byte 0, UTF text}: the payment was not received. */
        private void unpaid() throws IOException {
            send(71, o -> {
                o.writeByte(0);
                o.writeUTF(UNPAID);
            });
        }

        /**
         * An order of the way with this id: unpaid; the SMS ways (ids 1-5) also say how to pay by SMS, with the code
         * typed: the syntax to send (73 {byte id, UTF text, UTF number}), an SMS the phone sends by itself (74 {UTF
         * text, UTF number, UTF text shown when sent}), or 72 {byte kind, UTF}: 1 an SMS for the player to write, 2
         * an SMS to the number of the last syntax, 3 a payment page. The unpaid answer closes the box on top, so it
         * comes first, but after 72 {1}, which closes that box itself.
         */
        private void order(int id, String typed) throws IOException {
            final String sms = "NAP " + (account == null ? "" : account.nick) + " " + typed;
            if (id != 3) {
                unpaid();
            }
            if (id == 1) {
                send(73, o -> {
                    o.writeByte(id);
                    o.writeUTF(sms);
                    o.writeUTF(SMS_NUMBER);
                });
            } else if (id == 2) {
                send(74, o -> {
                    o.writeUTF(sms);
                    o.writeUTF(SMS_NUMBER);
                    o.writeUTF("Đã gửi tin nhắn nạp tiền.");
                });
            } else if (id >= 3 && id <= 5) {
                send(72, o -> {
                    o.writeByte(id - 2);
                    o.writeUTF(id == 5 ? "http://" + HOST + ":" + LIST_PORT + "/nap-tien" : sms);
                });
            }
            if (id == 3) {
                unpaid();
            }
        }

        /** 122 {1,3, UTF name, lines}: a player's figure, with the count of buddies. */
        private void figure(Account whose) throws IOException {
            send(122, o -> {
                o.writeByte(1);
                o.writeByte(3);
                o.writeUTF(whose.character);
                lines(o, "Bạn bè: " + whose.buddies.size());
            });
        }

        /** The event page of this id, each in one of the ways the server shows things. */
        private void event(int id) throws IOException {
            final String me = account.character;
            switch (id) {
                case 9001: // a text form
                    send(122, o -> {
                        o.writeByte(1);
                        o.writeByte(2);
                        o.writeInt(1);
                        o.writeUTF("");
                        o.writeUTF("Góp ý");
                        lines(o, "Viết điều bạn muốn nói.");
                        o.writeBoolean(true);
                        o.writeBoolean(false);
                    });
                    break;
                case 9002: // a form of fields
                    send(122, o -> {
                        o.writeByte(2);
                        o.writeByte(1);
                        o.writeInt(2);
                        o.writeUTF("Khảo sát");
                        o.writeInt(2);
                        o.writeUTF("Tên");
                        o.writeByte(0);
                        o.writeUTF("Tuổi");
                        o.writeByte(1);
                        o.writeBoolean(true);
                    });
                    break;
                case 9003: // a picture
                    send(122, o -> {
                        o.writeByte(1);
                        o.writeByte(4);
                        o.writeInt(placeholder.length);
                        o.write(placeholder);
                        o.writeUTF("Ảnh");
                        lines(o, "Ảnh của sự kiện.");
                        o.writeBoolean(true);
                    });
                    break;
                case 9004: // a text box with a picture from the file server
                    send(122, o -> {
                        o.writeByte(1);
                        o.writeByte(1);
                        o.writeUTF("tin.png");
                        o.writeUTF("Trang tin");
                        lines(o, "Tin mới trong làng.", "Chúc bạn vui.");
                        o.writeBoolean(true);
                    });
                    break;
                case 9005: // the player's figure
                    figure(account);
                    break;
                case 9006: // an address to open
                    send(122, o -> {
                        o.writeByte(1);
                        o.writeByte(5);
                        o.writeUTF("Tải bản mới?");
                        o.writeUTF("http://" + HOST + ":" + LIST_PORT + "/servers");
                        o.writeBoolean(true);
                    });
                    break;
                case 9007: // the notice ticker and a popup, told in a box
                    send(45, o -> {
                        o.writeByte(1);
                        o.writeUTF("Chào " + me + "!");
                    });
                    send(45, o -> {
                        o.writeByte(5);
                        o.writeUTF("Có quà mới!");
                    });
                    send(45, o -> {
                        o.writeByte(0);
                        o.writeByte(0);
                        o.writeUTF("Xem dòng chữ chạy.");
                    });
                    break;
                case 9008: // a warning that stays
                    send(20, o -> {
                        o.writeByte(5);
                        o.writeBoolean(false);
                        o.writeUTF("Máy chủ sắp bảo trì.");
                    });
                    break;
                case 9009: // an alert with a title
                    send(45, o -> {
                        o.writeByte(2);
                        o.writeByte(0);
                        o.writeUTF("Thông báo");
                        o.writeUTF("Sự kiện mới bắt đầu.");
                    });
                    break;
                case 9010: // an error
                    send(10, o -> o.writeUTF("Sự kiện đã kết thúc."));
                    break;
                default:
                    break;
            }
        }

        /**
         * Puts the player in the home of that account and answers 108 {4,15, int home, bool own, int n, n players}; the
         * others in the home get 108 {9,2, player}.
         */
        private void home(final Account owner) throws IOException {
            final boolean own = owner == account;
            leaveMap();
            final WorldMap home;
            synchronized (maps) {
                home = homes.computeIfAbsent(owner.id, id -> new WorldMap(id, (byte) 29));
            }
            join(home, 40, 240, 4, 15, o -> {
                o.writeInt(owner.id);
                o.writeBoolean(own);
            });
        }

        /** 108 {1,89, long xu, long lượng}: the player's money, told whenever it changes (the status bar shows it). */
        void money() {
            final Account a = account;
            sendQuietly(1, 89, o -> {
                o.writeLong(a.money);
                o.writeLong(a.gems);
            });
        }

        /**
         * {7,1} without a shop: the shops, 108 {7,1, UTF title, int n, n x (int id, UTF name, UTF text)}; {7,1, byte
         * shop}: its items, 108 {7,4, int n, n x (int id, UTF key, UTF name, int xu, int lượng, bool owned)}.
         */
        private void shop(final int shop) throws IOException {
            if (shop < 0) {
                send(108, o -> {
                    o.writeByte(7);
                    o.writeByte(1);
                    o.writeUTF("Cửa hàng");
                    o.writeInt(SHOPS.length);
                    for (String[] s : SHOPS) {
                        o.writeInt(Integer.parseInt(s[0]));
                        o.writeUTF(s[1]);
                        o.writeUTF(s[2]);
                    }
                });
                return;
            }
            final List<String[]> items = new java.util.ArrayList<>();
            for (String[] item : ITEMS) {
                if (Integer.parseInt(item[0]) == shop) {
                    items.add(item);
                }
            }
            send(108, o -> {
                o.writeByte(7);
                o.writeByte(4);
                o.writeInt(items.size());
                for (String[] item : items) {
                    writeItem(o, item, account.items.contains(item[2]));
                }
            });
        }

        /** The player's items, 108 {action, items}: all of them ({7,6}) or the worn ones ({7,3}). */
        private void items(final int action) throws IOException {
            send(108, o -> {
                o.writeByte(7);
                o.writeByte(action);
                writeItems(o, action == 3);
            });
        }

        /** int n, n x item as in a shop, owned telling whether it is worn: all the player's items or the worn ones. */
        void writeItems(DataOutputStream o, boolean wornOnly) throws IOException {
            final List<String[]> mine = new java.util.ArrayList<>();
            for (String[] item : ITEMS) {
                if (account.items.contains(item[2]) && (!wornOnly || account.worn.contains(item[2]))) {
                    mine.add(item);
                }
            }
            o.writeInt(mine.size());
            for (String[] item : mine) {
                writeItem(o, item, account.worn.contains(item[2]));
            }
        }

        /** {8,7, int item, byte 0 xu or 1 lượng}: paid from the money if it is enough, and the item is the player's. */
        private void buy(int id, byte priceType) throws IOException {
            String[] item = item(id);
            if (item == null) {
                return;
            }
            long price = Long.parseLong(item[priceType == 0 ? 4 : 5]);
            if (priceType == 0 ? account.money < price : account.gems < price) {
                tell("Bạn không đủ tiền để mua " + item[3] + ".");
                return;
            }
            if (priceType == 0) {
                account.money -= price;
            } else {
                account.gems -= price;
            }
            boolean farm = FARM_SHOP.equals(item[0]);
            if (farm) {
                account.strip.merge(item[2], 1, Integer::sum);
            } else {
                account.items.add(item[2]);
            }
            money();
            if (farm) {
                board();
            }
            tell("Đã mua " + item[3] + ".");
        }

        /**
         * The farm board, 108 {1,91, int n, n x (int slot, UTF name, byte kind, int amount, bool kept, short x, short
         * y), int n, n x (int item, UTF name, int count)}: its objects and the strip.
         */
        private void board() throws IOException {
            send(108, o -> {
                o.writeByte(1);
                o.writeByte(91);
                o.writeInt(account.farm.size());
                for (FarmObject object : account.farm) {
                    o.writeInt(object.slot);
                    o.writeUTF(object.item[3]);
                    o.writeByte(object.kind());
                    o.writeInt(object.amount);
                    o.writeBoolean(object.kept);
                    o.writeShort(object.x);
                    o.writeShort(object.y);
                }
                o.writeInt(account.strip.size());
                for (Map.Entry<String, Integer> entry : account.strip.entrySet()) {
                    String[] item = item(entry.getKey());
                    o.writeInt(Integer.parseInt(item[1]));
                    o.writeUTF(item[3]);
                    o.writeInt(entry.getValue());
                }
            });
        }

        /** placeItem(cell, item): one of the strip's items becomes an object in the middle of that cell. */
        private void place(int cell, int id) throws IOException {
            String[] item = item(id);
            int x = cell % ROW * CELL + CELL / 2;
            int y = cell / ROW * CELL + CELL / 2;
            if (item == null || item.length < 7 || "0".equals(item[6])) {
                tell((item == null ? "Vật phẩm này" : item[3]) + " chỉ dùng lên đồ vật.");
            } else if (account.farm.stream().anyMatch(object -> !object.kept && object.x == x && object.y == y)) {
                tell("Ô này đã có đồ vật.");
            } else if (take(item)) {
                account.farm.add(new FarmObject(account.nextSlot++, item, x, y));
                board();
            } else {
                tell("Bạn không còn " + item[3] + ".");
            }
        }

        /** One of the item off the strip, if there is one. */
        private boolean take(String[] item) {
            Integer count = account.strip.get(item[2]);
            if (count == null) {
                return false;
            }
            if (count > 1) {
                account.strip.put(item[2], count - 1);
            } else {
                account.strip.remove(item[2]);
            }
            return true;
        }

        /** Message 100: a text the client shows in a box. */
        private void tell(final String text) throws IOException {
            send(100, o -> o.writeUTF(text));
        }

        /** Sends 108 {module, action, body} to the other players of this one's map. */
        private void toOthers(int module, int action, Body writer) {
            for (Client other : room != null ? room.players : map.players) {
                if (other != this) {
                    try {
                        other.send(108, o -> {
                            o.writeByte(module);
                            o.writeByte(action);
                            writer.write(o);
                        });
                    } catch (IOException e) {
                        other.close();
                    }
                }
            }
        }

        /** The room list: 108 {3,10, int n, n x (int room, UTF name, int players, int places)}. */
        private void rooms() throws IOException {
            final List<Room> all;
            synchronized (rooms) {
                all = new java.util.ArrayList<>(rooms.values());
            }
            send(108, o -> {
                o.writeByte(3);
                o.writeByte(10);
                o.writeInt(all.size());
                for (Room r : all) {
                    o.writeInt(r.id());
                    o.writeUTF("Phòng " + r.number + (r.bet > 0 ? " - cược " + r.bet : ""));
                    o.writeInt(r.players.size());
                    o.writeInt(2);
                }
            });
        }

        /**
         * Into room number n, on the host's spot or the other one: 108 {19,1, int room, byte scene, int bet, int host,
         * long money, int n, n fighters}; the other gets 108 {19,2, fighter}.
         */
        private void enterRoom(int number) throws IOException {
            final Room r;
            synchronized (rooms) {
                r = rooms.get(number);
                if (r == null) {
                    tell("Không có phòng " + number + ".");
                    return;
                }
                if (r.players.size() >= 2 || r.fighting) {
                    tell("Phòng " + number + " đã đủ người.");
                    return;
                }
                leaveRoom();
                leaveMap();
                x = r.players.isEmpty() || r.host().x > 160 ? 90 : 230;
                y = 200;
                ready = false;
                room = r;
                r.players.add(this);
            }
            final long money = account.money;
            send(108, o -> {
                o.writeByte(19);
                o.writeByte(1);
                o.writeInt(r.id());
                o.writeByte(2);
                o.writeInt(r.bet);
                o.writeInt(r.host().account.id);
                o.writeLong(money);
                o.writeInt(r.players.size());
                for (Client player : r.players) {
                    player.writeFighter(o);
                }
            });
            toOthers(19, 2, this::writeFighter);
        }

        /** A fighter: a player, then byte ready. */
        void writeFighter(DataOutputStream o) throws IOException {
            writePlayer(o);
            o.writeByte(ready ? 1 : 0);
        }

        /**
         * Out of the room, if in one: a battle going on is lost; the others get 108 {19,3, int id, int host}, the first
         * of those left being the host now.
         */
        void leaveRoom() {
            synchronized (rooms) {
                final Room r = room;
                if (r == null) {
                    return;
                }
                final boolean lost = r.fighting;
                if (lost) {
                    for (Client other : r.players) {
                        if (other != this) {
                            other.end(other);
                        }
                    }
                    account.money -= r.bet;
                }
                r.players.remove(this);
                room = null;
                if (lost) {
                    money();
                }
                final int id = account.id;
                for (Client other : r.players) {
                    other.sendQuietly(19, 3, o -> {
                        o.writeInt(id);
                        o.writeInt(r.host().account.id);
                    });
                }
                if (r.players.isEmpty()) {
                    r.bet = 0;
                }
            }
        }

        /**
         * The requests of a battle room (GameCommands' table): ready {19,1}, bet {19,2}, start {19,7}, sending out
         * {19,9} and the shot {19,3}. What can't be done is told as message 100.
         */
        private void battle(int action, DataInputStream body) throws IOException {
            synchronized (rooms) {
                final Room r = room;
                boolean host = r.host() == this;
                if (action == 3) {
                    shoot(body.readInt(), body.readInt(), body.readInt());
                    return;
                }
                body.readInt();
                if (action == 1) {
                    ready = body.readByte() == 1 && !r.fighting;
                    final int id = account.id;
                    final boolean now = ready;
                    toRoom(19, 4, o -> {
                        o.writeInt(id);
                        o.writeByte(now ? 1 : 0);
                    });
                } else if (!host) {
                    tell("Chỉ chủ phòng làm được việc này.");
                } else if (r.fighting) {
                    tell("Trận đấu đang diễn ra.");
                } else if (action == 2) {
                    int bet = body.readInt();
                    if (bet < 0 || bet > account.money) {
                        tell("Số tiền cược không hợp lệ.");
                        return;
                    }
                    r.bet = bet;
                    toRoom(19, 5, o -> o.writeInt(bet));
                } else if (action == 9) {
                    int id = body.readInt();
                    for (Client other : r.players) {
                        if (other != this && other.account.id == id) {
                            other.leaveRoom();
                            other.sendQuietly(19, 3, o -> {
                                o.writeInt(id);
                                o.writeInt(account.id);
                            });
                            other.tell("Bạn đã bị mời ra khỏi phòng " + r.number + ".");
                        }
                    }
                } else if (action == 7) {
                    start(r);
                }
            }
        }

        /**
         * The host starts, everyone else being ready and everyone able to pay the bet: 108 {19,6, int first, int n,
         * n x (int id, int health, int stamina)}, the host first.
         */
        private void start(final Room r) throws IOException {
            if (r.players.size() < 2) {
                tell("Cần hai người chơi để bắt đầu.");
                return;
            }
            for (Client player : r.players) {
                if (player != this && !player.ready) {
                    tell(player.account.character + " chưa sẵn sàng.");
                    return;
                }
                if (player.account.money < r.bet) {
                    tell(player.account.character + " không đủ tiền cược.");
                    return;
                }
            }
            for (Client player : r.players) {
                player.health = HEALTH;
            }
            r.fighting = true;
            r.turn = this;
            r.turnStart = System.currentTimeMillis();
            toRoom(19, 6, o -> {
                o.writeInt(account.id);
                o.writeInt(r.players.size());
                for (Client player : r.players) {
                    o.writeInt(player.account.id);
                    o.writeInt(player.health);
                    o.writeInt(HEALTH);
                }
            });
        }

        /**
         * The shot of the player whose turn it is at another in the room, aimed at (x, y): the nearer the aim to where
         * the target stands, the more it takes, 200 to 400. 108 {19,7, ...} to the room, then the next turn {19,8} or
         * the end {19,9}.
         */
        private void shoot(int targetId, int aimX, int aimY) throws IOException {
            final Room r = room;
            Client target = null;
            for (Client other : r.players) {
                target = other != this && other.account.id == targetId ? other : target;
            }
            if (!r.fighting || r.turn != this || target == null) {
                tell("Chưa tới lượt bạn.");
                return;
            }
            final Client hit = target;
            final int damage = Math.max(200, 400 - 4 * (Math.abs(aimX - hit.x) + Math.abs(aimY - hit.y)));
            hit.health = Math.max(0, hit.health - damage);
            final boolean left = r.host() == this;
            toRoom(19, 7, o -> {
                o.writeInt(account.id);
                o.writeInt(health);
                o.writeInt(HEALTH);
                o.writeInt(hit.account.id);
                o.writeInt(hit.health);
                o.writeInt(HEALTH);
                o.writeInt(damage);
                o.writeByte(left ? 10 : 11);
                o.writeByte(Math.min(3, 1 + (damage - 200) / 70));
            });
            if (hit.health == 0) {
                for (Client player : r.players) {
                    player.end(this);
                }
            } else {
                passTurn();
            }
        }

        /** The turn goes from this player to the next in the room: 108 {19,8, int id}. */
        void passTurn() {
            Room r = room;
            Client next = r.players.get((r.players.indexOf(this) + 1) % r.players.size());
            r.turn = next;
            r.turnStart = System.currentTimeMillis();
            for (Client player : r.players) {
                player.sendQuietly(19, 8, o -> o.writeInt(next.account.id));
            }
        }

        /**
         * The battle is over and won by the winner: the others pay it the bet. To this player the money, then 108
         * {19,9, int winner, long money, long change, UTF text}; everyone is no longer ready.
         */
        void end(Client winner) {
            Room r = room;
            r.fighting = false;
            r.turn = null;
            ready = false;
            long change = winner == this ? (long) r.bet * (r.players.size() - 1) : -r.bet;
            account.money += change;
            final long money = account.money;
            final String text = winner.account.character + " thắng. " + (change >= 0 ? "+" : "") + change;
            money();
            sendQuietly(19, 9, o -> {
                o.writeInt(winner.account.id);
                o.writeLong(money);
                o.writeLong(change);
                o.writeUTF(text);
            });
        }

        /** Sends 108 {module, action, body} to everyone in this one's room, itself too. */
        private void toRoom(int module, int action, Body writer) {
            for (Client player : room.players) {
                player.sendQuietly(module, action, writer);
            }
        }

        /** Sends 108 {module, action, body}; a link that fails is closed. */
        void sendQuietly(int module, int action, Body writer) {
            try {
                send(108, o -> {
                    o.writeByte(module);
                    o.writeByte(action);
                    writer.write(o);
                });
            } catch (IOException e) {
                close();
            }
        }

        /**
         * Message 110 {int category, byte 2, UTF name}: the image, a blank placeholder. No file has an empty name (the
         * avatar's default pieces ask for one), so that request gets no answer.
         */
        private void file(int command, DataInputStream body) throws IOException {
            if (command == 110) {
                body.readInt();
                body.readByte();
                final String name = body.readUTF();
                if (name.isEmpty()) {
                    return;
                }
                send(110, o -> {
                    o.writeByte(2);
                    o.writeUTF(name);
                    o.writeInt(placeholder.length);
                    o.write(placeholder);
                });
            }
        }
    }

    /**
     * An item: int id, UTF key, UTF name, int xu, int lượng, bool owned (or worn), int kind (its shop), UTF image worn,
     * UTF icon (both from the file server).
     */
    static void writeItem(DataOutputStream o, String[] item, boolean owned) throws IOException {
        o.writeInt(Integer.parseInt(item[1]));
        o.writeUTF(item[2]);
        o.writeUTF(item[3]);
        o.writeInt(Integer.parseInt(item[4]));
        o.writeInt(Integer.parseInt(item[5]));
        o.writeBoolean(owned);
        o.writeInt(Integer.parseInt(item[0]));
        o.writeUTF("item/" + item[2]);
        o.writeUTF("icon/" + item[2]);
    }

    /** The item of this key or id, or null. */
    static String[] item(Object keyOrId) {
        for (String[] item : ITEMS) {
            if (item[2].equals(keyOrId) || item[1].equals(String.valueOf(keyOrId))) {
                return item;
            }
        }
        return null;
    }

    static void lines(DataOutputStream o, String... lines) throws IOException {
        o.writeInt(lines.length);
        for (String line : lines) {
            o.writeUTF(line);
        }
    }

    interface Body {
        void write(DataOutputStream out) throws IOException;
    }
}
