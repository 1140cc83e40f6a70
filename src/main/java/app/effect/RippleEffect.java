/*
 * Animates bursts of ten points flying out from a random centre, each drawn as a HudRenderer
 * spinner. tick advances a shared step and update draws every point at that step. When the bursts
 * end, the effect clears its dirty flag and may open a Dialog with the stored message.
 */
package app.effect;

import app.chat.ui.HudRenderer;
import app.core.Screen;
import app.ui.render.Component;
import app.ui2.Dialog;

import java.util.Random;

public final class RippleEffect extends Component {
    private int step;
    private int[] xs;
    private int[] ys;
    private int centerX;
    private int centerY;
    private long lastTime;
    private int cycles;
    private String message;

    public RippleEffect(String message) {
        this.reset();
        this.message = message;
    }

    private void reset() {
        this.step = 0;
        this.xs = new int[10];
        this.ys = new int[10];
        Random random = new Random();
        // nextInt can be negative, so the remainder lies between -(centerX - 21) and centerX - 21,
        // keeping the centre at least 20 pixels from each edge. Points lie within 49 pixels of it
        // on each axis.
        this.centerX = random.nextInt() % (Screen.centerX - 20) + Screen.centerX;
        this.centerY = random.nextInt() % (Screen.centerY - 20) + Screen.centerY;

        for (int i = 0; i < 10; i++) {
            this.xs[i] = random.nextInt() % 50 + this.centerX;
            this.ys[i] = random.nextInt() % 50 + this.centerY;
        }
    }

    public final void update() {
        for (int i = 0; i < 10; i++) {
            // Each point is step tenths of the way from the centre to its target: step 0 draws
            // them all at the centre, step 10 at their targets.
            int px = this.centerX + (this.xs[i] - this.centerX) * this.step / 10;
            int py = this.centerY + (this.ys[i] - this.centerY) * this.step / 10;
            HudRenderer.drawSpinner(Screen.canvas, px, py);
        }
    }

    public final void tick(long tick) {
        // The step advances on every tick not earlier than the last one. A burst resets on step
        // 11, and the effect ends when cycles passes 5, which happens on the sixth reset.
        if (tick - this.lastTime >= 0L) {
            this.lastTime = tick;
            this.step++;
            // after ten steps a new burst starts; after five bursts the next screen is shown
            if (this.step > 10) {
                this.reset();
                this.cycles++;
                if (this.cycles > 5) {
                    this.dirty = false;
                    // a null text (the bet game's win) shows nothing after the bursts
                    if (this.message != null)
                        Dialog.show(this.message);
                }
            }
        }
    }
}
