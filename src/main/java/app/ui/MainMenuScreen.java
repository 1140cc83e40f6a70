/*
 * Shows a centred 160x130 dialog with a title, a menu strip and two image buttons that choose a
 * mode value of 1 or 0, then takes option text and sends it with that mode to the server. Commands
 * return to handleEvent and are told apart by Caption.kind. Kind 1 from a button stores the mode
 * and opens an option dialog. Kind 2 from that dialog reads the text and sends message 108. Kind 4
 * from the waiting dialog's cancel clears alerts. The mode field carries the choice between the
 * two steps, so kind 2 uses whatever kind 1 last stored.
 */
package app.ui;

import app.board.GameActions;
import app.menu.Strings;
import app.ui.popup.Alerts;
import app.ui.popup.GameState;
import vn.me.core.BaseCanvas;
import vn.me.network.Message;
import vn.me.ui2.ChatItem;
import vn.me.ui2.Dialog;
import vn.me.ui2.Label;
import vn.me.ui2.OptionDialog;
import vn.me.ui2.Screen;
import vn.me.ui2.TextDialog;
import vn.me.ui2.command.Caption;
import vn.me.ui2.event.Callback;
import vn.me.paint.AssetItem;
import vn.me.paint.ImageLoader;
import vn.me.paint.Theme;

public final class MainMenuScreen extends Dialog implements Callback
{
    private ChatItem[] buttons;
    private int mode;
    private Caption closeCommand;

    @Override
	public final void handleEvent(final Object data) {
        final Object[] args = (Object[])data;
        switch (((Caption)args[0]).kind) {
            case 1: {
                mode = (Integer)((Caption)args[0]).value;
                // Kind 3 has no case in handleEvent, so this second option does nothing here.
                final Caption yOption = new Caption(3, "", this);
                Dialog.createOptionDialog(Strings.get(243), closeCommand, yOption, 3);
                break;
            }
            case 4: {
                Alerts.clear();
                return;
            }
            case 2: {
                // Assumes the option dialog opened by kind 1 is the current screen; any other
                // screen makes the cast throw ClassCastException.
                final String name = ((OptionDialog)Screen.current).getOptionText(0).trim();
                final Caption cancelCommand = new Caption(4, AssetItem.labelFor(0), this);
                new TextDialog(AssetItem.labelFor(22), (Caption)null, cancelCommand, (Caption)null, 2).show(true);
                // message 108 carries the entered name and the chosen mode
                final byte side = (byte)mode;
                final Message message = new Message(108);
                // A write failure is swallowed, and the message is still sent with whatever was
                // written.
                try {
                    message.writer().writeByte(1);
                    message.writer().writeByte(97);
                    message.writer().writeUTF(name);
                    message.writer().writeByte(side);
                }
                catch (Exception e) {}
                GameActions.Network.send(message);
                message.cleanup();
                // The chosen mode is also kept locally as the player's side.
                GameState.serverInfo.side = (byte)mode;
                break;
            }
        }
    }
    
    public MainMenuScreen() {
        closeCommand = new Caption(2, Strings.get(59), this);
        // Centres the dialog, e.g. on a 240x320 screen it sits at (40, 95). It is moved to the
        // origin while children are laid out using this.width, then centred again at the end.
        this.setBounds(BaseCanvas.screenWidth - 160 >> 1, BaseCanvas.screenHeight - 130 >> 1, 160, 130);
        this.rightCommand = null;
        this.leftCommand = null;
        this.setBounds(0, 0, this.width, this.height);
        this.buttons = new ChatItem[2];
        (this.buttons[0] = new ChatItem(Strings.get(212))).fireCommand = new Caption(1, Strings.get(10), this);
        this.buttons[0].anchor = 32;
        this.buttons[0].align = 17;
        this.buttons[0].padding = 1;
        this.buttons[0].setBounds(10, Theme.itemHeight + (Theme.padding << 1), 60, 80);
        this.buttons[0].fireCommand.value = 1;
        (this.buttons[1] = new ChatItem(Strings.get(213))).fireCommand = new Caption(1, Strings.get(10), this);
        this.buttons[1].anchor = 32;
        this.buttons[1].align = 17;
        this.buttons[1].padding = 1;
        this.buttons[1].setBounds(80, Theme.itemHeight + (Theme.padding << 1), 60, 80);
        this.buttons[1].fireCommand.value = 0;
        // Both button images are loaded from the same asset pack, so the path must be set before
        // the loadImage calls.
        ImageLoader.setAssetPath("/profile.dat");
        this.buttons[0].setImage(ImageLoader.loadImage(68));
        this.buttons[1].setImage(ImageLoader.loadImage(60));
        final Label title = new Label(Strings.get(228));
        title.align = 17;
        title.setBounds(0, Theme.padding, this.width, Theme.itemHeight);
        this.addChild(title);
        final MenuOptions menu = new MenuOptions();
        menu.setBounds(0, Theme.itemHeight, this.width, Theme.padding);
        this.addChild(menu);
        this.addChild(this.buttons[0]);
        this.addChild(this.buttons[1]);
        this.setBounds(BaseCanvas.screenWidth - 160 >> 1, BaseCanvas.screenHeight - 130 >> 1, 160, 130);
    }
}
