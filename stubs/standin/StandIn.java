/*
 * StandIn: a stand-in for the game's servers, which can't be had. It plays the game server, the file (image) server
 * and the server-list web page on 127.0.0.1, at the ports app.jad names, and keeps its state in memory: accounts
 * and characters. Each request is answered from that state; payment would always be refused.
 *
 * Run from the repository root: java stubs/standin/StandIn.java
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class StandIn {
    public static final String HOST = "127.0.0.1";
    public static final int GAME_PORT = 19128;
    public static final int FILE_PORT = 19129;
    public static final int LIST_PORT = 19130;
    static final String SERVER_NAME = "Máy chủ thử";

    /** An account: its password, and its character once made. */
    public static final class Account {
        public final int id;
        public final String nick;
        public final String password;
        public String character;
        public byte look;

        public Account(int id, String nick, String password) {
            this.id = id;
            this.nick = nick;
            this.password = password;
        }
    }

    public final Map<String, Account> accounts = new HashMap<>();
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<AutoCloseable> servers = new CopyOnWriteArrayList<>();
    private final byte[] placeholder;

    public StandIn() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 18, BufferedImage.TYPE_INT_ARGB), "png", png);
        placeholder = png.toByteArray();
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
        Account account;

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
                        game(data[0], body);
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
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
                case 108:
                    request(body.readByte(), body.readByte(), body);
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

        /** Requests of message 108, by {module, action}. */
        private void request(int module, int action, DataInputStream body) throws IOException {
            if (module == 1 && action == 97 && account != null) {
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

        /** Message 110 {int category, byte 2, UTF name}: the image, a blank placeholder. */
        private void file(int command, DataInputStream body) throws IOException {
            if (command == 110) {
                body.readInt();
                body.readByte();
                final String name = body.readUTF();
                send(110, o -> {
                    o.writeByte(2);
                    o.writeUTF(name);
                    o.writeInt(placeholder.length);
                    o.write(placeholder);
                });
            }
        }
    }

    interface Body {
        void write(DataOutputStream out) throws IOException;
    }
}
