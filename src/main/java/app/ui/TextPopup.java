/*
 * A timed text notice that wraps a message to half the screen width, sits at the right edge and
 * slides up from just above the bottom item row, waits, then slides back down. showPopup builds
 * it, calls markDone to set the start and target positions and state 0, and adds it to
 * Screen.popups. tick moves the popup according to its state, and draw paints the gray framed box
 * and its lines at the current y.
 */
package app.ui;

import app.event.core.MathUtil;
import vn.me.core.BaseCanvas;
import vn.me.ui2.Screen;
import vn.me.paint.Assets;
import vn.me.paint.Theme;
import vn.me.paint.TimedAction;

public final class TextPopup extends TimedAction
{
    private byte state;
    private int y;
    private int targetY;
    private int x;
    private int width;
    private int height;
    private String[] lines;
    private long stateStartTime;
    
    private TextPopup(final String text) {
        // The box is sized from the widest wrapped line, with 10 pixels of margin for the first
        // line and 4 for the others. With no lines, width, height and x stay 0.
        this.lines = Assets.font.wrap(text, BaseCanvas.screenWidth >> 1);
        if (this.lines.length > 0) {
            this.width = Assets.font.stringWidth(this.lines[0]) + 10;
            for (int i = 1; i < this.lines.length; ++i) {
                final int w = Assets.font.stringWidth(this.lines[i]) + 4;
                if (w > this.width) {
                    this.width = w;
                }
            }
            this.x = BaseCanvas.screenWidth - this.width - 1;
            this.height = Assets.font.lineHeight() * this.lines.length + 7;
        }
    }
    
    @Override
	public final void markDone() {
        this.done = true;
        this.state = 0;
        // Starts at the top of the bottom item row; targetY is one popup height above, so the box
        // rises by exactly its own height.
        this.y = BaseCanvas.screenHeight - Theme.itemHeight;
        this.targetY = BaseCanvas.screenHeight - Theme.itemHeight - this.height;
        final Screen screen = (Screen)BaseCanvas.currentScreen();
    }
    
    @Override
	public final void draw() {
        BaseCanvas.graphics.setColor(14473688);
        // The fill draws its border in gray, and the black border is then drawn over it.
        HudPainter.fillFramedRect(this.x, this.y, this.width, this.height, BaseCanvas.graphics);
        BaseCanvas.graphics.setColor(0);
        HudPainter.drawBoxBorder(this.x, this.y, this.width, this.height, BaseCanvas.graphics);
        for (int i = 0; i < this.lines.length; ++i) {
            Assets.font.drawString(BaseCanvas.graphics, this.lines[i], this.x + 3, this.y + 2 + i * Assets.font.lineHeight(), 0);
        }
    }
    
    // states: 0 slide in, 1 wait, 2 slide out; 3 and 4 are the second slide and wait
    @Override
	public final void tick(final long t) {
        switch (this.state) {
            case 0: {
                // Moves up 3 pixels per tick and snaps once within 3. E.g. a 27-pixel rise takes 9
                // moves, then snaps on the 10th tick.
                if (MathUtil.abs(this.y - this.targetY) >= 3) {
                    this.y -= 3;
                    break;
                }
                this.y = this.targetY;
                this.state = 1;
                this.stateStartTime = t;
                break;
            }
            case 1: {
                // Waits 3000 ms measured on the tick time t, not on the number of ticks.
                if (t - this.stateStartTime >= 3000L) {
                    this.state = 2;
                    break;
                }
                break;
            }
            case 2: {
                // Slides back down to the starting row; done is set to false once it is within 3
                // pixels.
                if (MathUtil.abs(BaseCanvas.screenHeight - Theme.itemHeight - this.y) >= 3) {
                    this.y += 3;
                    break;
                }
                this.done = false;
                break;
            }
            case 3: {
                if (MathUtil.abs(this.y - this.targetY) >= 6) {
                    this.y += 6;
                    break;
                }
                this.y = this.targetY;
                this.state = 4;
                this.stateStartTime = t;
                break;
            }
            case 4: {
                if (t - this.stateStartTime >= 2500L) {
                    this.state = 5;
                    break;
                }
                break;
            }
        }
    }
    
    public static void showPopup(final String message) {
        final TextPopup popup = new TextPopup(message);
        // markDone must run before the popup is ticked or drawn, since it sets the y and targetY
        // that state 0 works from.
        popup.markDone();
        Screen.popups.addElement(popup);
    }
}
