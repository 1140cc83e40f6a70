/*
 * Shows a short message as a box that slides up at the right edge from just above the bottom bar,
 * stays, then slides back. showDialog builds it, sets its start position and state with invalidate
 * and queues it in Screen.tasks; update draws the box and wrapped lines, and tick moves it through
 * a small state machine keyed on a time value.
 */
package app.chat.ui;

import app.farm.world.Utils;
import app.ui.render.Component;
import app.ui.render.FontHolder;
import app.ui.render.Theme;
import app.ui2.Screen;

public final class TextDialog extends Component {
    private byte state;
    private String[] lines;
    private int x;
    private int y;
    private int width;
    private int height;
    private int targetY;
    private long stateTime;

    /**
     * Wraps the text to half the screen width. The width is the first line plus 10 or the widest
     * later line plus 4, so widths 50 and 60 give 64. With no lines, width, height and x stay 0.
     */
    private TextDialog(String string) {
        this.lines = FontHolder.Fonts.wrapText(string, app.core.Screen.width >> 1);
        if (this.lines.length > 0) {
            this.width = FontHolder.Fonts.textWidth(this.lines[0]) + 10;
            for (int i = 1; i < this.lines.length; ++i) {
                int n;
                if ((n = FontHolder.Fonts.textWidth(this.lines[i]) + 4) <= this.width) continue;
                this.width = n;
            }
            this.x = app.core.Screen.width - this.width - 1;
            this.height = FontHolder.Fonts.lineHeight() * this.lines.length + 7;
        }
    }

    /**
     * Starts the box with its top at the bar's top edge and targets a position just fully above
     * it.
     */
    public final void invalidate() {
        this.dirty = true;
        this.state = 0;
        this.y = app.core.Screen.height - Theme.itemHeight;
        this.targetY = app.core.Screen.height - Theme.itemHeight - this.height;
    }

    public final void update() {
        app.core.Screen.canvas.setColor(0xDCD9D8);
        HudRenderer.drawBox(this.x, this.y, this.width, this.height, app.core.Screen.canvas);
        app.core.Screen.canvas.setColor(0);
        HudRenderer.drawOutline(this.x, this.y, this.width, this.height, app.core.Screen.canvas);
        for (int i = 0; i < this.lines.length; ++i) {
            FontHolder.Fonts.drawText(app.core.Screen.canvas, this.lines[i], this.x + 3, this.y + 2 + i * FontHolder.Fonts.lineHeight(), 0);
        }
    }

    // slides the box in, holds it, then slides it out
    public final void tick(long l) {
        // State 0 rises 3 px per tick and snaps within 3 px, so a 37 px gap takes 12 steps then a
        // snap; state 1 holds for 3000 of l's units; state 2 sinks 3 px per tick and clears dirty
        // once back, staying in state 2. States 3 and 4 move down 6 px toward targetY, then hold
        // 2500 units before state 5, which does nothing.
        switch (this.state) {
            case 0: 
                if (Utils.abs(this.y - this.targetY) >= 3) {
                    this.y -= 3;
                    return;
                }
                this.y = this.targetY;
                this.state = 1;
                this.stateTime = l;
                return;
            case 1: 
                if (l - this.stateTime < 3000L) break;
                this.state = 2;
                return;
            case 2: 
                if (Utils.abs(app.core.Screen.height - Theme.itemHeight - this.y) >= 3) {
                    this.y += 3;
                    return;
                }
                this.dirty = false;
                return;
            case 3: 
                if (Utils.abs(this.y - this.targetY) >= 6) {
                    this.y += 6;
                    return;
                }
                this.y = this.targetY;
                this.state = 4;
                this.stateTime = l;
                return;
            case 4: 
                if (l - this.stateTime >= 2500L) {
                    this.state = 5;
                    return;
                }
                break;
            default: {
                return;
            }
        }
    }

    /**
     * invalidate runs before queueing so y, targetY and state are set when the box enters the task
     * list.
     */
    public static void showDialog(String string) {
        TextDialog textDialog;
        (textDialog = new TextDialog(string)).invalidate();
        Screen.tasks.addElement(textDialog);
    }
}
