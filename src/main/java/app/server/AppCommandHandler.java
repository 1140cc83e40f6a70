/*
 * Lets the user connect again and open external links. promptConnect shows a dialog whose code-1
 * command is routed back to handle, and handle dispatches on the command code carried in the
 * event. Code 1 starts a ConnectTask on a new thread. Codes 2 and 48 close the active dialog and
 * pass a URL to the platform.
 */
package app.server;

import app.contract.Listener;
import app.farm.GameCommands;
import app.menu.action.Config;
import app.ui2.Dialog;
import app.ui2.Screen;
import app.ui3.Command2;

import javax.microedition.io.ConnectionNotFoundException;

public final class AppCommandHandler implements Listener {
    public final void promptConnect() {
        Dialog.showWithButtons(GameCommands.getString(82), new Command2(1, GameCommands.getString(580), this), null, Command2.cancelCommand, true);
    }

    /**
     * The event is expected to be an Object array whose first element is the chosen Command2; any
     * code other than 1, 2 or 48 is ignored.
     */
    public final void handle(Object event) {
        Command2 cmd = (Command2) ((Object[]) event)[0];
        switch (cmd.code) {
            case 1:
                Dialog.showDefaultMessage();
                // Connecting runs on its own thread, so handle returns at once while ConnectTask
                // works.
                Thread thread = new Thread(new ConnectTask(this));
                thread.start();
                return;
            case 2:
                // Code 2 carries its target URL in the command's data, as built by ServerSession
                // for SMS offers.
                String url = (String) cmd.data;
                try {
                    app.core.Screen.current.popDialog(Screen.activeDialog);
                    app.core.Screen.instance.midlet.platformRequest(url);
                    return;
                } catch (ConnectionNotFoundException e) {
                    return;
                }
            case 48:
                try {
                    Screen scr = app.core.Screen.current;
                    Dialog currentDialog = Screen.activeDialog;
                    scr.popDialog(currentDialog);
                    app.core.Screen.instance.midlet.platformRequest(Config.platformUrl);
                    return;
                } catch (ConnectionNotFoundException e) {
                    return;
                }
            default:
                return;
        }
    }
}
