/*
 * Animates a small two-frame sprite that wanders inside a bounded area. update flips the frame on
 * a timer and walks the position two pixels at a time toward a target. On arrival it picks a new
 * random target near the old one. draw paints the current frame, mirrored to match the walking
 * direction, from images shared by every instance.
 */
package app.board;

import app.event.core.MathUtil;
import game.platform.IImage;
import vn.me.core.BaseCanvas;
import vn.me.paint.ImageLoader;

public final class Camera {
    public int maxY;

    private int frame;

    private boolean facingRight = true;

    int x;

    int y;

    private long lastFrameTime;

    public int maxX;

    public int targetX;

    public int targetY;

    /**
     * Slot 0 holds the sprite sheet and slot 1 its horizontal mirror; the first constructor call
     * loads both and later instances reuse them.
     */
    private static IImage[] sprites = new IImage[2];

    public Camera() {
        if (sprites[0] == null) {
            sprites[0] = ImageLoader.loadImageFrom("/common.dat", 2);
            sprites[1] = MathUtil.flipHorizontal(sprites[0]);
        }
    }

    public final void draw() {
        // Each frame is a 9x8 cell, so frame 1 starts at x 9 of the sheet; it is drawn 50 pixels
        // above the stored y.
        BaseCanvas.graphics.drawRegion(sprites[facingRight ? 0 : 1], 9 * frame, 0, 9, 8, 0, this.x, this.y - 50, 0);
    }

    public final void update(long dt) {
        // The frame toggles only when more than 100 has passed since the last toggle, e.g.
        // lastFrameTime 0 and dt 150 flips the frame and stores 150.
        if (dt - this.lastFrameTime > 100) {
            this.lastFrameTime = dt;
            this.frame = (this.frame + 1) % 2;
        }
        // Once the target is reached, pick a new random one nearby
        if (MathUtil.abs(this.targetY - this.y) <= 2 && MathUtil.abs(this.targetX - this.x) <= 2) {
            this.x = this.targetX;
            this.y = this.targetY;
            // Each axis of the new target is shifted from the old one by nextRandom(40) minus 20,
            // then clamped to 0..maxX and 40..maxY.
            this.targetX += MathUtil.nextRandom(40) - 20;
            this.targetY += MathUtil.nextRandom(40) - 20;
            if (this.targetX < 0) {
                this.targetX = 0;
            }
            if (this.targetX > this.maxX) {
                this.targetX = this.maxX;
            }
            // The lower bound for y is 40, not 0; because the maxY clamp runs after it, maxY wins
            // when it is below 40.
            if (this.targetY - 40 < 0) {
                this.targetY = 40;
            }
            if (this.targetY > this.maxY) {
                this.targetY = this.maxY;
            }
        } else if (MathUtil.abs(this.targetX - this.x) > MathUtil.abs(this.targetY - this.y)) {
            // When the x gap is larger, x moves 2 pixels and sets the facing, and y moves in
            // proportion with integer division: from (0,0) toward (10,5), x becomes 2 and y gains
            // 2*5/8 = 1.
            if (this.targetX > this.x) {
                this.x += 2;
                this.facingRight = true;
            } else {
                this.facingRight = false;
                this.x -= 2;
            }
            if (this.targetX != this.x) {
                if (this.targetX > this.x) {
                    this.y += (2 * (this.targetY - this.y)) / (this.targetX - this.x);
                } else {
                    this.y += (2 * (this.y - this.targetY)) / (this.targetX - this.x);
                }
            }
        } else {
            if (this.targetY > this.y) {
                this.y += 2;
            } else {
                this.y -= 2;
            }
            if (this.targetY != this.y) {
                if (this.targetY > this.y) {
                    this.x += (2 * (this.targetX - this.x)) / (this.targetY - this.y);
                } else {
                    this.x += (2 * (this.x - this.targetX)) / (this.targetY - this.y);
                }
            }
        }
    }
}
