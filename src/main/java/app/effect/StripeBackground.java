package app.effect;

import app.core.GameCanvas;
import app.ui.render.Component;

public final class StripeBackground extends Component {
    private int offset;

    public final void invalidate() {
        this.dirty = true;
        this.offset = GameCanvas.width;
    }

    public final void update() {
        int x = GameCanvas.canvas.getClipX();
        int y = GameCanvas.canvas.getClipY();
        int w = GameCanvas.canvas.getClipWidth();
        int h = GameCanvas.canvas.getClipHeight();
        // The whole screen is painted regardless of the caller's clip, which is restored
        // afterwards.
        GameCanvas.canvas.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        GameCanvas.canvas.setColor(0);

        // Rows are 30 px, with one extra to cover a partial last row. Odd rows are shifted 30 px
        // right.
        for (int i = 0; i < GameCanvas.height / 30 + 1; i++) {
            GameCanvas.canvas.fillRect(this.offset + 30 * (i % 2), i * 30, GameCanvas.width * 3 / 2, 30);
        }

        GameCanvas.canvas.setClip(x, y, w, h);
    }

    public final void tick(long tick) {
        // Slides left a quarter screen per tick until 1.5 widths past the left edge: at width 240
        // that takes 10 ticks.
        this.offset -= GameCanvas.width >> 2;
        if (this.offset <= -(GameCanvas.width * 3 / 2)) {
            this.dirty = false;
        }

    }
}
