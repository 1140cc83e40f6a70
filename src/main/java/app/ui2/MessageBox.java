/*
 * A dialog that shows a wrapped message near the bottom of the screen. Kind 2 adds an animated
 * loading icon in a left column, and kind 1 fills the box red and makes it dismissable. The
 * constructor fixes the size, the position and the y of the first line; paint and update then use
 * these values, with update moving the loading animation on.
 */
package app.ui2;

import app.core.Screen;
import app.ui.render.FontHolder;
import app.ui.render.Theme;
import app.ui3.Command2;

import javax.microedition.lcdui.Graphics;

/**
  alert dialog*/

public final class MessageBox extends Dialog {

    // 1 error, 2 loading with animated icon
    public int kind = 0;
    // message to be displayed
    private String[] lines;
    // position of the first line
    private int firstLineY;
    // icon width
    private int iconColumnWidth;
    private int iconHeight;
    private byte frame = 0;

    public MessageBox(String text, Command2 left, Command2 right, Command2 middle, final int kind) {

        padding = Theme.iconMargin;

        //  set commands
        leftCommand = left == null ? defaultCommand : left;
        // Any command left as null falls back to the dialog's defaultCommand.
        rightCommand = right == null ? defaultCommand : right;
        command = middle == null ? defaultCommand : middle;

        this.kind = kind;

        // set loading icons
        if (this.kind == 2) {
            // Icon column is the icon tile width.
            iconColumnWidth = FontHolder.sheet.tileWidth;
            // For kind 2, the icon column is one tile of the shared sheet, used to narrow the text
            // width and centre the icon.
            iconHeight = FontHolder.sheet.tileHeight;
        } else if (this.kind == 1) {
            dismissable = true;
        }

        // compute width
        width = Screen.width - (Theme.iconMargin << 1);
        preferredSize.x = width - (padding << 1);

        // break the message into lines
        lines = FontHolder.Fonts.wrapText(text, width - ((kind == 2) ?
                iconColumnWidth + padding + border :
                (padding + border) << 1));
        // compute height of alert
        height = FontHolder.Fonts.lineHeight() * lines.length + ((padding + border) << 1);

        // Short messages still get a box at least 60 px high.
        if (height < 60) {
            height = 60;
        }

        int softKeyOffset = Theme.itemHeight;

        // The box sits one soft-key item height plus padding above the screen bottom.
        setBounds(Theme.iconMargin, Screen.height - softKeyOffset - height - padding, width, height);
        // Centres the text block vertically. For example, height 60 with two 14 px lines, padding
        // 4 and border 1 gives 30 - 14 - 5 = 11.
        firstLineY = (height >> 1) - (lines.length * FontHolder.Fonts.lineHeight()) / 2 - padding - border;
    }

    public final void paintBackground() {
        if (kind == 1) {
            Screen.canvas.setColor(Theme.colorError);
            // The red fill leaves a 2 px edge on each side.
            Screen.canvas.fillRect(2, 2, width - 4, height - 4);
        } else {
            super.paintBackground();
        }
    }

    public final void paint() {
        super.paint();
        if (kind == 2) {
            FontHolder.sheet.drawTile(Screen.canvas, frame, padding, (height >> 1) - (iconHeight >> 1) - padding, 0);
        }
        for (int i = 0, y = firstLineY;
             i < lines.length;
             i++, y += FontHolder.Fonts.lineHeight()) {
            // Lines are centred, with the centre moved right by half the icon column for kind 2.
            FontHolder.Fonts.drawText(Screen.canvas, lines[i],
                    ((width + ((kind == 2) ?
                        iconColumnWidth + padding : 0)) >> 1)
                    - (padding << 1), y,
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void update() {
        super.update();
        // The loading icon moves on one tile every second frame and wraps at tileCount.
        if (kind == 2 && Screen.frameCounter % 2 == 0) {
            frame++;
            if (frame == FontHolder.sheet.tileCount) {
                frame = 0;
            }
        }
    }
}
