package app.game.sprite;

import javax.microedition.lcdui.Image;

import app.ui3.Command2;

/**
 * Holds one menu sprite's current position, its home and target offsets, and the command, label or
 * image it shows.
 */
public final class Sprite
{
    // 4 sprites × 4 values: [homeX, homeY, targetX, targetY]
    private static byte[][] LAYOUT_SMALL = {
        { 0,  -5,   0, -20 }, // top
        { 5,   0,  25,   0 }, // right
        { 0,   5,   0,  20 }, // bottom
        { -5,  0, -25,   0 }  // left
    };

    /**
     * Same row order as LAYOUT_SMALL, with offsets farther from the centre. For example, the top
     * sprite rests at (0, -15) and moves toward (0, -35).
     */
    private static byte[][] LAYOUT_LARGE = {
        { 0,  -15,   0, -35 }, // top
        { 15,  0,   45,   0 }, // right
        { 0,   15,   0,  35 }, // bottom
        { -15, 0,  -45,   0 }  // left
    };

    // ─── Position ─────────────────────────────────────────────────
    int x;          // Current X position
    int y;          // Current Y position
    private int homeX;   // Original/home X position
    private int homeY;   // Original/home Y position
    int targetX;    // Target X for animation
    int targetY;    // Target Y for animation

    // ─── Content ──────────────────────────────────────────────────
    byte state;
    public Command2 item;
    Image image;
    String label;

    // Visual state
    public boolean selected = false;
    public boolean enabled = true;
    public byte visible;

    // =============================================================
    // Methods
    // =============================================================

    /** Configure as text item sprite. */
    public final void setItem(Command2 cmd) {
        // State 1 marks a text sprite and state 0 an image sprite. Both setters re-enable the
        // sprite.
        state = 1;
        enabled = true;
        item = cmd;
        label = cmd.label;
    }

    /** Configure as image item sprite. */
    public final void setImageItem(Image img, Command2 cmd) {
        state = 0;
        enabled = true;
        image = img;
        item = cmd;
    }

    // ─── Layout Configuration ─────────────────────────────────────

    /**
     * Apply layout: 0 selects the large offsets, 2 the small ones;
     * any other value keeps the current offsets.
     */
    public static void applyLayout(Sprite[] sprites, int layout) {
        int i;
        // Expects at least four sprites. Index i uses row i of the table: top, right, bottom,
        // left.
        if (layout == 0) {
            for (i = 0; i < 4; i++) {
                sprites[i].homeX   = LAYOUT_LARGE[i][0];
                sprites[i].homeY   = LAYOUT_LARGE[i][1];
                sprites[i].targetX = LAYOUT_LARGE[i][2];
                sprites[i].targetY = LAYOUT_LARGE[i][3];
            }
        } else if (layout == 2) {
            for (i = 0; i < 4; i++) {
                sprites[i].homeX   = LAYOUT_SMALL[i][0];
                sprites[i].homeY   = LAYOUT_SMALL[i][1];
                sprites[i].targetX = LAYOUT_SMALL[i][2];
                sprites[i].targetY = LAYOUT_SMALL[i][3];
            }
        }
        // Runs for every layout value. Even when the offsets are kept, all four sprites snap back
        // to home and become visible.
        for (i = 0; i < 4; i++) {
            Sprite sprite = sprites[i];
            sprite.x = sprite.homeX;
            sprite.y = sprite.homeY;
            sprites[i].visible = (byte)1;
        }
    }
}
