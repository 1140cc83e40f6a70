package app.server;

import app.contract.Listener;
import app.ui.areaselect.SmsSendTask;
import app.core.Screen;
import app.farm.GameCommands;
import app.net.Connection;
import app.net.ReceiveLoop;
import app.net.SendLoop;
import app.shop.item.ItemRecord;
import app.splash.LoginScreen;
import app.ui.MainController;
import game.menu.StringTable;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import vn.me.network.Packet;

/**
 * The server settings and the game link, with the requests of the connect and login steps.
 * <p>
 * The addresses come from the JAD (Server-Host, Server-Port, Server-List-Url); the JAD server is also the master
 * server that a failed redirect falls back to. Requests built here:
 * <pre>
 * -36 client info  {int providerId, UTF version}    answered by -36 {byte 1 ok}
 *   3 login        {UTF nick, UTF password}          answered by 3 (success) or 4 {UTF reason}
 *  35 info request {byte kind}                       kind 1 is answered by 35, kind 2 by 73
 * </pre>
 * The server list over HTTP is plain text, one server a line: {@code name,host,port}.
 */
public final class Settings implements Runnable, Listener {
    public static int providerId;
    public static String serverHost;
    public static int serverPort;
    public static String masterHost;
    public static int masterPort;
    public static String serverListUrl;
    /**
     * Entries are ItemRecord: name, description = host, price = port.
     */
    public static Vector serverList;
    /**
     * Set while the link is moved to another server; a failed connect then falls back to the master server.
     */
    public static boolean reconnecting;
    /**
     * Runs once when the server accepts the client info (-36).
     */
    public static Listener pendingCallback;
    /**
     * The game link: the same object as GameCommands.NetworkSender.
     */
    public static Connection serverInfo = new Connection();

    static {
        serverInfo.handler = ServerSession.getInstance();
        serverInfo.setReader(new ReceiveLoop(serverInfo));
        serverInfo.setWriter(new SendLoop(serverInfo));
        GameCommands.NetworkSender = serverInfo;
    }

    /**
     * Takes the addresses from the JAD and shows the login screen; then the server list is fetched and the game link
     * opened, in that order, on a thread of their own, so that their prompts come over the login screen.
     */
    public static void apply() {
        MIDlet midlet = Screen.instance.midlet;
        serverHost = masterHost = midlet.getAppProperty("Server-Host");
        serverPort = masterPort = Integer.parseInt(midlet.getAppProperty("Server-Port"));
        serverListUrl = midlet.getAppProperty("Server-List-Url");
        reconnecting = false;
        new LoginScreen().open(0);
        new Thread(new Settings()).start();
    }

    public final void run() {
        new ServerListFetcher(null, null).run();
        connectToServer(null, null);
    }

    /**
     * Opens the link to serverHost:serverPort; onReady runs when the server accepts the client info. A failed
     * connect is reported to ServerSession.onConnectFailed, so onFailure is not used.
     */
    public static void connectToServer(Listener onReady, Listener onFailure) {
        pendingCallback = onReady;
        reconnect();
    }

    public static void reconnect() {
        LoginScreen.connecting = true;
        serverInfo.connect(serverHost, serverPort);
    }

    /**
     * The link is up: the client tells who it is.
     */
    public static void finishConnect() {
        Packet msg = new Packet(-36);
        msg.writeInt(providerId);
        msg.writeString(app.ui.Config.appVersion);
        serverInfo.send(msg);
        msg.close();
    }

    /**
     * Logs in again with the name and password last given, after the link was opened anew.
     */
    public static void retry() {
        Packet msg = new Packet(3);
        msg.writeString(LoginScreen.savedNick);
        msg.writeString(LoginScreen.savedPass);
        serverInfo.send(msg);
        msg.close();
    }

    /**
     * A redirect ends with the login; from then on, the end of the session closes the link.
     */
    public static void onLoginSuccess() {
        reconnecting = false;
        MainController.sessionListener = new Settings();
    }

    /**
     * The session's end (MainController.clearSession), once: the game link closes and the login screen comes back.
     */
    public final void handle(Object event) {
        MainController.sessionListener = null;
        serverInfo.close();
        ServerSession.getInstance().onDisconnected();
    }

    public static void parseServerList(String body) {
        Vector list = new Vector();
        int start = 0;
        while (start < body.length()) {
            int end = body.indexOf('\n', start);
            if (end < 0) {
                end = body.length();
            }
            String line = body.substring(start, end).trim();
            int first = line.indexOf(',');
            int second = line.indexOf(',', first + 1);
            if (first > 0 && second > first) {
                list.addElement(new ItemRecord(line.substring(0, first).trim(), line.substring(first + 1, second).trim(),
                        Integer.parseInt(line.substring(second + 1).trim()), 0, 0));
            }
            start = end + 1;
        }
        serverList = list;
    }

    public static void requestInfo(int kind) {
        Packet msg = new Packet(35);
        msg.writeByte(kind);
        serverInfo.send(msg);
        msg.close();
    }

    /**
     * Sends the SMS body to the number, as the registration the server described.
     */
    public static void sendSms(String body, String number) {
        sendSms(body, "sms://" + number, new SmsCallback(ServerSession.getInstance(), StringTable.get(210)),
                new SmsCallback(ServerSession.getInstance(), StringTable.get(211)));
    }

    /**
     * Sends one SMS on its own thread; then the success or the failure listener runs (either may be null).
     */
    public static void sendSms(String body, String url, final Listener success, final Listener failure) {
        new Thread(new SmsSendTask(url, body, new Listener() {
            public void handle(Object result) {
                Listener next = "smsOK".equals(((Object[]) result)[1]) ? success : failure;
                if (next != null) {
                    next.handle(null);
                }
            }
        }, null)).start();
    }

}
