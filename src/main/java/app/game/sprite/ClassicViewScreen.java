package app.game.sprite;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.farm.world.WorldScene;
import app.ui.Config;
import app.ui.render.ResourceImages;
import app.ui.render.Theme;
import app.ui2.Screen;
import app.ui3.Command2;
import game.menu.StringTable;

/**
 * Chat screen that shows ScreenController.chatLines and sends typed text back to ScreenController.
 */
public final class ClassicViewScreen extends Screen
{

    /**
     * Message count that triggers trimming in ChatListView: 10, or 25 on screens at least 320 px
     * tall.
     */
    byte maxMessages;
    private ChatListView chatView;
    private static Image profileImage;

    public ClassicViewScreen()
    {
        super(true);
        this.maxMessages = 10;
        this.name        = "CLASSIC_VIEW";

        // 1. Apply scene configurations and layout parameters
        WorldScene.configureCanvas(this);

        // 2. Title: the active panel's name, if any
        if (Config.activePanel != null) {
            // A panel name takes precedence over the scene 30 title.
            this.title = "(" + Config.activePanel.name + ")";
        } else if (WorldScene.sceneId == (byte)30) {
            this.title = "Ao l\u00e0ng";
        }
        super.initInputField();
        // the screen is white: the typed text is drawn dark
        this.inputField.font = app.farm.world.Assets.chatFont;
        if (app.core.Screen.height >= 320) {
            this.maxMessages = 25;
        }

        // 3. Load the profile image once
        if (profileImage == null) {
            // Static, so it is loaded once and shared by every instance.
            profileImage = ResourceImages.loadImage("/profile.dat", 26);
        }

        // 4. Configure softkeys
        this.leftListener  = new Command2(0, StringTable.get(37), this);
        this.rightListener = new Command2(1, StringTable.get(11), this);

        // 5. Build chat history list and add it to the screen
        this.chatView = new ChatListView(this);
        // 5 px side margins, placed below the title bar and above the softkey area.
        this.chatView.setBounds(5, Theme.barHeight, app.core.Screen.width - 10, app.core.Screen.height - Theme.barHeight - Theme.softKeyPadding);
        this.chatView.focusable = true;
        this.chatView.labels   = new Vector();
        this.chatView.padding  = Theme.iconMargin;
        this.chatView.scrollable = true;
        this.addItem(this.chatView);
        // Fills the list at construction so the screen never opens empty when chat exists.
        this.refreshChat();
    }

    /**
     * Passes entered text on to ScreenController.
     *
     * @param payload text field input.
     */
    public final void onTextEntered(String payload)
    {
        ScreenController.submitText(payload);
    }

    /**
     * Reloads the chat list from ScreenController.
     */
    public final void refreshChat()
    {
        this.chatView.setMessages(ScreenController.chatLines);
    }

    /**
     * Command callback.
     *
     * @param args array whose first element is the command.
     */
    public final void handle(Object args)
    {
        Command2 command = (Command2)((Object[])args)[0];
        switch (command.code) {
            // The same -6/-5 key handling as ProfileScreen.
            case -6: // Key codes handled by the shared key handler
            case -5:
                ProfileScreen.handleKey(this, command.code);
                return;
            case 0: { // Open the options menu
                Screen comp = this;
                Vector vec = new Vector();
                // The menu has a single entry, which comes back here as code 2.
                vec.addElement(new Command2(2, StringTable.get(178), comp));
                comp.showMenu(vec, 0);
                return;
            }
            case 1: // Right softkey
                this.returnTo((Screen)null);
                return;
            case 2: // Reload chat
                // Reloads first, then rebuilds the list so it shows the new data.
                ScreenController.reloadAll();
                this.refreshChat();
                return;
            default:
                super.handle(args);
                return;
        }
    }

    /**
     * Default handling, then draws the profile image at the top left.
     */
    public final void paint()
    {
        super.paint();
        // Drawn after the default handling so the image sits on top.
        app.core.Screen.canvas.drawImage(profileImage, 5, 4, 0);
    }

    /**
     * Fills the whole screen with white.
     */
    public final void paintBackground()
    {
        app.core.Screen.canvas.setColor(0x00FFFFFF);
        app.core.Screen.canvas.fillRect(0, 0, app.core.Screen.width, app.core.Screen.height);
    }
}
