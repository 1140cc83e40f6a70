/*
 * Shows its stored message in a dialog on any event; ServerSession passes it with a message to
 * Settings.sendSms.
 */
package app.server;

import app.contract.Listener;
import app.ui2.Dialog;

final class SmsCallback implements Listener {
    private ServerSession owner;
    private String message;

    SmsCallback(ServerSession owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public final void handle(Object event) {
        Dialog.show(this.message);
    }
}
