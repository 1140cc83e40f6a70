/*
 * Listener that calls Settings.retry on any event; ServerSession stores it as the pending
 * callback.
 */
package app.server;

import app.contract.Listener;

final class RetryCallback implements Listener {
    private ServerSession owner;

    RetryCallback(ServerSession owner) {
        this.owner = owner;
    }

    public final void handle(Object event) {
        Settings.retry();
    }
}
