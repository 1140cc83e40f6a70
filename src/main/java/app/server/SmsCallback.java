package app.server;

import app.contract.Listener;
import app.ui2.Dialog;

final class SmsCallback implements Listener {
    private ServerSession owner;
    private String address;

    SmsCallback(ServerSession owner, String address) {
        this.owner = owner;
        this.address = address;
    }

    public final void handle(Object event) {
        Dialog.show(this.address);
    }
}
