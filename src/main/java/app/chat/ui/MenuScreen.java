/*
 * Shows a centred 160 by 130 dialog with a heading, a divider and two icon buttons for choosing a
 * profile. Picking one stores the choice and opens a follow-up menu; its confirm command reads the
 * text from the active list dialog, shows a message box, sends that text with the choice in packet
 * 108 and records the choice in the profile. The message box's command ends the session through
 * MainController. handle dispatches all of this on the command code.
 */
package app.chat.ui;

import app.contract.Listener;
import app.farm.GameCommands;
import vn.me.network.Packet;
import app.ui.Config;
import app.ui.MainController;
import app.ui.render.ImageItem;
import app.ui.render.ResourceImages;
import app.ui.render.Theme;
import app.ui2.Dialog;
import app.ui2.LabelItem;
import app.ui2.ListDialog;
import app.ui2.MessageBox;
import app.ui2.Screen;
import app.ui2.ToggleItem;
import app.ui3.Command2;
import game.menu.StringTable;

public final class MenuScreen extends Dialog implements Listener {

    private ToggleItem[] menuButtons;
    private int selectedProfile;
    /**
     * Code 2 command, reused as the first option of the follow-up menu.
     */
    private Command2 requestMessage = new Command2(2, StringTable.get(59), this);

    /**
     * args is an Object array whose first element is the triggering Command2; codes 1, 2 and 4
     * act, while code 3 and any other code do nothing.
     */
    public final void handle(Object args) {
        Command2 command;
        switch ((command = (Command2) ((Object[]) args)[0]).code) {
            case 1:
                this.selectedProfile = ((Integer) command.data).intValue();
                command = new Command2(3, "", this);
                Dialog.createMenu(StringTable.get(243), this.requestMessage, command, 3);
                return;
            case 2:
                // The entered text is the trimmed option 0 of whichever ListDialog is active.
                String str1 = ((ListDialog) Screen.activeDialog).getOptionText(0).trim();
                Object obj = new Command2(4, ImageItem.getText(0), this);
                new MessageBox(ImageItem.getText(22), (Command2) null, (Command2) obj, (Command2) null, 2).showDialog(true);
                int n = this.selectedProfile;
                String str2 = str1;
                // send the entered text together with the chosen profile
                obj = new Packet(108);
                // Payload is bytes 1 and 97, the text as UTF, then the profile choice as one byte;
                // a write failure is ignored and the packet is still sent.
                try {
                    ((Packet) obj).output().writeByte(1);
                    ((Packet) obj).output().writeByte(97);
                    ((Packet) obj).output().writeUTF(str2);
                    ((Packet) obj).output().writeByte((byte) n);
                } catch (Exception e) {}
                GameCommands.NetworkSender.send((Packet) obj);
                ((Packet) obj).finish();
                // The choice is also kept in the local profile after sending.
                Config.profile.profileId = (byte) this.selectedProfile;
                return;
            case 4:
                MainController.clearSession();
                return;
            default:
                return;
        }
    }

    public MenuScreen() {
        // (W - 160) >> 1 centres the dialog, so a 240 px screen gives x = 40. Bounds are set here,
        // reset to the origin while children are laid out against width and height, then centred
        // again at the end.
        setBounds(app.core.Screen.width - 160 >> 1, app.core.Screen.height - 130 >> 1, 160, 130);
        rightCommand = null;
        leftCommand = null;
        setBounds(0, 0, width, height);
        this.menuButtons = new ToggleItem[2];
        this.menuButtons[0] = new ToggleItem(StringTable.get(212));
        this.menuButtons[0].command = new Command2(1, StringTable.get(10), this);
        this.menuButtons[0].iconAlign = 32;
        this.menuButtons[0].alignment = 17;
        this.menuButtons[0].padding = 1;
        // Buttons sit below the heading and divider at x 10 and 80, each 60 px wide, inside the
        // 160 px dialog.
        this.menuButtons[0].setBounds(10, (Theme.iconMargin << 1) + Theme.itemHeight, 60, 80);
        // Data 1 for this button and 0 for the second becomes selectedProfile in handle.
        this.menuButtons[0].command.data = 1;
        this.menuButtons[1] = new ToggleItem(StringTable.get(213));
        this.menuButtons[1].command = new Command2(1, StringTable.get(10), this);
        this.menuButtons[1].iconAlign = 32;
        this.menuButtons[1].alignment = 17;
        this.menuButtons[1].padding = 1;
        this.menuButtons[1].setBounds(80, (Theme.iconMargin << 1) + Theme.itemHeight, 60, 80);
        this.menuButtons[1].command.data = 0;
        // Icons are read only after ResourceImages points at /profile.dat.
        ResourceImages.setResourcePath("/profile.dat");
        this.menuButtons[0].setIcon(ResourceImages.getImage(68));
        this.menuButtons[1].setIcon(ResourceImages.getImage(60));
        LabelItem labelItem = new LabelItem(StringTable.get(228));
        labelItem.alignment = 17;
        labelItem.setBounds(0, Theme.iconMargin, this.width, Theme.itemHeight);
        add(labelItem);
        DividerScreen dividerScreen = new DividerScreen();
        dividerScreen.setBounds(0, Theme.itemHeight, this.width, Theme.iconMargin);
        add(dividerScreen);
        add(this.menuButtons[0]);
        add(this.menuButtons[1]);
        setBounds(app.core.Screen.width - 160 >> 1, app.core.Screen.height - 130 >> 1, 160, 130);
    }
}
