package app.menu.action;

import app.contract.Listener;
import app.core.Screen;
import app.server.Settings;
import app.ui2.Dialog;
import app.ui3.Command2;
import game.menu.StringTable;

/**
 * Login and SMS settings: remember login, the registration by SMS (35), the SMS syntax (73) and the SMS the server
 * asks for (72). As a listener it takes the back command of the SMS form.
 */
public final class Config implements Listener {
    /**
     * The page command 48 opens.
     */
    public static String platformUrl;
    public static boolean rememberLogin;
    public static Config smsHandler = new Config();
    /**
     * The name being registered; null when none.
     */
    private static String name;
    /**
     * The SMS body and the number it goes to, for the send button (SendSmsAction).
     */
    public String smsBody;
    public String smsNumber;

    public static void setName(String value) {
        name = value;
    }

    /**
     * Sends the body to the number of the last SMS syntax.
     */
    public static void sendSms(String body) {
        Settings.sendSms(body, smsHandler.smsNumber);
    }

    /**
     * A free name can be registered by an SMS of the prefix and the name to sendTo.
     */
    public final void onRegisterInfo(String username, boolean available, String smsPrefix, String sendTo) {
        if (!available) {
            setName(null);
            Dialog.show(username);
            return;
        }
        setName(username);
        smsBody = smsPrefix + " " + username;
        smsNumber = sendTo;
        Dialog.showWithButtons(StringTable.get(578), new Command2(0, StringTable.get(46), new ClearNameAction(this)),
                new Command2(1, StringTable.get(537), new SendSmsAction(this)), null);
    }

    /**
     * Shows the syntax "Soạn <data> gửi tới <address>" with a send and a cancel button.
     */
    public final void onSmsSyntax(byte subId, String smsData, String address) {
        smsBody = smsData;
        smsNumber = address;
        Dialog.showWithButtons(StringTable.get(187) + smsData + StringTable.get(188) + address,
                new Command2(0, StringTable.get(46), new CancelSmsAction(this)),
                new Command2(1, StringTable.get(66), new SendSmsAction(this)), null);
    }

    /**
     * The SMS form's back command: the game shows again.
     */
    public final void handle(Object event) {
        Screen.smsFormShown = false;
        Screen.instance.resume();
    }
}
