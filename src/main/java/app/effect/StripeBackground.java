/*
 * Wipes black stripes across the whole screen from right to left. invalidate starts the band at
 * the right edge, tick slides it a quarter screen left per call, and update draws it over the full
 * screen whatever the current clip.
 */
package app.effect;

import app.core.Screen;
import app.ui.render.Component;

public final class StripeBackground extends Component {
    private int offset;

    public final void invalidate() {
        this.dirty = true;
        this.offset = Screen.width;
    }

    public final void update() {
        int x = Screen.canvas.getClipX();
        int y = Screen.canvas.getClipY();
        int w = Screen.canvas.getClipWidth();
        int h = Screen.canvas.getClipHeight();
        Screen.canvas.setClip(0, 0, Screen.width, Screen.height);
        Screen.canvas.setColor(0);

        // Rows are 30 pixels high, with enough rows to cover the screen height and odd rows
        // shifted 30 pixels right. Each stripe is one and a half screens wide.
        for (int i = 0; i < Screen.height / 30 + 1; i++) {
            Screen.canvas.fillRect(this.offset + 30 * (i % 2), i * 30, Screen.width * 3 / 2, 30);
        }

        Screen.canvas.setClip(x, y, w, h);
    }

    public final void tick(long tick) {
        // The effect ends once the stripes have fully left past the left edge. On a 240-pixel
        // screen the offset starts at 240, drops by 60 per tick and reaches -360 after ten ticks.
        this.offset -= Screen.width >> 2;
        if (this.offset <= -(Screen.width * 3 / 2)) {
            this.dirty = false;
        }

    }
}
