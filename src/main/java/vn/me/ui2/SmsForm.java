/*
 * Provides a MIDP form for typing a phone number and a message and sending it as an SMS through
 * the Wireless Messaging API. The constructor builds both fields and the send and cancel commands
 * and registers the form as their listener. commandAction either reports cancel to the callback or
 * checks the number, opens an sms connection, sends the message and closes the connection, showing
 * an Alert on each failure.
 */
package vn.me.ui2;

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

import app.main.core.AppController;
import vn.me.paint.AssetItem;
import vn.me.ui2.model.Callback;
import vn.me.ui2.item.Caption;

public final class SmsForm extends Form implements CommandListener {
	private Display display;
	/**
	 * Phone-number input limited to 15 characters.
	 */
	private TextField numberField = new TextField(AssetItem.labelFor(14)+":", "", 15,
			TextField.PHONENUMBER);
	private TextField messageField;
	private Command sendCommand;
	private Command cancelCommand;
	private Callback listener;

	public SmsForm(final String title, final String text,
			final AppController callback, final Display display) {
		super(title);
		messageField = new TextField(AssetItem.labelFor(10)+":", text, 600,TextField.ANY);
		sendCommand = new Command(AssetItem.labelFor(9), Command.OK, 0);
        cancelCommand = new Command(AssetItem.labelFor(8), Command.EXIT, 1); 
		listener = callback;
		append(numberField);
		append(messageField);
		addCommand(sendCommand);
	    addCommand(cancelCommand);
	    this.display = display;
	    setCommandListener(this);
	}

	public final void commandAction(final Command comm,
			final Displayable disp) {
		if (comm == cancelCommand) {
			// Cancel is reported as an array holding a Caption built with -1 and this form.
			listener.handleEvent(new Object[] { new Caption(-1, "", listener),
					this });
		} else if (comm == sendCommand) {
			final String destination = numberField.getString();
			final String messageText = messageField.getString();
			Alert a ;
			// An empty number shows a two-second alert and sends nothing.
			if (destination.equals("")) {
				a = new Alert(AssetItem.labelFor(12));
				a.setString(AssetItem.labelFor(15));
				a.setTimeout(2000);
				display.setCurrent(a);
				return;
			}
			MessageConnection conn = null;

			try {
				conn = (MessageConnection) Connector.open("sms://"
						+ destination);
			} catch (Exception e) {
				a = new Alert("Alert");
				a.setString(AssetItem.labelFor(11));
				a.setTimeout(2000);
				display.setCurrent(a);
				return;
			}
			try {

				// The destination is set on the message as well as in the connection URL.
				final TextMessage txtmsg = (TextMessage) conn
						.newMessage(MessageConnection.TEXT_MESSAGE);
				txtmsg.setAddress("sms://" + destination);
				txtmsg.setPayloadText(messageText);
				conn.send(txtmsg);
			} catch (Exception e) {
				a = new Alert(AssetItem.labelFor(12), "",
						null, AlertType.INFO);
				// A send failure stays on screen until dismissed, unlike the two-second alerts; on
				// success nothing further is shown here.
				a.setTimeout(Alert.FOREVER);
				a.setString(AssetItem.labelFor(13));
				display.setCurrent(a);
			} finally {
				// The connection is closed whether or not sending succeeded, and errors from close
				// are ignored.
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
