/*
 * StandIn: a stand-in for the game's servers, which can't be had. It plays the game server, the file (image) server
 * and the server-list web page on 127.0.0.1, at the ports app.jad names, and keeps its state in memory: accounts
 * and characters, the public maps with who walks in each and where; chat lines go to the speaker's map, or to one
 * player when private; buddies, friend requests and the mail that carries them. Each request is answered from that state;
 * payment is always answered unpaid.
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
        {(byte) 1, (byte) 1, "Cú pháp tin nhắn", "Nhập mã thẻ", "", ""},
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
        public final String password;
        public String character;
        public byte look;
        /** Buddies by account id, and the mail, friend requests among it. */
        public final Set<Integer> buddies = new LinkedHashSet<>();
        public final List<Mail> mail = new CopyOnWriteArrayList<>();

        public Account(int id, String nick, String password) {
            this.id = id;
            this.nick = nick;
            this.password = password;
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
     * A public map: its id (-1 for kind 0, -2 for kind 1; the client shows them as rooms 1 and 2), its scene, and the
     * players in it. The scene of kind k is 30 + k: scenes 2 (area select) and 29 (home) are smaller, 32 and 33 have
     * extras.
     */
    public static final class WorldMap {
        public final int id;
        public final byte scene;
        public final List<Client> players = new CopyOnWriteArrayList<>();

        WorldMap(int kind) {
            id = -(kind + 1);
            scene = (byte) (30 + kind);
        }
    }

    public final Map<String, Account> accounts = new HashMap<>();
    private int mailIds;
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    /** The public maps by kind, made when first asked for. */
    public final Map<Integer, WorldMap> maps = new HashMap<>();
    /** Every request of the game link as "command [body bytes]", for the tests. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<AutoCloseable> servers = new CopyOnWriteArrayList<>();
    private final byte[] placeholder;

    public StandIn() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 18, BufferedImage.TYPE_INT_ARGB), "png", png);
        placeholder = png.toByteArray();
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
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        list.start();
        servers.add(() -> list.stop(0));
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
        servers.add(server);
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
                // the character goes into the world: its ids there, the player and the profile
                final int id = account.id;
                send(108, o -> {
                    o.writeByte(1);
                    o.writeByte(88);
                    o.writeInt(id);
                    o.writeInt(id);
                });
            } else if (module == 3 && action == 1) {
                // openMap(kind): out of the map the player is in; enter goes to the map of this kind
                mapKind = body.readInt();
                leaveMap();
            } else if (module == 3 && action == 2 && mapKind >= 0 && account != null) {
                // enter(id): into the map of the kind asked for
                body.readInt();
                enterMap(mapKind);
                mapKind = -1;
            } else if (module == 4 && (action == 13 || action == 14)) {
                // openFarm(map, player) when leaving the map for area select, openLobby(kind) when going home
                leaveMap();
            } else if (module == 9 && action == 1 && map != null) {
                walk(body);
            } else if (module == 12 && action == 1 && account != null) {
                chat(body.readUTF(), body.readUTF());
            } else if (module == 7 && action == 2 && account != null) {
                event(body.readInt());
            } else if ((module == 5 || module == 6) && account != null) {
                friends(module, action, body);
            } else if (module == 1 && action == 97 && account != null) {
                // character {UTF name, byte look}: a free name makes it, and the login goes on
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
                if (taken) {
                    send(10, o -> o.writeUTF("Tên nhân vật không dùng được."));
                } else {
                    loggedIn();
                }
            }
        }

        /**
         * Puts the player in the map of this kind at a spot of its own, and answers 108 {3,2, int map, byte scene,
         * int n, n players}; the others in the map get 108 {9,2, player}.
         */
        private void enterMap(int kind) throws IOException {
            final WorldMap entered;
            synchronized (maps) {
                entered = maps.computeIfAbsent(kind, WorldMap::new);
                // the spot where the client's MapScreen.pushDialog would put a new player
                x = 120 + (int) (Math.random() * 720);
                y = 150 + (int) (Math.random() * 130);
                map = entered;
                entered.players.add(this);
            }
            send(108, o -> {
                o.writeByte(3);
                o.writeByte(2);
                o.writeInt(entered.id);
                o.writeByte(entered.scene);
                o.writeInt(entered.players.size());
                for (Client player : entered.players) {
                    player.writePlayer(o);
                }
            });
            toOthers(9, 2, this::writePlayer);
        }

        /** A player: int id, UTF name, byte look, short x, short y. */
        void writePlayer(DataOutputStream o) throws IOException {
            o.writeInt(account.id);
            o.writeUTF(account.character == null ? account.nick : account.character);
            o.writeByte(account.look);
            o.writeShort(x);
            o.writeShort(y);
        }

        /** Out of the map, if in one: the others get 108 {9,3, int id}. */
        void leaveMap() {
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
                boolean reaches = receiver == null ? map != null && other.map == map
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
            send(108, o -> {
                o.writeByte(6);
                o.writeByte(1);
                o.writeInt(Math.min(21, shown.size()));
                for (Account buddy : shown.subList(0, Math.min(21, shown.size()))) {
                    o.writeInt(buddy.id);
                    o.writeUTF(buddy.character);
                    o.writeUTF(buddy.nick);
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
                    o.writeLong(600000);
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
                    send(122, o -> {
                        o.writeByte(1);
                        o.writeByte(3);
                        o.writeUTF(me);
                        lines(o, "Bạn bè: " + account.buddies.size());
                    });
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

        /** Message 100: a text the client shows in a box. */
        private void tell(final String text) throws IOException {
            send(100, o -> o.writeUTF(text));
        }

        /** Sends 108 {module, action, body} to the other players of this one's map. */
        private void toOthers(int module, int action, Body writer) {
            WorldMap in = map;
            for (Client other : in.players) {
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
