/*
 * Lists top-up services and carries out the one chosen. Selecting an entry branches on its type to
 * an SMS confirm, an option dialog, a two-entry list dialog or a phone call. The resulting dialog
 * commands send purchase or amount packets. An SMS goes out on a separate thread, and its outcome
 * returns through handleEvent as a null caption with a status string. Dialog captions are matched
 * by object identity before command numbers, so the fields holding them must refer to the most
 * recently built captions.
 */
package app.screen.area;

import game.platform.IImage;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

import app.board.GameActions;
import app.menu.Strings;
import app.ui.popup.GameState;
import app.event.core.EventHandler;
import app.event.core.Formatter;
import app.ui.ListItem;
import vn.me.core.BaseCanvas;
import vn.me.network.Packet;
import vn.me.ui2.ContentItem;
import vn.me.ui2.Dialog;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.OptionDialog;
import vn.me.ui2.Panel;
import vn.me.ui2.TextField2;
import vn.me.ui2.command.Caption;
import vn.me.paint.ImageLoader;
import vn.me.paint.Theme;

public final class TopUpScreen extends MenuScreen {

    private Panel list;
    /**
     * Shared cancel caption with command 1, which only restores current.
     */
    private Caption cancelCmd;
    private Caption callCmd;
    private Caption queryCmd;
    private Caption pickCmd;

    /**
     * The entry chosen last from the list; later dialog commands act on it.
     */
    private ServiceItem  item;
    private OptionDialog optionDialog;
    /**
     * Shared with ServiceItem.getImage; loaded by the constructor and set to null when the screen
     * is left with command 0.
     */
    public static IImage   commonImage;

    public TopUpScreen() {
        super(true);

        Formatter.register(this);

        title       = Strings.text(25);
        cancelCmd  = new Caption(1, Strings.text(46), this);
        leftKey     = new Caption(0, Strings.text(11), this);
        screenId    = "MONEY";
        commonImage = ImageLoader.loadImageFrom("/common.dat", 6);
    }

    public void showItems(Vector items) {
        removePanel(list);

        list = new Panel(0, Theme.footerHeight,
                BaseCanvas.width, BaseCanvas.height - (Theme.footerHeight << 1));
        // Without server info, list.command stays null and the selection branch in handleEvent
        // cannot match a non-null caption.
        if(GameState.serverInfo != null){
            list.command = new Caption(Strings.text(10), this);
        }
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            ServiceItem item = (ServiceItem) items.elementAt(i);
            ContentItem it = new ListItem(item, BaseCanvas.width, Theme.barHeight);
            it.titleFont = EventHandler.titleFont;
            it.smallFont = EventHandler.smallFont;
            it.bodyFont = EventHandler.bodyFont;
            it.captionFont = EventHandler.captionFont;
            list.addChild(it);
        }

        Panel.layout(list);
        list.wrap = true;
        list.scrollable = true;
        list.spacing = 0;

        list.setLayoutMode(1);

        if (count > 0) {
            list.getChild(0).focus();
        }
    }

    public void handleEvent(Object eventData) {
        Caption command = (Caption) ((Object[]) eventData)[0];

        // Null caption: a status string sits in the second slot; this check comes first, so
        // command.command is never read on null.
        if (command == null) {
            ((MenuScreen) BaseCanvas.getActive()).showScreen(current);

            String code = (String) ((Object[]) eventData)[1];

            // On success the server receives packet 57 with item.code plus clientInfo and the bare
            // phone number.
            if ("smsOK".equals(code)) {
                String message  = item.code + GameState.serverInfo.clientInfo;
                String recv     = item.phone;
                
                Packet p;

                p = new Packet(57);

                p.writeString(message);
                p.writeString(recv);

                GameActions.Network.send(p);

                Dialog.showMessageFlag(Strings.text(210), true);
            } else if ("smsFail".equals(code)) {
                Dialog.showMessageFlag(
                        Strings.text(211), true);
            }
        }
        else if (command == list.command) {
            // Any exception in this branch, such as no focused child, is caught and ignored, so
            // nothing is shown.
            try{
                item = (ServiceItem) ((ContentItem) list.focusedChild).content;

                switch (item.type) {
                    case 0: {
                        Caption cmd = new Caption(
                                -100, "Đồng ý", this);
                        cmd.data    = new String[] {
                                item.code + GameState.serverInfo.clientInfo,
                                "sms://" + item.phone };

                        Dialog.showConfirm(
                                item.detail,
                                cmd,
                                Caption.closeCaption);

                        break;
                    }

                    // Types 3 and -1 do nothing; unrecognised types show text 208.
                    case 3:
                        break;

                    case 1:
                        // A new caption is built each time, and the pickCmd branch compares by
                        // identity, so only the latest one matches.
                        pickCmd = new Caption(Strings.text(59), this);
                        Dialog.createOptionDialog(
                                item.code,
                                pickCmd,
                                cancelCmd,
                                1);
                        break;

                    case 2: {
                        // The dialog gets code and phone as its two entries with states 0 and 0;
                        // optionDialog keeps it for the query command.
                        String[] cards = new String[] {
                            item.code, item.phone };
                        int[]   states = new int[] { 0, 0 };

                        queryCmd = new Caption(Strings.text(59), this);
                        optionDialog = Dialog.createListDialog(item.title, cards, states, queryCmd, cancelCmd);
                        break;
                    }
                    case -1 : {
                        break;
                    }
                    case 4: {
                        callCmd = new Caption(
                                Strings.text(59), this);
                        Dialog.showWithButtons(
                                item.code,
                                callCmd,
                                (Caption) null,
                                cancelCmd);
                        break;
                    }
                    default:
                        Dialog.showMessageFlag(
                                Strings.text(208), true);
                        break;
                }
            }catch(Exception e){
                
            }
        } else if (command == callCmd) {
            try {
                BaseCanvas.app.midlet.
                        platformRequest(
                        "tel:" + item.phone);
            } catch (ConnectionNotFoundException exp) {
                // A missing connection handler ends the call silently.
                return;
            }
        } else if (command == queryCmd) {
            ((MenuScreen) BaseCanvas.getActive()).showScreen(current);

            // Without a list dialog built earlier, nothing is sent.
            if(optionDialog == null) return;

            Dialog.showInfo(Strings.text(164));
            sendPurchaseRequest(
                    item, 
                    optionDialog.getOptionText(0),
                    optionDialog.getOptionText(1));
        } else if (command == pickCmd) {
            // Expects current to be the option dialog from type 1; its list text becomes the item
            // and a fixed string the pay account.
            OptionDialog pane = (OptionDialog) current;

            sendPurchaseRequest(
                    item, pane.list.getText(), "data not use");
            
            pane.updateScrollbar();

            Dialog.showInfo(Strings.text(164));
        } else if (command.command == 0) {
            // The image is cleared before System.gc so it can be reclaimed as the screen is left.
            commonImage = null;
            Panel.removeAll();

            ((MenuScreen) BaseCanvas.getActive()).setCurrent((MenuScreen) null);

            System.gc();
        } else if (command.command == 111) {
            Panel pane = (OptionDialog) current;

            try {
                // Reads the text field at child index 2; non-numeric text throws and returns
                // before the wait indicator shows, so nothing is sent. Command 121 does the same
                // with type 2.
                int qty = Integer.parseInt(((TextField2) pane.getChild(2)).getText());

                Dialog.showWait();
                sendAmountRequest(1, qty);
            } catch (Exception exp) {
                return;
            }
        } else if (command.command == 121) {
            Panel pane = (OptionDialog) current;

            try {
                int qty = Integer.parseInt(((TextField2) pane.getChild(2)).getText());

                Dialog.showWait();
                sendAmountRequest(2, qty);
            } catch (Exception exp) {
                return;
            }
        } else if (command.command == 1) {
            ((MenuScreen) BaseCanvas.getActive()).showScreen(current);
        } else if (command.command == -100 && command.data != null) {
            String message, recv;

            String[] data = (String[]) command.data;
            Dialog.showInfo(Strings.text(207));

            message = data[0];
            recv = data[1];

            SmsSender sender = new SmsSender(recv, message,
                    this, this);
            new Thread(sender).start();
        }
    }

    public void paintBackground() {
        BaseCanvas.graphics.setColor(0xFFFFFF);
        BaseCanvas.graphics.fillRect(0, 0, BaseCanvas.width, BaseCanvas.height);
    }

    public static void sendServiceListRequest() {
        // Packet 44 with an empty body.
        Packet p = new Packet(44);

        GameActions.Network.send(p);
        p.close();
    }

    private static void sendPurchaseRequest(ServiceItem service,
            String item, String payAccount) {
        // Body: type byte, serviceId byte, item, payAccount when non-null, then the RefCode
        // application property.
        Packet p = new Packet(71, (byte) 0);

        p.writeByte2(service.type);
        p.writeByte2(service.serviceId);

        p.writeString(item);

        if (payAccount != null) {
            p.writeString(payAccount);
        }

        p.writeString(BaseCanvas.app.midlet.getAppProperty("RefCode"));

        GameActions.Network.send(p);
    }

    private static void sendAmountRequest(int packetType, int amount) {
        Packet p;

        // Body: two ints, the type (1 or 2 from handleEvent) and then the amount.
        p = new Packet(79);
        p.writeInt2(packetType);
        p.writeInt2(amount);
        GameActions.Network.send(p);

        p.close();
    }

}
