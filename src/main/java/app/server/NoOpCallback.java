/*
 * Listener that ignores its event; ServerSession passes it as the SMS failure listener.
 */
package app.server;

import app.contract.Listener;

final class NoOpCallback implements Listener {
    private ServerSession owner;

    NoOpCallback(ServerSession owner) {
        this.owner = owner;
    }

    public final void handle(Object event) {
    }
}
