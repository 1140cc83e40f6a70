/*
 * Shows a popup with a title, a separator and bulleted, wrapped text lines that scroll, with an
 * optional image or avatar items above the text. Every public constructor chains to the private
 * one. That constructor sizes the dialog, and its topOffset reserves space for whatever is drawn
 * above the title. Images arrive later through ImageLoadHandler and item lists through
 * DataListener, and both resize or refill this dialog. One constructor adds a text field: pressing
 * its fire command calls onMessage, which sends the typed text. update moves the Scroller while
 * handleKey reports that the up or down key is held.
 */
package app.ui.popup;

import app.game.avatar.Avatar;
import app.board.GameActions;
import app.client.main.board.Scroller;
import app.event.core.EventHandler;
import app.net.socket.ResponseDispatcher;
import app.net.socket.ServerConnection;
import app.ui.HudPainter;
import app.menu.Strings;
import game.platform.IImage;
import java.util.Vector;
import vn.me.core.BaseCanvas;
import vn.me.net.Packet;
import vn.me.ui2.Dialog;
import vn.me.ui2.SmileyFont;
import vn.me.ui2.TextField2;
import vn.me.widget.command.Caption;
import vn.me.widget.event.Callback;
import vn.me.paint.ImageCache;
import vn.me.paint.Theme;

final class MessageDialog extends Dialog implements Callback {
    /**
     * Starts with an empty item list plus the defaults, so something can be drawn before the
     * DataListener reply replaces the list.
     */
    public MessageDialog(Alerts parentScreen, int menuId, byte itemType, String title, String[] content, Caption leftCmd, Caption centerCmd, Caption rightCmd) {
        this(parentScreen, title, content, leftCmd, centerCmd, rightCmd, 70);
        this.itemType = itemType;
        this.items = new Vector();
        Avatar.ensureDefaultItems(this.items, this.itemType);
        Strings.select(menuId);
        // The listener replaces any earlier one on Alerts.instance; replies for other menu ids are
        // ignored by it.
        Alerts.instance.dataListener = new DataListener(this, parentScreen, menuId);
    }

    /**
     * The supplied vector is used directly and has the default items added to it.
     */
    public MessageDialog(Alerts parentScreen, Vector items, byte itemType, String title, String[] content, Caption leftCmd, Caption centerCmd, Caption rightCmd) {
        this(parentScreen, title, content, leftCmd, centerCmd, rightCmd, 70);
        this.items = items;
        this.itemType = itemType;
        Avatar.ensureDefaultItems(this.items, itemType);
    }

    public MessageDialog(Alerts parentScreen, String imageUrl, String title, String[] content, Caption leftCmd, Caption centerCmd, Caption rightCmd) {
        // Reserves a 10-pixel placeholder that ImageLoadHandler corrects once the image arrives.
        this(parentScreen, title, content, leftCmd, centerCmd, rightCmd, 10);
        registerImage(imageUrl);
    }

    public MessageDialog(Alerts parentScreen, IImage image, String title, String[] content, Caption leftCmd, Caption centerCmd, Caption rightCmd) {
        // A null image reserves just 1 pixel.
        this(parentScreen, title, content, leftCmd, centerCmd, rightCmd, image != null ? image.getHeight() : 1);
        this.image = image;
    }

    private MessageDialog(Alerts parentScreen, String title, String[] content, Caption leftCmd, Caption centerCmd, Caption rightCmd, int topOffset) {
        int calculatedWidth;
        this.parentScreen = parentScreen;
        int minWidth = BaseCanvas.panelWidth;
        String[] itemLines = content;
        int maxContentWidth;
        // With no content lines the width is driven only by the title and the minimum.
        if (content == null || itemLines.length == 0) {
            maxContentWidth = 0;
        } else {
            int maxLineWidth = 0;
            int indentWidth = EventHandler.icons.bulletIcon.getWidth() + Theme.padding;
            for (int i = 0; i < itemLines.length; i++) {
                int lineWidth = EventHandler.defaultFont.textWidth(itemLines[i]) + indentWidth;
                if (lineWidth > maxLineWidth) maxLineWidth = lineWidth;
            }
            maxContentWidth = maxLineWidth;
        }
        calculatedWidth = maxContentWidth + (Theme.padding << 1);
        int titleWidth = EventHandler.defaultFont.textWidth(title) + (Theme.padding << 1);
        int dialogWidth = calculatedWidth > titleWidth ? calculatedWidth : titleWidth;
        if (dialogWidth < minWidth) dialogWidth = minWidth;
        // An oversized width is cut to the screen width minus one padding per side.
        if (dialogWidth > BaseCanvas.screenWidth) dialogWidth = BaseCanvas.screenWidth - (Theme.padding << 1);

        SmileyFont smileyFont = EventHandler.defaultFont;
        String[] inputLines = content != null ? content : new String[0];
        // The wrap width leaves two paddings on each side of the dialog.
        int wrapWidth = dialogWidth - (Theme.padding << 2);

        // continuation lines get trailing spaces so that no bullet is drawn before them
        Vector wrappedLines = new Vector();
        for (String inputLine : inputLines) {
            String[] wrappedLine = smileyFont.wrapText(inputLine, wrapWidth);
            int lineCount = wrappedLine.length;
            for (int j = 0; j < lineCount; j++) {
                if (j > 0) wrappedLine[j] = wrappedLine[j] + "     ";
                wrappedLines.addElement(wrappedLine[j]);
            }
        }
        String[] resultLines = new String[wrappedLines.size()];
        for (int k = 0; k < resultLines.length; k++)
            resultLines[k] = (String) wrappedLines.elementAt(k);

        // Example: topOffset 70, padding 4, 5 wrapped lines, text height 14 and itemHeight 20 give
        // 78 + 6 × 18 + 20 = 206.
        this.dialogHeight = topOffset + (Theme.padding << 1);
        this.dialogHeight += (resultLines.length + 1) * (EventHandler.defaultFont.textHeight() + Theme.padding) + Theme.itemHeight;
        // contentHeight keeps the unclamped total while dialogHeight may be clamped below; any gap
        // between them enables scrolling and the blinking arrow.
        this.contentHeight = this.dialogHeight;

        // Screens up to 210 pixels tall allow the full height minus two paddings; larger screens
        // cap the height at panelHeight.
        int maxHeight = BaseCanvas.screenHeight <= 210 ? BaseCanvas.screenHeight - (Theme.padding << 1) : BaseCanvas.panelHeight;
        if (this.dialogHeight > maxHeight) this.dialogHeight = maxHeight;

        // The widget is 40 pixels taller than dialogHeight, but paintFrame and paintBackground
        // draw only dialogHeight plus the input row.
        setBounds(BaseCanvas.centerX - (dialogWidth >> 1), BaseCanvas.centerY - (this.dialogHeight >> 1), dialogWidth, this.dialogHeight + 40);
        this.scrollPressed = new boolean[2];
        // The right command defaults to EMPTY and is replaced below only when rightCmd is given.
        rightCommand = Caption.EMPTY;
        // Index 0 holds the title and the body lines start at index 1; paintBackground depends on
        // this layout.
        textLines = new String[resultLines.length + 1];
        System.arraycopy(resultLines, 0, textLines, 1, resultLines.length);
        textLines[0] = title;
        this.scroller = new Scroller();

        if (leftCmd != null) leftCommand = leftCmd;
        if (centerCmd != null) fireCommand = centerCmd;
        if (rightCmd != null) rightCommand = rightCmd;
    }

    public MessageDialog(Alerts parentScreen, int menuId, String imageUrl, String[] textLines, String title, boolean fullscreen) {
        this(parentScreen, title, textLines, Caption.EMPTY, null, null, 10);
        this.font = EventHandler.messageFont;
        // The command's callback is this dialog, so pressing it lands in onMessage as type 0.
        this.fireCommand = new Caption(0, Strings.get(67), this);
        // menuId travels as the command value and is read back in onMessage as the target id of
        // the sent message.
        this.fireCommand.value = menuId;

        registerImage(imageUrl);

        // Fullscreen pins the dialog to the top at screen height minus one row; otherwise the
        // dialog grows by one input row plus two paddings and is recentred.
        int baseHeight = this.height;
        if (fullscreen) {
            int fullHeight = BaseCanvas.screenHeight - Theme.itemHeight;
            this.contentHeight = fullHeight - (Theme.itemHeight + (Theme.padding << 1));
            setBounds(this.x, 0, this.width, fullHeight);
        } else {
            baseHeight = this.height + Theme.itemHeight + (Theme.padding << 1);
            setBounds(this.x, BaseCanvas.centerY - (baseHeight >> 1), this.width, baseHeight);
        }

        // The input field sits 2 pixels below the text area, whose height is dialogHeight.
        inputField = new TextField2(Theme.padding, this.dialogHeight + 2, this.width - (Theme.padding << 2), Theme.itemHeight);
        addChild(inputField);
    }

    private void registerImage(String imageUrl) {
        // A null URL, an empty URL or a single space means there is no image to request.
        if (imageUrl != null && imageUrl.length() != 0 && !" ".equals(imageUrl)) {
            ServerConnection.connect();
            // The callback is registered under the URL before the request is sent, so the reply
            // can be routed to it.
            ResponseDispatcher.getInstance().addCallback(imageUrl, new ImageLoadHandler(this, imageUrl));
            ResponseDispatcher.getInstance().sendRequest(GameState.serverInfo.baseUrl, imageUrl);
        }
    }

    /**
     * The height is swapped only for the duration of the frame paint, so the frame covers the text
     * area plus the input row while the widget keeps its own height.
     */
    public final void paintFrame() {
        int inputOffset = 0;
        if (inputField != null) inputOffset = Theme.itemHeight + (Theme.padding << 1);

        int originalHeight = this.height;
        this.height = this.dialogHeight + inputOffset;
        super.paintFrame();
        this.height = originalHeight;
    }

    public final void paintBackground() {
        int clipX = BaseCanvas.graphics.getClipX();
        int clipY = BaseCanvas.graphics.getClipY();
        int clipWidth = BaseCanvas.graphics.getClipWidth();
        int clipHeight = BaseCanvas.graphics.getClipHeight();

        int inputOffset = 0;
        if (inputField != null) inputOffset = Theme.itemHeight + (Theme.padding << 1);

        // The background is clipped and drawn to the text area plus the input row, inset 2 pixels
        // on each side.
        BaseCanvas.graphics.clipRect(2, 2, this.width - 4, (this.dialogHeight + inputOffset) - 4);
        HudPainter.drawTiledBar(2, 2, this.width, this.dialogHeight + inputOffset, BaseCanvas.graphics);

        // When an input field exists, text is clipped to stop above the input row.
        if (inputOffset != 0) BaseCanvas.graphics.clipRect(2, 2, this.width - 4, this.dialogHeight - 4);

        // cursorY stays fixed while scrollYOffset follows the scroller, so the title and separator
        // stay put and only the body lines move.
        int scrollYOffset = Theme.padding - this.scroller.offset;
        int cursorY = Theme.padding;
        int cursorX = Theme.padding << 1;
        int bulletOffset = EventHandler.icons.bulletIcon.getWidth() + 2;
        int bulletHeight = EventHandler.icons.bulletIcon.getHeight();

        // A dialog with no font set falls back to the default font on first paint.
        if (this.font == null) this.font = EventHandler.defaultFont;
        int lineHeight = this.font.textHeight() + Theme.padding;

        // An image takes precedence over items; either one pushes both the fixed and the scrolled
        // positions down by its height.
        if (this.image != null) {
            BaseCanvas.graphics.drawImage(this.image, this.width - this.image.getWidth() >> 1, cursorY, 0);
            int imageHeight = this.image.getHeight() + Theme.padding;
            scrollYOffset += imageHeight;
            cursorY += imageHeight;
        } else if (this.items != null) {
            // On short screens the avatar keeps the same anchor but is clipped to a 40-pixel band
            // and takes only 40 pixels of space.
            if (BaseCanvas.screenHeight <= 210) {
                int avatarHeight = 40;
                int savedClipX = BaseCanvas.graphics.getClipX();
                int savedClipY = BaseCanvas.graphics.getClipY();
                int savedClipWidth = BaseCanvas.graphics.getClipWidth();
                int savedClipHeight = BaseCanvas.graphics.getClipHeight();
                BaseCanvas.graphics.clipRect(0, cursorY, BaseCanvas.screenWidth, avatarHeight);

                if (!this.itemsDrawn) {
                    // The first pass calls drawItems and sets the flag when drawItems returns
                    // false; later frames call drawRearItems, and a false result from it sends the
                    // next frame back to drawItems.
                    this.itemsDrawn = !Avatar.drawItems(this.items, this.itemType, this.width >> 1, cursorY + 70, 1, false, 0, 0, null);
                } else {
                    this.itemsDrawn = Avatar.drawRearItems(this.items, this.width >> 1, cursorY + 70, 1, false, 0, null);
                }

                BaseCanvas.graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
                int avatarOffset = avatarHeight + Theme.padding;
                scrollYOffset += avatarOffset;
                cursorY += avatarOffset;
            } else {
                if (!this.itemsDrawn) {
                    this.itemsDrawn = !Avatar.drawItems(this.items, this.itemType, this.width >> 1, cursorY + 70, 1, false, 0, 0, null);
                } else {
                    this.itemsDrawn = Avatar.drawRearItems(this.items, this.width >> 1, cursorY + 70, 1, false, 0, null);
                }
                int standardOffset = 70 + Theme.padding;
                scrollYOffset += standardOffset;
                cursorY += standardOffset;
            }
        }

        if (this.textLines != null && this.textLines.length > 0) {
            EventHandler.defaultFont.drawText(BaseCanvas.graphics, this.textLines[0], this.width >> 1, cursorY + (Theme.padding << 1), 17);
            // buttonY records the y of the separator: two 50-pixel strips, 1 pixel high, that meet
            // at the centre with their colour pair swapped.
            this.buttonY = cursorY + (Theme.padding << 1) + lineHeight;
            ImageCache.drawCachedRect(BaseCanvas.graphics, 104906, 6815742, (this.width >> 1) - 50, this.buttonY, 50, 1, true);
            ImageCache.drawCachedRect(BaseCanvas.graphics, 6815742, 104906, this.width >> 1, this.buttonY, 50, 1, true);

            int savedClipX = BaseCanvas.graphics.getClipX();
            int savedClipY = BaseCanvas.graphics.getClipY();
            int savedClipWidth = BaseCanvas.graphics.getClipWidth();
            int savedClipHeight = BaseCanvas.graphics.getClipHeight();
            // The clip starts below the separator so that scrolled body lines never cover the
            // title.
            BaseCanvas.graphics.clipRect(0, cursorY + (Theme.padding << 2) + lineHeight, this.width, this.height);

            int currentY = scrollYOffset + ((Theme.padding << 2) + lineHeight);
            int lineCount = this.textLines.length;

            for (int i = 1; i < lineCount; i++) {
                // Lines ending in five spaces are wrap continuations and get no bullet.
                if (!this.textLines[i].endsWith("     ")) {
                    BaseCanvas.graphics.drawImage(EventHandler.icons.bulletIcon, cursorX, currentY + bulletHeight, 0);
                }
                this.font.drawText(BaseCanvas.graphics, this.textLines[i], cursorX + bulletOffset, currentY, 0);
                currentY += lineHeight;
            }
            BaseCanvas.graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
        }

        BaseCanvas.graphics.setClip(clipX, clipY, clipWidth, clipHeight);

        // blinking arrow when the content is taller than the visible area
        if (this.contentHeight != this.dialogHeight) {
            // (frameCount >> 1) % 20 exceeds 5 for 14 of its 20 values, and each value lasts two
            // frames, so the arrow shows for 28 of every 40 frames.
            if ((BaseCanvas.frameCount >> 1) % 20 > 5) {
                BaseCanvas.graphics.drawImage(EventHandler.icons.arrowIcon, this.width - EventHandler.icons.arrowIcon.getWidth() >> 1, this.dialogHeight + 1 + inputOffset, 0);
            }
        }
    }

    /**
     * While a direction is held, each frame moves the scroll target by 10; going down it stops at
     * contentHeight − dialogHeight. For example, with content 300, visible 200 and offset 100, 100
     * + 200 is not below 300, so the target clamps to 100.
     */
    public final void update() {
        super.update();
        if (this.textLines != null) {
            if (this.scrollPressed[0]) {
                if (this.scroller.offset > 0) {
                    this.scroller.target = this.scroller.offset - 10;
                } else {
                    this.scroller.target = 0;
                }
            }
            if (this.scrollPressed[1]) {
                if (this.scroller.offset + this.dialogHeight < this.contentHeight) {
                    this.scroller.target = this.scroller.offset + 10;
                } else {
                    this.scroller.target = this.contentHeight - this.dialogHeight;
                }
            }
            // The scroller is stepped twice per frame.
            this.scroller.update();
            this.scroller.update();
        }
    }

    public final boolean handleKey(int eventType, int keyCode) {
        switch (keyCode) {
            case -1:
                // Key -1 scrolls up and key -2 scrolls down; event type 0 sets the flag and any
                // other type clears it, and every key is still passed to the base dialog.
                this.scrollPressed[0] = eventType == 0;
                return super.handleKey(eventType, keyCode);
            case -2:
                this.scrollPressed[1] = eventType == 0;
                return super.handleKey(eventType, keyCode);
            default:
                return super.handleKey(eventType, keyCode);
        }
    }

    public final void onMessage(Object data) {
        Caption command = (Caption) ((Object[]) data)[0];
        switch (command.type) {
            case 0:
                // Only dialogs built with an input field react here.
                if (this.inputField != null) {
                    String message = this.inputField.getText();
                    // Empty text shows a warning and sends nothing.
                    if (message.length() == 0) {
                        Dialog.showWarningFlag(Strings.get(506), true);
                        return;
                    }
                    int targetId = (Integer) command.value;
                    // The payload is two leading bytes, then the target id from the command value,
                    // then the message as UTF.
                    Packet packet = new Packet(122);
                    try {
                        packet.getStream().writeByte(1);
                        packet.getStream().writeByte(9);
                        packet.getStream().writeInt(targetId);
                        packet.getStream().writeUTF(message);
                    } catch (Exception ex) {
                    }
                    GameActions.Network.send(packet);
                    packet.close();
                    updateScrollbar();
                }
                break;
        }
    }

    /**
     * This flag chooses between drawItems and drawRearItems on the next paint.
     */
    private boolean itemsDrawn = false;
    /**
     * buttonY holds the separator y from the last paint.
     */
    private int buttonY;
    private Alerts parentScreen;
    /**
     * contentHeight is the full unclamped content height; ImageLoadHandler adjusts it when an
     * image loads.
     */
    int contentHeight;
    IImage image;
    private SmileyFont font;
    private String[] textLines;
    private boolean[] scrollPressed;
    private Scroller scroller;
    private TextField2 inputField;
    Vector items;
    byte itemType;
    /**
     * dialogHeight is the visible text-area height after clamping, used for painting, scrolling
     * limits and placing the input field.
     */
    public int dialogHeight;
}
