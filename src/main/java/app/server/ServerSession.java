/*
 * Handles connection events and packets for the login/master session, keeping connection state in
 * static Settings fields. onConnectFailed either prompts the user or, when a redirect was in
 * progress, falls back to the master host and reconnects. onMessage switches on packet type to
 * handle client info, login, session redirects, server lists and SMS flows, and passes every other
 * type to GameMessageHandler. Settings.pendingCallback links these steps: it is set before a
 * reconnect, then run once and cleared when case -36 reports success.
 */
package app.server;

import app.chat.ui.MenuScreen;
import app.contract.Listener;
import app.farm.GameCommands;
import app.farm.ThumbItem;
import app.farm.world.WorldScene;
import app.map.MapScreen;
import app.menu.action.Config;
import vn.me.network.NetworkListener;
import vn.me.network.Packet;
import app.net.client.ServerConnection;
import app.net.handler.GameMessageHandler;
import app.shop.item.ItemRecord;
import app.splash.LoginScreen;
import app.ui.MainController;
import app.ui.areaselect.AreaSelectScreen;
import app.ui.areaselect.BuddyItemData;
import app.ui.areaselect.BuddyScreen;
import app.ui.areaselect.MoneyScreen;
import app.ui.item.ItemListScreen;
import app.ui.render.GradientPainter;
import app.ui2.Dialog;
import app.ui2.Screen;
import app.ui2.SmsForm;
import app.ui3.Command2;
import game.menu.StringTable;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

/**
 * Implements NetworkListener for socket events and Listener, so it can itself be stored as
 * Settings.pendingCallback, where handle retries.
 */
public final class ServerSession implements NetworkListener, Listener {
    private AppCommandHandler controller = new AppCommandHandler();
    /**
     * Created by the first getInstance call and returned on every later call.
     */
    private static ServerSession instance;

    public static ServerSession getInstance() {
        if (instance == null) {
            instance = new ServerSession();
        }
        return instance;
    }

    /**
     * Logs the endpoint, lets Settings finish its connect step and clears the login screen's
     * connecting flag.
     */
    public final void onConnected() {
        System.out.println("Connected to : " + Settings.serverInfo.host + ":" + Settings.serverInfo.port);
        Settings.finishConnect();
        LoginScreen.connecting = false;
    }

    /**
     * Resets game and item state and opens a new login screen. It then pauses 100 ms before
     * clearing painter caches and world state; an interrupt only ends the pause early.
     */
    public final void onDisconnected() {
        System.out.println("onDisconnect");
        GameMessageHandler.getInstance().resetState();
        ItemListScreen.resetItems();
        new LoginScreen().open(0);
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
        }
        GradientPainter.clearCaches();
        WorldScene.resetState();
        // Offline map mode is switched off on disconnect, and its markers are cleared first.
        if (MapScreen.offlineMode) {
            MapScreen.resetMarkers();
            MapScreen.offlineMode = false;
        }
        // Dropping the pending callback keeps a later -36 reply from running a step queued for the
        // old connection.
        Settings.pendingCallback = null;
    }

    public final void onConnectFailed() {
        System.out.println("onConnectionFail");
        LoginScreen.connecting = false;
        // If the failed attempt was not a redirect, the user is asked whether to connect again.
        if (!Settings.reconnecting) {
            this.controller.promptConnect();
            return;
        }
        // For a failed redirect, the session connects back to the master host; handle then calls
        // retry once that connection's case -36 reports success.
        Settings.pendingCallback = this;
        Settings.serverHost = Settings.masterHost;
        Settings.serverPort = Settings.masterPort;
        // The flag is cleared here, so a second failure goes to the prompt instead of coming back
        // to this fallback.
        Settings.reconnecting = false;
        System.out.println("Reconnect to master server: " + Settings.serverHost + ":" + Settings.serverPort);
        Settings.reconnect();
    }

    /**
     * Each case reads fields in the order the server wrote them, so the reads must keep this
     * sequence. An exception in any case is caught at the end, and the rest of that packet is
     * dropped.
     */
    public final void onMessage(Packet msg) {
        System.out.println("SERVER Message: " + msg.type);
        try {
            switch (msg.type) {
                // One status byte follows: 1 runs and clears the pending callback, and any other
                // value prompts the user to reconnect.
                case -36:
                    if (msg.input().readByte() == 1) {
                        if (Settings.pendingCallback != null) {
                            Settings.pendingCallback.handle(null);
                            Settings.pendingCallback = null;
                        }
                        System.out.println("SERVER: SET_CLIENT_INFO: OK");
                    } else {
                        this.controller.promptConnect();
                        System.out.println("SERVER: SET_CLIENT_INFO: FAIL");
                    }
                    break;
                // Login accepted: the session host is copied to ServerConnection with a fixed
                // port, and both are replaced below by the host and port read from the payload.
                case 3:
                    System.out.println("SERVER LOGIN_SUCESS");
                    ServerConnection.SERVER_ADDRESS = Settings.serverHost;
                    ServerConnection.SERVER_PORT = 19129;
                    try {
                        // Credentials are saved when remember-login is on. Otherwise both record
                        // stores are deleted, each inside its own try, so a missing store does not
                        // stop the other deletion.
                        if (Config.rememberLogin) {
                            GameCommands.saveRecord("nick", LoginScreen.savedNick);
                            GameCommands.saveRecord("pass", LoginScreen.savedPass);
                        } else {
                            String recordName = "nick";
                            try {
                                RecordStore.deleteRecordStore(recordName);
                            } catch (Exception e) {
                            }
                            recordName = "pass";
                            try {
                                RecordStore.deleteRecordStore(recordName);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e2) {
                    }
                    Settings.onLoginSuccess();
                    Packet loginMsg = msg;
                    // The payload holds, in order: an int id, a UTF user name, a UTF display name,
                    // a first-login flag, a type byte, then the world host and port.
                    try {
                        app.ui.Config.profile = new ThumbItem();
                        int profileId = loginMsg.input().readInt();
                        app.ui.Config.profile.index = profileId;
                        app.ui.Config.profile.currentIndex = profileId;
                        String profUser = loginMsg.input().readUTF();
                        app.ui.Config.profile.name = profUser;
                        String profName = loginMsg.input().readUTF();
                        app.ui.Config.profile.label = profName;
                        app.ui.Config.profile.playerName = profName;
                        boolean isFirstLogin = loginMsg.input().readBoolean();
                        byte type = loginMsg.input().readByte();
                        app.ui.Config.profile.type = type;
                        String worldHost = loginMsg.input().readUTF();
                        ServerConnection.SERVER_ADDRESS = worldHost;
                        int worldPort = loginMsg.input().readInt();
                        ServerConnection.SERVER_PORT = worldPort;
                        // ServerConnection connects to the world address just read; only then is
                        // the scene reset and area selection shown.
                        ServerConnection.connect();
                        WorldScene.resetScene();
                        AreaSelectScreen areaScreen = new AreaSelectScreen();
                        areaScreen.show(0);
                        // When the flag is false, the menu dialog is shown. Otherwise packet 108
                        // with bytes 1 and 88 is sent, five menus are opened, and records and the
                        // friend cache are loaded.
                        if (!isFirstLogin) {
                            new MenuScreen().showDialog(true);
                        } else {
                            Packet buyProfileMsg = new Packet(108);
                            try {
                                buyProfileMsg.output().writeByte(1);
                                buyProfileMsg.output().writeByte(88);
                            } catch (Exception e4) {
                            }
                            GameCommands.NetworkSender.send(buyProfileMsg);
                            buyProfileMsg.close();
                            StringTable.openMenu((byte) 4, 0);
                            StringTable.openMenu((byte) 1, 0);
                            StringTable.openMenu((byte) 3, 0);
                            StringTable.openMenu((byte) 2, 0);
                            StringTable.openMenu((byte) 0, 0);
                            app.ui.Config.loadRecords();
                            MainController.loadFriendCache(BuddyScreen.buddyIds);
                        }
                    } catch (Exception e5) {
                    }
                    break;
                // A rejected login shows the server's UTF reason in a confirm dialog.
                case 4:
                    System.out.println("SERVER LOGIN_FAIL");
                    Dialog.showConfirm(msg.input().readUTF(), true);
                    break;
                // Server error text replaces all open dialogs, and the new dialog is flagged
                // persistent and dismissable.
                case 10:
                    String errorMsg = msg.input().readUTF();
                    System.out.println("ERROR: " + errorMsg);
                    Screen scr = app.core.Screen.current;
                    scr.clearDialogs();
                    Dialog.showConfirm(errorMsg);
                    Dialog dialog = Screen.activeDialog;
                    dialog.persistent = true;
                    dialog.dismissable = true;
                    break;
                // Redirect: a flag, an ignored int, then a host and port. Retry is queued as the
                // pending callback even when the target equals the current server, and in that
                // case no reconnect starts here.
                case 32:
                    if (msg.input().readBoolean()) {
                        msg.input().readInt();
                        String checkHost = msg.input().readUTF();
                        int checkPort = msg.input().readInt();
                        System.out.println("Received request change to: " + checkHost + ":" + checkPort);
                        Settings.pendingCallback = new RetryCallback(this);
                        // Only a different host or port closes the current session and reconnects.
                        // The reconnecting flag is set first, so a failure sends onConnectFailed
                        // back to the master host.
                        if (!checkHost.equals(Settings.serverHost) || checkPort != Settings.serverPort) {
                            Settings.serverHost = checkHost;
                            Settings.serverPort = checkPort;
                            Settings.reconnecting = true;
                            Settings.serverInfo.close();
                            System.out.println("Close session OK. Connecting to: " + Settings.serverHost + ":" + Settings.serverPort);
                            Settings.reconnect();
                            break;
                        }
                    }
                    break;
                case 33:
                    // A true flag only marks reconnecting. False carries a new host and port: the
                    // user is warned, a reconnect starts, and login is sent again with a flag
                    // telling whether a saved pass record exists.
                    if (msg.input().readBoolean()) {
                        Settings.reconnecting = true;
                    } else {
                        Settings.serverHost = msg.input().readUTF();
                        Settings.serverPort = msg.input().readInt();
                        System.out.print("Check session fail. Reset server to : " + Settings.serverHost + ":" + Settings.serverPort);
                        Dialog.showWarning(GameCommands.getString(352));
                        Settings.reconnect();
                        LoginScreen.login(LoginScreen.savedNick, LoginScreen.savedPass, GameCommands.loadRecord("pass") != null);
                    }
                    break;
                // Registration details are logged and forwarded to the SMS handler in the order
                // they were read.
                case 35:
                    System.out.println("SERVER REGISTER_INFO");
                    String username = msg.input().readUTF();
                    boolean available = msg.input().readBoolean();
                    String smsPrefix = msg.input().readUTF();
                    String sendTo = msg.input().readUTF();
                    System.out.println("username: " + username);
                    System.out.println("available:" + available);
                    System.out.println("smsPrefix: " + smsPrefix);
                    System.out.println("sendTo: " + sendTo);
                    Config.smsHandler.onRegisterInfo(username, available, smsPrefix, sendTo);
                    break;
                case 44:
                    Dialog.dismissTopPrompt();
                    Vector buddies = new Vector();
                    // Entries repeat until no bytes remain. Each one is a kind byte, an optional
                    // id byte, then four UTF strings; for example, an entry of kind 3 reads no id
                    // byte.
                    while (msg.input().available() > 0) {
                        byte kind = msg.input().readByte();
                        BuddyItemData entry = new BuddyItemData(kind);
                        // only these kinds carry an id byte
                        if (kind == 2 || kind == 4 || kind == 1) {
                            byte buddyId = msg.input().readByte();
                            entry.buddyId = buddyId;
                        }
                        String text = msg.input().readUTF();
                        entry.label = text;
                        text = msg.input().readUTF();
                        entry.ownerName = text;
                        text = msg.input().readUTF();
                        entry.phone = text;
                        text = msg.input().readUTF();
                        entry.extra = text;
                        buddies.addElement(entry);
                    }
                    MoneyScreen moneyScreen = new MoneyScreen();
                    moneyScreen.setItems(buddies);
                    moneyScreen.showScreen(1, true);
                    break;
                // A count-prefixed list in which each server is two trimmed UTF strings and three
                // ints; the new list replaces Settings.serverList.
                case 64:
                    Dialog.dismissTopPrompt();
                    int count = msg.input().readInt();
                    Vector servers = new Vector();
                    for (int i = 0; i < count; ++i) {
                        ItemRecord server = new ItemRecord(msg.input().readUTF().trim(), msg.input().readUTF().trim(), msg.input().readInt(), msg.input().readInt(), msg.input().readInt());
                        servers.addElement(server);
                    }
                    Settings.serverList = servers;
                    LoginScreen.refreshServerList();
                    // The current screen is refreshed only while it is the login screen and a
                    // connect is in progress.
                    if (app.core.Screen.current instanceof LoginScreen && LoginScreen.connecting) {
                        LoginScreen login = (LoginScreen) app.core.Screen.current;
                        login.refresh();
                    }
                    break;
                // Closes the active dialog, skips one byte and shows the message text.
                case 71:
                    Screen act = app.core.Screen.current;
                    Dialog actDialog = Screen.activeDialog;
                    act.popDialog(actDialog);
                    msg.input().readByte();
                    String message = msg.input().readUTF();
                    Dialog.show(message);
                    break;
                case 72:
                    // For example, the bytes -1 then 2 give type 2 with a null body, while any
                    // other first byte is the type and is followed by a UTF body.
                    byte smsType = msg.input().readByte();
                    String smsBody;
                    // -1 marks a type without a body
                    if (smsType == -1) {
                        smsType = msg.input().readByte();
                        smsBody = null;
                    } else {
                        smsBody = msg.input().readUTF();
                    }
                    switch (smsType) {
                        // Tries the platform SMS composer with the body. If that throws, an in-app
                        // SmsForm is shown instead.
                        case 1:
                            try {
                                Screen top = app.core.Screen.current;
                                Dialog topDialog = Screen.activeDialog;
                                top.popDialog(topDialog);
                                app.core.Screen.instance.midlet.platformRequest("sms:?body=" + smsBody);
                            } catch (Exception e) {
                                SmsForm sms = new SmsForm(GameCommands.getString(222), smsBody, Config.smsHandler, Display.getDisplay(app.core.Screen.instance.midlet));
                                app.core.Screen.smsFormShown = true;
                                Display.getDisplay(app.core.Screen.instance.midlet).setCurrent(sms);
                            }
                            break;
                        case 2:
                        case 9:
                            Config.sendSms(smsBody);
                            break;
                        // Offers a button with command code 2 whose data is the body, and
                        // AppCommandHandler passes that body to platformRequest as a URL.
                        case 3:
                        case 10:
                            Dialog.showWithButtons(GameCommands.getString(30), null, new Command2(2, GameCommands.getString(337), smsBody, this.controller), null, true);
                            break;
                    }
                    break;
                // Logs the SMS syntax fields and hands them to the SMS handler.
                case 73:
                    System.out.println("SERVER GET_SMS_SYNTAX");
                    byte subId = msg.input().readByte();
                    String smsData = msg.input().readUTF();
                    String address = msg.input().readUTF();
                    System.out.println("subId: " + subId);
                    System.out.println("smsData:" + smsData);
                    System.out.println("address: " + address);
                    Config.smsHandler.onSmsSyntax(subId, smsData, address);
                    break;
                // Sends the body to the given number. The third string is given to SmsCallback for
                // display, and the NoOpCallback ignores its event.
                case 74:
                    String body = msg.input().readUTF();
                    String number = msg.input().readUTF();
                    String successMessage = msg.input().readUTF();
                    String smsUrl = "sms://" + number;
                    SmsCallback success = new SmsCallback(this, successMessage);
                    NoOpCallback failure = new NoOpCallback(this);
                    Settings.sendSms(body, smsUrl, success, failure);
                    break;
                // Every packet type not matched above is passed to the game message handler.
                default:
                    GameMessageHandler.getInstance().handleMessage(msg);
                    break;
            }
        } catch (Exception e) {
            System.out.println("");
        }
    }

    /**
     * Runs as the pending callback after the master fallback connection reports success.
     */
    public final void handle(Object event) {
        Settings.retry();
    }
}
