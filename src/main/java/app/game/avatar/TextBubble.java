/*
 * Draws a tile image with a text panel above it, as a tile of type 3 that is therefore not solid.
 * setText must run before draw, because draw loops over lines, which starts out null.
 */
package app.game.avatar;

import game.platform.IImage;

import app.event.core.EventHandler;
import vn.me.core.BaseCanvas;
import vn.me.paint.Theme;

public class TextBubble extends IsoTile
{
    public TextBubble(final int originX, final int originY, final int offsetX, final int offsetY, final int width, final int height, final IImage image) {
        super((byte)3, originX, originY, offsetX, offsetY, width, height, image);
    }
    
    public final void setText(final String text) {
        this.lines = new String[] { text };
        this.textWidth = EventHandler.smileyFont.textWidth(text) + 6;
        this.textHeight = 18;
        // Text measuring over 90 wraps at width 80 minus twice the padding; with padding 2, lines
        // wrap at 76 and each line adds font height plus 2 to the panel height.
        if (this.textWidth > 90) {
            this.textWidth = 80;
            this.lines = EventHandler.smileyFont.wrapText(text, this.textWidth - (Theme.padding << 1));
            this.textHeight = this.lines.length * (EventHandler.smileyFont.textHeight() + Theme.padding);
        }
    }
    
    public final void draw() {
        super.draw();
        // The panel's bottom edge sits 62 above the origin, and the first line starts 2 below the
        // panel's top.
        Tooltip.drawPanel(16777215, this.originX - (this.textWidth >> 1) + 2, this.originY - 62 - this.textHeight, this.textWidth, this.textHeight);
        int lineY = this.originY - 60 - this.textHeight;
        for (int i = 0; i < this.lines.length; ++i) {
            EventHandler.smileyFont.drawText(BaseCanvas.o, this.lines[i], this.originX + 2, lineY, 17);
            lineY += EventHandler.smileyFont.textHeight() + Theme.padding;
        }
    }
    
    private String[] lines;
    private int textHeight = 0;
    private int textWidth;
}
