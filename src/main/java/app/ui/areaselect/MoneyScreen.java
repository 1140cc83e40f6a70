/*
 * Lists BuddyItemData rows and acts on the chosen one by its type. Type 0 confirms, then sends an
 * SMS on a background thread; types 1 and 2 open input dialogs whose text goes out through
 * sendOrder; type 4 places a phone call. handle first treats a null command as the SMS result,
 * then matches the stored command objects by identity, then plain codes. The static icon is loaded
 * by the constructor and released when leaving.
 */
package app.ui.areaselect;

import vn.me.network.Packet;
import app.ui2.Container;
import app.ui2.DetailItem;
import app.ui2.Dialog;
import app.ui2.InputField;
import app.ui2.ListDialog;
import app.ui2.Screen;
import app.ui3.Command2;
import app.ui.render.ResourceImages;
import app.ui.render.Theme;
import app.farm.GameCommands;
import game.menu.StringTable;
import app.chat.ui.SlotView;
import app.farm.world.Assets;
import app.farm.world.WorldScene;
import app.ui.Config;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

public final class MoneyScreen extends Screen {
    private Container listPanel;
    private Command2 cancelCommand;
    private Command2 callCommand;
    private Command2 ussdCommand;
    private Command2 dataCommand;
    private BuddyItemData selectedItem;
    private ListDialog pendingRequest;
    /**
     * Shared with BuddyItemData.normalIcon; it is null before a MoneyScreen is built and after
     * leaving through code 0.
     */
    public static Image icon;

    public MoneyScreen() {
        super(true);
        WorldScene.configureCanvas(this);
        title = StringTable.getString(25);
        // Cancel (code 1) only closes the active dialog; the right key (code 0) leaves the screen.
        cancelCommand = new Command2(1, StringTable.getString(46), this);
        rightListener = new Command2(0, StringTable.getString(11), this);
        name = "MONEY";
        icon = ResourceImages.loadImage("/common.dat", 6);
    }

    public final void setItems(Vector vector) {
        removeItem(listPanel);
        listPanel = new Container(0, Theme.barHeight, app.core.Screen.width, app.core.Screen.height - (Theme.barHeight << 1));
        // Without a profile the panel has no command, so selecting a row never reaches the type
        // switch.
        if (Config.profile != null)
            listPanel.command = new Command2(StringTable.getString(10), this);

        int size = vector.size();
        for (int i = 0; i < size; i++) {
            BuddyItemData d1 = (BuddyItemData) vector.elementAt(i);
            int n = app.core.Screen.width;
            int n3 = Theme.titleHeight;

            DetailItem item;
            (item = new SlotView(d1, n, n3)).font = Assets.normalFont;
            item.textFont = Assets.textFont;
            item.titleFont = Assets.titleFont;
            item.descFont = Assets.descFont;
            listPanel.add(item);
        }

        addItem(listPanel);
        listPanel.scrollable = true;
        listPanel.wrapAround = true;
        listPanel.spacing = 0;
        listPanel.setLayout(1);
        if (size > 0)
            listPanel.getChild(0).requestFocus();
    }

    public final void handle(Object args) {
        Command2 cmd;

        // a null command carries the result of the SMS sending thread
        if ((cmd = (Command2) ((Object[]) args)[0]) == null) {
            app.core.Screen.current.popDialog(Screen.activeDialog);
            String result = (String) ((Object[]) args)[1];
            // On success, packet 57 carries ownerName joined to the profile name, then the phone.
            // Any result other than smsOK or smsFail only closes the dialog.
            if ("smsOK".equals(result)) {
                String ownerAndName = this.selectedItem.ownerName + Config.profile.name;
                String phone = this.selectedItem.phone;
                Packet msg;
                (msg = new Packet(57)).writeString(ownerAndName);
                msg.writeString(phone);
                GameCommands.NetworkSender.send(msg);
                Dialog.show(StringTable.getString(210), true);
                return;
            }
            if ("smsFail".equals(result)) {
                Dialog.show(StringTable.getString(211), true);
            }
            return;
        }

        if (cmd == listPanel.command) {
            try {
                // Any cast failure or missing row is swallowed by the catch below, and the
                // selection does nothing.
                this.selectedItem = (BuddyItemData) ((DetailItem) this.listPanel.activeChild).model;
                MoneyScreen self = this;
                switch (self.selectedItem.type) {
                    // Types -1 and 3 are ignored; unknown types show message 208.
                    case -1:
                    case 3:
                        return;
                    case 0: {
                        Command2 ok;
                        (ok = new Command2(-100, "Đồng ý", self)).data = new String[]{
                            self.selectedItem.ownerName + Config.profile.name,
                            new StringBuilder("sms://").append(self.selectedItem.phone).toString()
                        };
                        Dialog.showChoice(self.selectedItem.extra, ok, Command2.cancelCommand);
                        return;
                    }
                    case 1: {
                        // A fresh command is stored each time, so only the most recently opened
                        // dialog's button matches the identity checks below.
                        self.dataCommand = new Command2(StringTable.getString(59), self);
                        Dialog.createMenu(self.selectedItem.ownerName, self.dataCommand, self.cancelCommand, 1);
                        return;
                    }
                    case 2: {
                        String[] ss = new String[]{self.selectedItem.ownerName, self.selectedItem.phone};
                        int[] is = new int[]{0, 0};
                        self.ussdCommand = new Command2(StringTable.getString(59), self);
                        // The dialog is kept so the two edited fields, prefilled with ownerName
                        // and phone, can be read when ussdCommand arrives.
                        self.pendingRequest = Dialog.createMenu(self.selectedItem.label, ss, is, self.ussdCommand, self.cancelCommand);
                        return;
                    }
                    case 4:
                        self.callCommand = new Command2(StringTable.getString(59), self);
                        Dialog.showWithButtons(self.selectedItem.ownerName, self.callCommand, (Command2) null, self.cancelCommand);
                        return;
                    default:
                        Dialog.show(StringTable.getString(208), true);
                        break;
                }
                return;
            } catch (Exception ex) {
                return;
            }
        }

        if (cmd == this.callCommand) {
            try {
                // Hands a tel: URI to the platform; a ConnectionNotFoundException is ignored.
                app.core.Screen.instance.midlet.platformRequest(new StringBuilder("tel:").append(this.selectedItem.phone).toString());
                return;
            } catch (ConnectionNotFoundException ex) {
                return;
            }
        }

        if (cmd == this.ussdCommand) {
            app.core.Screen.current.popDialog(Screen.activeDialog);
            if (this.pendingRequest == null)
                return;
            Dialog.showWarning(StringTable.getString(164));
            sendOrder(this.selectedItem, this.pendingRequest.getOptionText(0), this.pendingRequest.getOptionText(1));
            return;
        }

        if (cmd == this.dataCommand) {
            ListDialog list = (ListDialog) Screen.activeDialog;
            list.dismiss();
            Dialog.showWarning(StringTable.getString(164));
            // Type 1 sends the typed text plus a fixed second string.
            sendOrder(this.selectedItem, list.contentItem.getText(), "data not use");
            return;
        }

        if (cmd.code == 0) {
            // Leaving releases the shared icon and clears root before requesting garbage
            // collection.
            icon = null;
            root.clear();
            Screen.returnTo(null);
            System.gc();
            return;
        }

        if (cmd.code == 111) {
            ListDialog list = (ListDialog) Screen.activeDialog;
            try {
                // Input that is not a number throws NumberFormatException; the catch swallows it
                // and nothing is sent. Code 121 does the same with transfer type 2.
                int parseInt = Integer.parseInt(((InputField) list.getChild(2)).getText());
                Dialog.showDefaultMessage();
                sendTransfer(1, parseInt);
                return;
            } catch (Exception ex) {
                return;
            }
        }

        if (cmd.code == 121) {
            ListDialog list = (ListDialog) Screen.activeDialog;
            try {
                int parseInt = Integer.parseInt(((InputField) list.getChild(2)).getText());
                Dialog.showDefaultMessage();
                sendTransfer(2, parseInt);
                return;
            } catch (Exception ex) {
                return;
            }
        }

        if (cmd.code == 1) {
            app.core.Screen.current.popDialog(Screen.activeDialog);
            return;
        }

        if (cmd.code == -100 && cmd.data != null) {
            String[] labels = (String[]) cmd.data;
            Dialog.showWarning(StringTable.getString(207));
            String first = labels[0];
            String second = labels[1];
            // The address is passed first and the body second; the thread reports back through
            // handle with a null command.
            new Thread(new SmsSendTask(second, first, this, this)).start();
        }
    }

    public final void paintBackground() {
        app.core.Screen.canvas.setColor(16777215);
        app.core.Screen.canvas.fillRect(0, 0, app.core.Screen.width, app.core.Screen.height);
    }

    /**
     * Packet 44 carries no payload.
     */
    public static void requestMoneyInfo() {
        Packet msg = new Packet(44);
        GameCommands.NetworkSender.send(msg);
        msg.close();
    }

    private static void sendOrder(BuddyItemData item, String s, String s1) {
        Packet msg;
        (msg = new Packet(71, (byte) 0)).writeByte(item.type);
        msg.writeByte(item.buddyId);
        msg.writeString(s);
        if (s1 != null) {
            msg.writeString(s1);
        }

        msg.writeString(app.core.Screen.instance.midlet.getAppProperty("RefCode"));
        GameCommands.NetworkSender.send(msg);
    }

    private static void sendTransfer(int type, int amount) {
        Packet msg;
        (msg = new Packet(79)).writeInt(type);
        msg.writeInt(amount);
        GameCommands.NetworkSender.send(msg);
        msg.close();
    }
}
