/*
 * Shows a short text, an image or both, floating upward for three seconds. The constructor picks
 * one of four drawing kinds from which of text, image and tile sheet are given, and centres the
 * label on the given x. invalidate must then start the clock: tick moves the label up, animates
 * the tile and clears the dirty flag when time runs out, while update draws it, blinking when
 * asked. A label built from a TileHighlight follows that tile through the world scroll offsets.
 */
package app.effect;

import app.farm.world.Assets;
import app.farm.world.WorldScene;
import app.game.sprite.TileHighlight;
import app.ui.render.Component;
import app.core.Screen;
import app.ui3.TileSheet;

import javax.microedition.lcdui.Image;

public final class FloatingLabel extends Component {
    private long startTime;
    private int x;
    private int y;
    private int width;
    private String text;
    private Image image;
    private TileSheet icon;
    private long lastFrameTime;
    private int frame;
    /**
     * Drawing kind: 0 is text only, 1 text with an image, 2 an image only, 3 text with an animated
     * tile.
     */
    private byte kind;
    public boolean rising = true;
    private long blinkTime;
    public boolean blinking = false;
    private TileHighlight anchor;

    public FloatingLabel(TileHighlight highlight, String text, Image image, TileSheet icon) {
        // Starts from the highlight's origin, then replaces y with the tile's top on screen: the
        // origin plus the scene's vertical offset minus the tile height.
        this(highlight.originX, highlight.originY, text, image, icon);
        this.anchor = highlight;
        if (this.anchor != null) {
            this.y = this.anchor.originY + WorldScene.offsetY - this.anchor.height;
        }
    }

    public FloatingLabel(int x, int y, Image image) {
        this.x = x;
        this.y = y;
        this.image = image;
        this.kind = 2;
    }

    public FloatingLabel(int x, int y, String text, Image image, TileSheet icon) {
        this.image = image;
        this.icon = icon;
        this.text = text != null ? text : "";
        int extra = 0;
        // An image takes precedence over a tile sheet when both are given. width covers the text
        // plus the image or tile width, and x moves left by half of it so the label is centred.
        if (this.image == null && this.icon == null) {
            this.kind = 0;
        } else if (this.image != null) {
            extra = this.image.getWidth();
            this.kind = 1;
        } else if (this.icon != null) {
            extra = this.icon.tileWidth;
            this.kind = 3;
        }

        this.width = Assets.TextDrawer.textWidth(this.text) + extra;
        this.x = x - (this.width >> 1);
        // stack above labels that are already queued
        this.y = y - (app.ui2.Screen.tasks.size() + 1 << 3);
    }

    public final void invalidate() {
        super.invalidate();
        // Both timers start here. Before this call startTime is 0, so the first tick would end the
        // label at once.
        this.blinkTime = this.startTime = System.currentTimeMillis();
    }

    public final void update() {
        if (this.blinking) {
            int time;
            // While blinking, each 300 ms period draws for the first 200 ms and skips drawing for
            // the rest.
            if ((time = (int) (System.currentTimeMillis() - this.blinkTime)) > 300) {
                this.blinkTime = System.currentTimeMillis();
            } else if (time > 200) {
                return;
            }
        }

        switch (this.kind) {
            case 0:
                Assets.TextDrawer.drawText(Screen.canvas, this.text, this.x + (this.width >> 1), this.y, 17);
                break;
            case 1:
                Assets.TextDrawer.drawText(Screen.canvas, this.text, this.x, this.y, 20);
                // Anchor 24 (RIGHT | TOP) puts the image's right edge at x + width, right after
                // the text. Raising it by half the height difference centres it on the text line.
                Screen.canvas.drawImage(this.image, this.x + this.width, this.y - (this.image.getHeight() - Assets.TextDrawer.lineHeight() >> 1), 24);
                break;
            case 2:
                Screen.canvas.drawImage(this.image, this.x, this.y, 0);
                break;
            case 3:
                Assets.TextDrawer.drawText(Screen.canvas, this.text, this.x, this.y, 20);
                this.icon.drawTile(Screen.canvas, this.frame, this.x + this.width, this.y - (this.icon.tileHeight - Assets.TextDrawer.lineHeight() >> 1), 24);
        }

    }

    public final void tick(long tick) {
        long time;
        // After three seconds only the dirty flag is cleared. Before that, the label rises 2
        // pixels per tick when rising is set.
        if ((time = System.currentTimeMillis()) - this.startTime > 3000L) {
            this.dirty = false;
        } else {
            if (this.rising) {
                this.y -= 2;
            }

            if (this.kind == 3 && time - this.lastFrameTime > 200L) {
                this.lastFrameTime = time;
                if (++this.frame >= this.icon.tileCount) {
                    this.frame = 0;
                }
            }

            if (this.anchor != null) {
                // An anchored label recomputes x from the tile and the horizontal scroll offset
                // every tick, so it stays centred over the tile; y is not recomputed.
                this.x = this.anchor.originX + WorldScene.offsetX - (this.width >> 1);
            }

        }
    }
}
