package app.ui2;

import app.contract.Listener;
import app.ui.render.ImageItem;
import app.ui3.Command2;
import app.menu.action.Config;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsForm extends Form implements CommandListener {
    private TextField messageField;
    private Command sendCommand, backCommand;
    /**
     * The number field takes at most 15 characters and uses the PHONENUMBER input constraint.
     */
    private TextField numberField = new TextField(ImageItem.getText(14) + ":", "", 15, TextField.PHONENUMBER);

    private Display display;
    private Listener listener;

    public SmsForm(String title, String inbox, Config listener, Display display) {
        super(title);

        // The message field starts with the given inbox text and holds up to 600 characters.
        messageField = new TextField(ImageItem.getText(10) + ":", inbox, 600, TextField.ANY);

        sendCommand = new Command(ImageItem.getText(9), Command.OK, 0);
        backCommand = new Command(ImageItem.getText(8), Command.EXIT, 1);

        this.listener = listener;
        append(numberField);
        append(messageField);
        addCommand(sendCommand);
        addCommand(backCommand);

        this.display = display;

        setCommandListener(this);
    }

    public final void commandAction(Command com, Displayable d) {
        if (com == backCommand) {
            // The Command2 with code -1 and the form itself go to the listener, which decides
            // where to go next.
            listener.handle(new Object[]{new Command2(-1, "", listener), this});
        } else if (com == sendCommand) {
            String address = numberField.getString();
            String message = messageField.getString();

            // An empty number shows an alert for 2 seconds and sends nothing.
            if (address.equals("")) {
                Alert sendError = new Alert(ImageItem.getText(12));
                sendError.setString(ImageItem.getText(15));
                sendError.setTimeout(2000);
                display.setCurrent(sendError);

            } else {
                MessageConnection messageConnection = null;

                try {
                    // If opening fails, there is no connection to close, so the method returns
                    // after the alert.
                    messageConnection = (MessageConnection)
                            Connector.open("sms://" + address);
                } catch (Exception e) {
                    Alert sendError = new Alert("Alert");
                    sendError.setString(ImageItem.getText(11));
                    sendError.setTimeout(2000);
                    display.setCurrent(sendError);
                    return;
                }

                try {
                    TextMessage textMessage = (TextMessage)
                            messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
                    textMessage.setAddress("sms://" + address);
                    textMessage.setPayloadText(message);
                    messageConnection.send(textMessage);
                } catch (Exception e) {
                    // A send failure shows an alert that stays until the user dismisses it.
                    Alert sentMessage = new Alert(
                            ImageItem.getText(12),
                            "",
                            null,
                            AlertType.INFO);
                    sentMessage.setTimeout(Alert.FOREVER);
                    sentMessage.setString(ImageItem.getText(13));
                    display.setCurrent(sentMessage);
                }
                // Closing runs whether the send worked or failed, and any error while closing is
                // ignored.
                try {
                    messageConnection.close();
                } catch (Exception e) {
                }


            }

        }


    }
}
