package app.game.sprite;

import app.core.Screen;
import app.farm.world.Assets;

/**
 * A small speech bubble with word-wrapping and a pointer tail.
 * Uses Assets.font and Assets.uiSheet for rendering.
 */
public final class SpeechBubble
{
    // ─── Dimensions ───────────────────────────────────────────────
    public int width;                // bubble pixel width
    public int height;               // bubble pixel height

    // ─── Content ──────────────────────────────────────────────────
    private String[] lines;                // wrapped text lines
    private int lineHeight;                // height per line in pixels

    // =============================================================
    // Text
    // =============================================================

    /** Sets the bubble text and auto-sizes with word-wrapping. */
    public final void setText(String text)
    {
        // One pixel less than the font's line height, so wrapped lines sit slightly tighter.
        this.lineHeight = Assets.font.lineHeight() - 1;
        this.width = Assets.font.textWidth(text);

        // Text up to 80 px wide stays on one line. Only wider text goes through the width search
        // and wrapping.
        if (this.width > 80) {
            // Estimate optimal width to fit within ~2 lines
            for (int test = this.width; test >= 40; test -= 10) {
                // Tries widths from the full width down to 40 in steps of 10. For width 200 and
                // lineHeight 12, test 90 gives 90/(2400/90)=3 and test 80 gives 80/30=2, so
                // wrapping uses 80. If no test passes, the full width is kept.
                if (test / (this.width * lineHeight / test) <= 2) {
                    this.width = test;
                    break;
                }
            }
            lines = Assets.font.wrapText(text, this.width);
            // Width is recomputed from the widest wrapped line, which can be narrower than the
            // wrap width.
            this.width = 0;
            for (int i = 0; i < lines.length; i++) {
                int lw = Assets.font.textWidth(lines[i]);
                if (this.width < lw) this.width = lw;
            }
            height = lines.length * lineHeight + 8;
        } else {
            lines = new String[1];
            lines[0] = text;
            height = lineHeight + 10;
        }
        // Widths under 30 become a flat 40. Others get 10 px of padding, so 30 gives 40 and 70
        // gives 80.
        this.width = (this.width < 30) ? 40 : this.width + 10;
    }

    // =============================================================
    // Drawing
    // =============================================================

    /** Draws the bubble at world position (x, y). With center=true the pointer tail is drawn at the middle. */
    public final void paint(int x, int y, boolean center)
    {
        // Nothing is drawn until setText has run.
        if (lines == null) return;

        // Centres the bubble on x. Its bottom sits 6 px above y, leaving room for the tail.
        int drawX = x - (width >> 1);
        int drawY = y - height - 6;

        // Everything until the reverse translate is in bubble-local coordinates. Returning early
        // would leave the canvas shifted.
        Screen.canvas.translate(drawX, drawY);
        Screen.canvas.setColor(15987183); // Interior fill color
        Screen.canvas.fillRect(2, 2, width - 4, height - 4);

        for (int i = 0; i < lines.length; i++) {
            if (i < lines.length) {
                // Anchor 17 is HCENTER|TOP, so each line is centred on the bubble's middle.
                Assets.font.drawText(Screen.canvas, lines[i], width >> 1, 2 + i * lineHeight, 17);
            }
        }

        if (center) {
            drawFrame(width, height, width >> 1);
        } else {
            // Any value of 0 or less suppresses the tail.
            drawFrame(width, height, -1);
        }

        Screen.canvas.translate(-drawX, -drawY);
    }

    // =============================================================
    // Frame
    // =============================================================

    private static void drawFrame(int w, int h, int tailPointX)
    {
        // Outer border (black)
        Screen.canvas.setColor(0);
        // Edges stop 3 px short of each corner. The 2x2 corner regions from the sheet fill those
        // gaps.
        Screen.canvas.drawLine(3, 0, w - 4, 0);
        Screen.canvas.fillRect(0, 3, 1, h - 6);
        Screen.canvas.fillRect(3, h - 1, w - 6, 1);
        Screen.canvas.fillRect(w - 1, 3, 1, h - 6);

        // Inner highlight (white)
        Screen.canvas.setColor(16777215);
        Screen.canvas.drawLine(3, 1, w - 4, 1);
        Screen.canvas.fillRect(1, 3, 1, h - 6);
        Screen.canvas.fillRect(3, h - 2, w - 6, 1);
        Screen.canvas.fillRect(w - 2, 3, 1, h - 6);

        // Corners
        Screen.canvas.drawRegion(Assets.uiSheet.bubbleImage, 0, 0, 2, 2, 0, 1, 1, 0);
        Screen.canvas.drawRegion(Assets.uiSheet.bubbleImage, 2, 0, 2, 2, 0, w - 3, 1, 0);
        Screen.canvas.drawRegion(Assets.uiSheet.bubbleImage, 0, 2, 2, 2, 0, 1, h - 3, 0);
        Screen.canvas.drawRegion(Assets.uiSheet.bubbleImage, 2, 2, 2, 2, 0, w - 3, h - 3, 0);

        // Pointer tail
        if (tailPointX > 0) {
            // The 5x7 tail is anchored by its top centre and starts 2 px above the bottom, so it
            // covers the border there.
            Screen.canvas.drawRegion(Assets.uiSheet.bubbleImage, 0, 4, 5, 7, 0, tailPointX, h - 2, 17);
        }
    }

    // =============================================================
    // Utility
    // =============================================================

    /** Draws a simple bordered colored box. */
    public static void drawBox(int fillColor, int x, int y, int w, int h)
    {
        // Same frame as the bubble but never with a tail. The caller's translation is restored
        // afterwards.
        Screen.canvas.translate(x, y);
        Screen.canvas.setColor(fillColor);
        Screen.canvas.fillRect(2, 2, w - 4, h - 4);
        drawFrame(w, h, -1);
        Screen.canvas.translate(-x, -y);
    }
}
