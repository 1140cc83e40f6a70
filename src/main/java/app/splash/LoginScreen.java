package app.splash;

import app.farm.GameCommands;
import app.menu.action.Config;
import app.server.ServerSession;
import app.server.Settings;
import app.shop.item.ItemRecord;
import app.ui.render.Theme;
import app.ui2.Dialog;
import app.ui2.InputField;
import app.ui2.LabelItem;
import app.ui2.Screen;
import app.ui2.ToggleItem;
import app.ui3.Command2;
import game.menu.StringTable;

import java.util.Vector;

/**
 * The login screen: name, password, remember, server. Up and down move between the fields; fire edits a text field
 * in the phone's editor, ticks the box or opens the server list; the right soft key logs in.
 */
public final class LoginScreen extends Screen {
    /**
     * True while the game link is being opened.
     */
    public static boolean connecting;
    public static String savedNick;
    public static String savedPass;
    private InputField nickField;
    private InputField passField;
    private InputField rememberBox;
    private ToggleItem serverItem;

    public LoginScreen() {
        super(true);
        name = "LOGIN_SCREEN";
        title = "Đăng nhập";
        int x = 10;
        int w = app.core.Screen.width - 20;
        int y = addLabel("Tên đăng nhập", x, Theme.barHeight + Theme.iconMargin);
        nickField = new InputField(x, y, w, Theme.itemHeight);
        nickField.setText(loadText("nick"));
        nickField.command = new Command2(-5, StringTable.get(10), this);
        addItem(nickField);
        nickField.setFocused(true);
        y = addLabel("Mật khẩu", x, y + Theme.itemHeight + Theme.iconMargin);
        passField = new InputField(x, y, w, Theme.itemHeight);
        passField.mask = "*";
        passField.setText(loadText("pass"));
        passField.command = new Command2(-5, StringTable.get(10), this);
        addItem(passField);
        y += Theme.itemHeight + 2 * Theme.iconMargin;
        rememberBox = new InputField(x, y, Theme.itemHeight, Theme.itemHeight);
        rememberBox.setCheck(GameCommands.loadRecord("pass") != null ? 1 : 0);
        rememberBox.command = new Command2(10, StringTable.get(10), this);
        addItem(rememberBox);
        addLabel("Ghi nhớ mật khẩu", x + Theme.itemHeight + Theme.iconMargin, y);
        y = addLabel("Máy chủ", x, y + Theme.itemHeight + Theme.iconMargin);
        serverItem = new ToggleItem("");
        serverItem.setBounds(x, y, w, Theme.itemHeight);
        serverItem.command = new Command2(11, StringTable.get(10), this);
        addItem(serverItem);
        showServer();
        rightListener = new Command2(13, StringTable.get(140), this);
    }

    /**
     * Adds a label at x, y and returns the y below it.
     */
    private int addLabel(String text, int x, int y) {
        LabelItem label = new LabelItem(text);
        label.setBounds(x, y, label.width, label.height);
        addItem(label);
        return y + label.height;
    }

    /**
     * The server item names the chosen server, or its address when the list does not know it.
     */
    private void showServer() {
        String text = Settings.serverHost + ":" + Settings.serverPort;
        for (int i = 0; Settings.serverList != null && i < Settings.serverList.size(); i++) {
            ItemRecord server = (ItemRecord) Settings.serverList.elementAt(i);
            if (server.description.equals(Settings.serverHost) && server.price == Settings.serverPort) {
                text = server.name;
            }
        }
        serverItem.setText(text);
        serverItem.setBounds(serverItem.x, serverItem.y, app.core.Screen.width - 20, serverItem.height);
    }

    private static String loadText(String key) {
        byte[] data = GameCommands.loadRecord(key);
        try {
            return data == null ? "" : new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void open(int direction) {
        show(direction);
    }

    /**
     * The server list changed: the current login screen shows it.
     */
    public static void refreshServerList() {
        if (app.core.Screen.current instanceof LoginScreen) {
            ((LoginScreen) app.core.Screen.current).showServer();
        }
    }

    /**
     * Sends the login on the open link to the chosen server; otherwise the link is opened first and the login
     * goes out when the server has accepted the client info. A connect already under way (a redirect) is kept.
     */
    public static void login(String nick, String pass, boolean remember) {
        savedNick = nick;
        savedPass = pass;
        Config.rememberLogin = remember;
        if (connecting) {
            Settings.pendingCallback = ServerSession.getInstance();
        } else if (!Settings.serverInfo.connected || !Settings.serverHost.equals(Settings.serverInfo.host)
                || Settings.serverPort != Settings.serverInfo.port) {
            Settings.connectToServer(ServerSession.getInstance(), null);
        } else {
            Settings.retry();
        }
    }

    public final void handle(Object event) {
        Command2 cmd = (Command2) ((Object[]) event)[0];
        switch (cmd.code) {
            case -5:
                // Screen opens the phone's editor on inputField.
                inputField = (InputField) ((Object[]) event)[1];
                super.handle(event);
                return;
            case 10:
                rememberBox.setCheck("1".equals(rememberBox.getText()) ? 0 : 1);
                return;
            case 11:
                if (Settings.serverList == null || Settings.serverList.isEmpty()) {
                    Dialog.show(StringTable.get(553));
                    return;
                }
                Vector items = new Vector();
                for (int i = 0; i < Settings.serverList.size(); i++) {
                    items.addElement(new Command2(12, ((ItemRecord) Settings.serverList.elementAt(i)).name,
                            new Integer(i), this));
                }
                showMenu(items, 0);
                return;
            case 12:
                ItemRecord server = (ItemRecord) Settings.serverList.elementAt(((Integer) cmd.data).intValue());
                Settings.serverHost = server.description;
                Settings.serverPort = server.price;
                showServer();
                return;
            case 13:
                String nick = nickField.getText().trim();
                String pass = passField.getText();
                if (nick.length() == 0 || pass.length() == 0) {
                    Dialog.show(StringTable.get(296));
                    return;
                }
                Dialog.showInfo();
                login(nick, pass, "1".equals(rememberBox.getText()));
                return;
            default:
                super.handle(event);
        }
    }

    /**
     * Back from the phone's editor: typed keys go to the focused field again.
     */
    public final void onHide() {
        super.onHide();
        inputField = null;
    }
}
