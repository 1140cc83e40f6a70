package app.ui.areaselect;

import app.contract.Listener;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one SMS on its own thread, then hands the listener {null, "smsOK"}, or {null, "smsFail"}
 * when opening the connection or sending fails.
 */
public final class SmsSendTask implements Runnable {
    private String address;
    private String body;
    private Listener listener;

    /**
     * address is the full "sms://" URL; owner is the screen that asked, which is also the listener.
     */
    public SmsSendTask(String address, String body, Listener listener, MoneyScreen owner) {
        this.address = address;
        this.body = body;
        this.listener = listener;
    }

    public final void run() {
        String result = "smsOK";
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(this.address);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setAddress(this.address);
            message.setPayloadText(this.body);
            connection.send(message);
        } catch (Exception e) {
            result = "smsFail";
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        this.listener.handle(new Object[]{null, result});
    }
}
