/*
 * Runnable that calls Settings.connectToServer, passing a ConnectedCallback and a null second
 * listener.
 */
package app.server;

final class ConnectTask implements Runnable {
    private AppCommandHandler controller;

    ConnectTask(AppCommandHandler controller) {
        this.controller = controller;
    }

    public final void run() {
        Settings.connectToServer(new ConnectedCallback(this), null);
    }
}
