/*
 * Chat panel showing a shared, static list of at most 50 ChatEntry messages. addMessage appends
 * under lock and sets dirty, which update consumes by highlighting and scrolling to the newest
 * entry. keyPressed moves the highlight with wrap-around, and paintBackground draws the tiled
 * background and the visible entries from the scroller offset. handle runs the soft-key commands:
 * close, open a private reply dialog, and send or say through StringTable.sendChat, each send
 * starting a five-second window that blocks further sends.
 */
package app.chat.ui;

import app.contract.Listener;
import app.farm.Point2D;
import app.farm.world.Assets;
import app.ui.Config;
import app.ui.MainController;
import app.ui.render.FontHolder;
import app.ui.render.ResourceImages;
import app.ui.render.Theme;
import app.ui2.Component;
import app.ui2.Container;
import app.ui2.InputField;
import app.ui2.Screen;
import app.ui3.Command2;
import game.menu.StringTable;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ChatScreen extends Container implements Listener {
    /**
     * Each entry's index equals its position; addMessage keeps this true when it shifts entries
     * out.
     */
    public static Vector  messages = new Vector();
    private static boolean dirty;
    private int           selectedIndex;
    private Point2D       scroller;
    private InputField    input;
    /**
     * One line above the top, so an entry scrolled partly out of view is still drawn, clipped,
     * rather than skipped.
     */
    private int           topOffset;
    private static Image  sprites;
    private Image         background;
    private Command2      openCommand;
    private Command2      sendCommand;
    private Command2      sayCommand;
    private ChatEntry     selectedEntry;
    /**
     * Guards messages between addMessage and the close command, which also calls notifyAll on it.
     */
    private static final Object lock = new Object();
    /**
     * True for five seconds after a send: sending commands are ignored, the input is wiped every
     * frame and paint shows a countdown.
     */
    private boolean       sending;
    private long          sendTime;

    public ChatScreen() {
        this.topOffset = -Assets.normalFont.lineHeight();
        this.selectedIndex = 0;
        this.scroller = new Point2D();
        // Screens taller than 180 px get app.core.Screen.maxHeight for the list; smaller ones give up
        // Theme.barHeight.
        final int listHeight = (app.core.Screen.height > 180) ? app.core.Screen.maxHeight : (app.core.Screen.height - Theme.barHeight);
        // The panel's bottom sits one bar height above the screen bottom, with a 1-px inset at
        // each side.
        this.setBounds(1, app.core.Screen.height - listHeight - Theme.barHeight, app.core.Screen.width - 2, listHeight);
        // The input is inset four margins on each side and ends one margin plus one pixel above
        // the panel bottom.
        this.input = new InputField(Theme.iconMargin << 2, this.height - Theme.barHeight - Theme.iconMargin - 1, this.width - (Theme.iconMargin << 3), Theme.barHeight);
        this.add((Component)this.input);
        sprites = ResourceImages.loadImage("/common.dat", 19);
        if (this.background == null) {
            // fill a 30x30 tile with one pixel taken from the third row of the tile image
            final int[] pixels = new int[900];
            final int[] rows = new int[3 * Assets.images.tileImage.getWidth()];
            final int tileWidth = Assets.images.tileImage.getWidth();
            // Row 2 plus half a row into the three-row buffer; a tile 24 wide gives 48 + 12 = 60,
            // the middle pixel of that row.
            final int sampleOffset = (tileWidth << 1) + (tileWidth >> 1);
            Assets.images.tileImage.getRGB(rows, 0, Assets.images.tileImage.getWidth(), 0, 0, Assets.images.tileImage.getWidth(), 3);
            for (int i = 0; i < pixels.length; ++i) {
                pixels[i] = rows[sampleOffset];
            }
            this.background = Image.createRGBImage(pixels, 30, 30, true);
        }
        this.openCommand = new Command2(1, StringTable.get(10), this);
        this.sendCommand = new Command2(2, StringTable.get(67), this);
        this.sayCommand = new Command2(3, StringTable.get(76), this);
        this.leftCommand = new Command2(0, StringTable.get(11), this);
        this.command = this.sayCommand;
    }

    public static void addMessage(final String sender, final String text) {
       synchronized (ChatScreen.lock) {
            final int size = ChatScreen.messages.size();
            // keep at most 50 messages, dropping the oldest one
            if (size >= 50) {
                // Each later entry moves down one slot and is renumbered: with 50 entries,
                // positions 1–49 become 0–48 and the new message takes slot 49.
                for (int i = 0; i < size - 1; ++i) {
                    final ChatEntry chatEntry = (ChatEntry)ChatScreen.messages.elementAt(i + 1);
                    chatEntry.index = i;
                    ChatScreen.messages.setElementAt(chatEntry, i);
                }
                ChatScreen.messages.setElementAt(new ChatEntry(size - 1, sender, text), size - 1);
            }
            else {
                ChatScreen.messages.addElement(new ChatEntry(size, sender, text));
            }
            ChatScreen.dirty = true;
        }
    }

    @Override
    public final boolean keyPressed(final int type, final int keyCode) {
        // Type 0 navigation: -1 steps back and wraps to the last message, -2 steps forward and
        // wraps to the first; both make open the middle command, and -3 and -4 are swallowed.
        if (type == 0) {
            switch (keyCode) {
                case -1: {
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = ChatScreen.messages.size() - 1;
                    }
                    this.updateSelection();
                    this.command = this.openCommand;
                    return true;
                }
                case -2: {
                    ++this.selectedIndex;
                    if (this.selectedIndex >= ChatScreen.messages.size()) {
                        this.selectedIndex = 0;
                    }
                    this.updateSelection();
                    this.command = this.openCommand;
                    return true;
                }
                case -3:
                case -4: {
                    return true;
                }
            }
        }
        // Other keys go to the input field, focused first so the keystroke lands in it; a key
        // other than navigation or -5 also reverts the middle command from open to say.
        if (!this.input.focused) {
            this.input.requestFocus();
        }
        if (this.command.code == this.openCommand.code && keyCode != -5 && keyCode != -3 && keyCode != -4 && keyCode != -1 && keyCode != -2) {
            this.command = this.sayCommand;
        }
        return super.keyPressed(type, keyCode);
    }

    /**
     * Scrolls the selected entry into view: n is its bottom in content coordinates, so n + target
     * is its bottom on screen. At or above 16 its top moves to iconMargin; below height -
     * barHeight - 10 its bottom is aligned to that line. Example: entries 20 high, target -50,
     * entry 0 selected: n = 20, 20 - 50 = -30 ≤ 16, so target = -20 + 20 + iconMargin.
     */
    private void updateSelection() {
        if (this.selectedIndex >= 0 && this.selectedIndex < ChatScreen.messages.size()) {
            int n = 0;
            final int height = ((ChatEntry)ChatScreen.messages.elementAt(this.selectedIndex)).height;
            for (int i = 0; i <= this.selectedIndex; ++i) {
                n += ((ChatEntry)ChatScreen.messages.elementAt(i)).height;
            }
            if (n + this.scroller.target <= 16) {
                this.scroller.target = -n + height + Theme.iconMargin;
            }
            else if (n + this.scroller.target > this.height - Theme.barHeight - 10) {
                this.scroller.target = -n + (this.height - Theme.barHeight - 10);
            }
        }
    }

    /**
     * The clip is saved first and restored twice: after the tiles, so the outlines can reach the
     * panel edge, and at the end after the messages were clipped to the text area.
     */
    public final void paintBackground() {
        final int clipX = app.core.Screen.canvas.getClipX();
        final int clipY = app.core.Screen.canvas.getClipY();
        final int clipWidth = app.core.Screen.canvas.getClipWidth();
        final int clipHeight = app.core.Screen.canvas.getClipHeight();
        app.core.Screen.canvas.clipRect(1, 1, this.width - 2, this.height - 2);
        // One extra tile per direction covers partial tiles; a width of 100 gives 100/30 + 1 = 4
        // columns.
        int n = this.width / 30 + 1;
        while (--n >= 0) {
            int j = this.height / 30 + 1;
            while (--j >= 0) {
                app.core.Screen.canvas.drawImage(this.background, n * 30, j * 30, 0);
            }
        }
        app.core.Screen.canvas.setClip(clipX, clipY, clipWidth, clipHeight);
        app.core.Screen.canvas.setColor(11315353);
        HudRenderer.drawOutline(0, 0, this.width, this.height, app.core.Screen.canvas);
        app.core.Screen.canvas.setColor(16777215);
        HudRenderer.drawOutline(1, 1, this.width - 2, this.height - 2, app.core.Screen.canvas);
        app.core.Screen.canvas.clipRect(Theme.iconMargin << 1, Theme.iconMargin, app.core.Screen.width - (Theme.iconMargin << 2), this.height - (Theme.iconMargin << 1));
        int y = this.scroller.offset;
        final int size = ChatScreen.messages.size();
        for (int k = 0; k < size; ++k) {
            final ChatEntry chatEntry = (ChatEntry)ChatScreen.messages.elementAt(k);
            // Only entries whose top lies between topOffset and the panel height are drawn, but y
            // advances for every entry so later ones keep their place.
            if (y >= this.topOffset && y < this.height) {
                final boolean selected = this.selectedIndex == chatEntry.index;
                final int iconMargin = Theme.iconMargin;
                app.core.Screen.canvas.translate(iconMargin, y);
                Assets.TextDrawer.drawText(app.core.Screen.canvas, chatEntry.sender, 20, Theme.iconMargin, 20);
                final int nameWidth = Assets.TextDrawer.textWidth(chatEntry.sender) + Theme.iconMargin;
                // The first text line starts after the name's width plus a margin; later lines
                // start at x 20 and step by line height plus 1.
                FontHolder.Fonts.drawText(app.core.Screen.canvas, chatEntry.lines[0], nameWidth + 20, Theme.iconMargin, 20);
                int lineY = FontHolder.Fonts.lineHeight() + 1;
                for (int l = 1; l < chatEntry.lines.length; ++l) {
                    FontHolder.Fonts.drawText(app.core.Screen.canvas, chatEntry.lines[l], 20, lineY, 20);
                    lineY += FontHolder.Fonts.lineHeight() + 1;
                }
                if (selected) {
                    app.core.Screen.canvas.drawImage(sprites, Theme.iconMargin << 1, 5, 0);
                }
                app.core.Screen.canvas.translate(-iconMargin, -y);
            }
            y += chatEntry.height;
        }
        app.core.Screen.canvas.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void paint() {
        super.paint();
        // Shows 5 minus whole seconds since the send; 2300 ms elapsed shows 3.
        if (this.sending) {
            Assets.hintFont.drawText(app.core.Screen.canvas, "Xin ch\u1edd...".concat(String.valueOf((int)(5L - (System.currentTimeMillis() - this.sendTime) / 1000L))), app.core.Screen.centerX, this.input.y + Theme.iconMargin, 17);
        }
    }

    @Override
    public final void update() {
        super.update();
        this.scroller.step();
        // A message arrived: highlight the newest, offer open and scroll it into view.
        if (ChatScreen.dirty) {
            ChatScreen.dirty = false;
            this.selectedIndex = ChatScreen.messages.size() - 1;
            this.command = this.openCommand;
            this.updateSelection();
        }
        if (this.sending) {
            // Text typed during the window is discarded; the window closes once 5000 ms have
            // passed.
            this.input.setText("");
            if (System.currentTimeMillis() - this.sendTime >= 5000L) {
                this.sending = false;
            }
        }
    }

    /**
     * o is an Object[] whose first element is the fired Command2; its code picks the action.
     */
    public final void handle(final Object o) {
        final Command2 command2;
        switch ((command2 = (Command2)((Object[])o)[0]).code) {
            case 0: {
                // Close runs under the lock so addMessage cannot interleave, and notifyAll wakes
                // any thread waiting on lock.
                synchronized (ChatScreen.lock) {
                    app.core.Screen.current.removeItem(this);
                    ChatScreen.messages.removeAllElements();
                    ChatScreen.lock.notifyAll();
                }
                break;
            }
            case 1: {
                if (this.sending) {
                    break;
                }
                // Scans from the newest for the entry whose index equals selectedIndex; no match
                // leaves selectedEntry null and nothing opens.
                ChatEntry selectedEntry = null;
                int n = ChatScreen.messages.size();
                while (--n >= 0) {
                    if (((ChatEntry)ChatScreen.messages.elementAt(n)).index == this.selectedIndex) {
                        selectedEntry = (ChatEntry)ChatScreen.messages.elementAt(n);
                        break;
                    }
                }
                this.selectedEntry = selectedEntry;
                // A reply is offered only when the sender, cut at '>', differs from the player's
                // name; the dialog carries send (code 2) and a cancel of code 4.
                if (this.selectedEntry != null && !trimSuffix(this.selectedEntry.sender).equals(Config.profile.playerName)) {
                    this.command = this.sendCommand;
                    MainController.instance.showDataDialog(-1, "Gửi: " + trimSuffix(this.selectedEntry.sender), (String[])null, new byte[] { 0 }, true, new Command2(4, Command2.cancelCommand.label, this), this.command, (Command2)null);
                    break;
                }
                break;
            }
            case 2: {
                if (this.sending) {
                    break;
                }
                // data is the dialog's InputField; empty text neither closes the dialog nor sends,
                // but the input and command are still reset below.
                if (this.selectedEntry != null && command2.data != null) {
                    final String text;
                    if ((text = ((InputField)command2.data).getText()).length() > 0) {
                        app.core.Screen.current.popDialog(Screen.activeDialog);
                        final String trimSuffix;
                        if (!(trimSuffix = trimSuffix(this.selectedEntry.sender)).equals(Config.profile.playerName)) {
                            // The name argument takes the form player>target, which trimSuffix
                            // cuts back to the first name.
                            StringTable.sendChat(Config.profile.playerName + ">" + trimSuffix, text);
                        }
                        this.sending = true;
                        this.sendTime = System.currentTimeMillis();
                    }
                }
                this.input.setText("");
                this.command = this.openCommand;
                break;
            }
            case 4: {
                app.core.Screen.current.popDialog(Screen.activeDialog);
                this.command = this.sayCommand;
                // continues with sending the typed text
            }
            case 3: {
                if (!this.sending) {
                    if (this.input.getText().length() > 0) {
                        StringTable.sendChat(Config.profile.playerName, this.input.getText());
                        this.input.setText("");
                        this.sending = true;
                        this.sendTime = System.currentTimeMillis();
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * Returns the text before the first '>' unless it is at position 0: "a>b" gives "a"; ">b" and
     * "a" come back unchanged.
     */
    private static String trimSuffix(String substring) {
        final int index;
        if ((index = substring.indexOf(">")) > 0) {
            substring = substring.substring(0, index);
        }
        return substring;
    }

    public final void onHide() {
        app.core.Screen.current.addItem(this);
        this.input.requestFocus();
    }
}
