/*
 * Refreshes the login screen if it is the current screen, whatever the event; otherwise does
 * nothing. ConnectTask hands it to Settings.connectToServer.
 */
package app.server;

import app.contract.Listener;
import app.core.Screen;
import app.events.InputListener;
import app.splash.LoginScreen;

final class ConnectedCallback implements Listener {
    private ConnectTask task;

    ConnectedCallback(ConnectTask task) {
        this.task = task;
    }

    public final void handle(Object event) {
        InputListener screen = Screen.current;
        if (screen instanceof LoginScreen) {
            LoginScreen login = (LoginScreen) screen;
            login.refresh();
        }
    }
}
