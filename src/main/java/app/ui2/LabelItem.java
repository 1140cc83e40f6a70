/*
 * A single-line label with an optional tiled icon. It draws in a normal or focus font and can
 * scroll text that does not fit, or slide the whole label up. updateSize derives both the
 * preferred size and the real size from both fonts and the icon tile. show() calls startScroll,
 * which measures the overflow and starts a one-second delay. After that delay, update() moves
 * scrollOffset 2 px left on each update, but only while the component sits at its target position.
 * Once the text has scrolled past the overflow, update() starts a one-second pause; when it ends
 * it resets the offset (mode 0) or sends targetY to -height (mode 1). When y reaches -height,
 * update() sets app.ui2.Screen.banner to null. While cache is set, paint and paintBackground draw
 * nothing.
 */
package app.ui2;

import app.events.InputListener;
import app.core.Screen;
import app.model.Point;
import app.ui.render.FontHolder;
import app.ui.render.Theme;
import app.ui3.TileSheet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LabelItem extends Component {

    public String text;

    public TileSheet icon;
    /**
     * Index of the tile drawn from the icon sheet; update() advances it and wraps it to 0.
     */
    public int iconFrame = 0;
    /**
     * In update(), modes 1 and 4 stop the frames from advancing; in paint, modes 2 and 4 shift the
     * icon down 2 px on every 12th frame.
     */
    public byte animMode = 0;
    public boolean animated = false;
    public int alignment = Graphics.TOP | Graphics.LEFT;

    // align icon with respect to text: 8 left of text, 4 right of text, 32 above text
    public int iconAlign = 8;
    // gap between icon and text
    private int iconGap = 2;

    /**
     * Horizontal shift of left-aligned text. It is 0 or negative, and it is added to the text x in
     * paint.
     */
    private int scrollOffset = 0;
    /**
     * Distance the text has to scroll: the overflow past the inner width in mode 0, or the full
     * text width in mode 1. Scrolling stops once scrollOffset goes below its negative.
     */
    private int textWidth = 0;
    /**
     * True while the text is scrolling. The scroll delay sets it and startPause clears it.
     */
    private boolean scrollDone = false;
  
    // label font and focus label font
    public EmoticonFont normalFont = FontHolder.Fonts;
    public EmoticonFont focusFont = FontHolder.Fonts;

    // if true text scrolls while shown
    private boolean scrollEnabled = true;
    // 0 scroll text to left
    // 1 scroll text in vertical direction
    public byte scrollMode = 0;

    // scroll timers
    private long scrollStart;
    /**
     * A delay of -1 means that timer is not running; update() sets each delay back to -1 when it
     * fires.
     */
    private long scrollDelay = -1;
    private long pauseStart;
    private long pauseDelay = -1;

    private InputListener cache;
    
    public LabelItem() {
    }

    public LabelItem(String txt) {
        // Theme mode 0 uses the small font by default.
        this(txt, Theme.themeMode == 0 ? FontHolder.small : FontHolder.Fonts);
    }

    public LabelItem(String txt, EmoticonFont normalFont) {
        this(txt, normalFont, normalFont);
    }

    private LabelItem(String txt, EmoticonFont normalFont, EmoticonFont focusFont) {
        this.normalFont = normalFont;
        // A null focus font falls back to the normal font, so both fonts are never null together
        // unless normalFont itself is null.
        this.focusFont = focusFont == null ? normalFont : focusFont;
      
        padding = Theme.iconMargin;
        setText(txt);
        centered = false;
    }

    /**
     * Size example: a text 50 px wide, a 16x16 icon, gap 2, padding 4 and border 1 give a
     * preferred width of 68 and a width of 68 + 10 = 78.
     */
    private void updateSize() {
        int labelWidth = 0;

        preferredSize.y = Math.max(normalFont.lineHeight(), focusFont.lineHeight());
        preferredSize.x = 0;

        if (text != null) {
            // Uses the wider of the two fonts so the label keeps its size when focus changes the
            // font.
            labelWidth = Math.max(normalFont.textWidth(text), focusFont.textWidth(text));

            preferredSize.x = labelWidth;
        }

        if (icon != null) {
            preferredSize.x += icon.tileWidth + iconGap;
            preferredSize.y = Math.max(icon.tileHeight, preferredSize.y);
        }

        // This overwrites any width and height set before, so setText and setFonts resize the
        // label.
        height = preferredSize.y + (padding + border) * 2;
        width = preferredSize.x + (padding + border) * 2;
    }

    public final void setText(String txt) {
        this.text = txt;
        updateSize();
    }

    public final void setFonts(EmoticonFont normalFont, EmoticonFont focusFont) {
        this.normalFont = normalFont;
        this.focusFont = focusFont == null ? normalFont : focusFont;
        updateSize();
    }

    /**
     * The whole image is used as a single tile.
     */
    public final void setIcon(Image icon) {
        if (icon != null) {
            setIcon(icon, new Point(icon.getWidth(), icon.getHeight()), false);
        }
    }

    public final void setIcon(Image icon, Point tileSize) {
        if (icon != null) {
            setIcon(icon, tileSize, false);
        }
    }

    public final void setIcon(Image icon, Point tileSize, boolean animated) {
        if (icon != null) {
            // This replaces preferredSize with the tile size only and, unlike setText, does not
            // change width or height.
            this.icon = new TileSheet(icon, tileSize.x, tileSize.y, animated);
            iconFrame = 0;
            preferredSize = new Point(tileSize.x, tileSize.y);
        }
    }

    public void paint() {
        // nothing is painted while a cache listener is set
        if (cache != null) {
            return;
        }
    	
    	int ox, oy;

        // With no icon and no text, only an empty string is drawn.
        if (icon == null && (text == null || "".equals(text))) {
            EmoticonFont font = (focused) ? focusFont : normalFont;
            ox = alignment == (Graphics.TOP | Graphics.HCENTER) ? (width >> 1) - padding : scrollOffset;
            font.drawText(Screen.canvas, "", ox, 0, alignment);
            return;
        }

        // Clip saved here, because the side-icon branch narrows it with clipRect.
        int tx = Screen.canvas.getClipX();
        int ty = Screen.canvas.getClipY();
        int tw = Screen.canvas.getClipWidth();
        int th = Screen.canvas.getClipHeight();

        if (icon != null) {
            if (text == null || "".equals(text)) {
                // With an icon and no text, the icon is centred in the inner area.
                oy = (height >> 1) - padding - border;
                oy += (animated && (animMode == 2 || animMode == 4) && Screen.frameCounter % 12 == 0) ? 2 : 0;
                icon.drawTile(Screen.canvas, iconFrame, (width >> 1) - padding - border, oy, Graphics.HCENTER | Graphics.VCENTER);
                return;
            } else if (iconAlign == 32) {
                int th1 = Math.max(normalFont.lineHeight(), focusFont.lineHeight());
                int h2 = (height - ((padding + border) << 1) - th1) >> 1;
                oy = h2;
                oy += (animated && (animMode == 2 || animMode == 4) && Screen.frameCounter % 12 == 0) ? 2 : 0;
                icon.drawTile(Screen.canvas, iconFrame, (width >> 1) - padding - border, oy, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                // Mode 4 anchors the icon's right edge at the inner width; mode 8 puts its left
                // edge at x 1.
                ox = iconAlign == 4 ? width - ((padding + border) << 1) : 1;
                oy = (animated && (animMode == 2 || animMode == 4) && Screen.frameCounter % 12 == 0) ? 2 : 0;
                icon.drawTile(Screen.canvas, iconFrame, ox, oy,
                        iconAlign == 8 ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.RIGHT);

                if (iconAlign == 8) {
                    // Narrows the clip to the text area beside the icon so scrolling text does not
                    // draw over it.
                    Screen.canvas.clipRect(icon.tileWidth, 0, width - icon.tileWidth - (padding << 1) - iconGap, height);
                } else if (iconAlign == 4) {
                    Screen.canvas.clipRect(0, 0, width - icon.tileWidth - (padding << 1) - iconGap, height);
                }
            }
        }

        EmoticonFont font;

        if (alignment == (Graphics.TOP | Graphics.RIGHT)) {
            if (icon == null) {
                font = (focused) ? focusFont : normalFont;
                // Right-aligned text is anchored at the inner right edge and lifted iconMargin
                // above the middle.
                font.drawText(Screen.canvas, text, width - (padding << 1), (height >> 1) - ((centered) ? focusFont.lineHeight() >> 1 : normalFont.lineHeight() >> 1) - Theme.iconMargin, alignment);
            } else {
                font = (focused) ? focusFont : normalFont;
                font.drawText(Screen.canvas, text, iconAlign == 8 ? width - (padding << 1)
                        : width - (padding << 1) - icon.tileWidth + iconGap,
                        (height >> 1) - ((centered) ? focusFont.lineHeight() >> 1 : normalFont.lineHeight() >> 1) - Theme.iconMargin, alignment);
            }
        } else {
            // Centred text uses the middle; with the icon on the left the text starts after the
            // icon and gap, moved by scrollOffset; in other cases x is the middle minus the text
            // width and iconMargin.
            ox = alignment == (Graphics.TOP | Graphics.HCENTER) ? (width >> 1) - padding - border :
                    (iconAlign == 8) ? scrollOffset + (icon == null ? 0 : icon.tileWidth + iconGap)
                            : (width >> 1) - ((focused) ? focusFont : normalFont).textWidth(text) - Theme.iconMargin;
            int th1 = Math.max(normalFont.lineHeight(), focusFont.lineHeight());
            // With the icon above, the text sits on the bottom inner line; otherwise it is about
            // half a line above the middle, lifted by iconMargin.
            oy = iconAlign == 32 ? height - ((border + padding) << 1) - th1
                    : (height >> 1) - ((focused) ? focusFont.lineHeight() >> 1 : normalFont.lineHeight() >> 1) - Theme.iconMargin;

            font = (focused) ? focusFont : normalFont;
            font.drawText(Screen.canvas, text, ox, oy, alignment);
        }

        // Restores the clip saved at the start of the branch above.
        Screen.canvas.setClip(tx, ty, tw, th);
    }

    public void paintBackground() {
    	if(cache != null){
    		return;
    	}
    	
        boolean isIndefinite = focused;

        // Only vertical-scroll labels fill a background, in the error colour in theme mode 0 and a
        // fixed blue otherwise; mode 0 draws none.
        if (scrollMode == 1) {
            if (Theme.themeMode == 0) {
                Screen.canvas.setColor(Theme.colorError);
            } else {
                Screen.canvas.setColor(0x0C3E88);
            }
          
            Screen.canvas.fillRect(0, 0, width, height);
        }
    }

    public final void startScroll() {
        // Measured in the focus font, so the overflow follows that font even when the label is not
        // focused.
        int textWidth = focusFont.textWidth(text);
        if (scrollMode == 0) {
            // Overflow example: a text 300 px wide in a label 200 px wide with padding 4 and no
            // icon gives 300 - 192 = 108. Centred alignment (value 1, Graphics.HCENTER) leaves the
            // icon out.
            this.textWidth = textWidth - (width - (padding << 1) -
                    (icon == null || alignment == 1 ? 0 : iconGap + icon.tileWidth));
        } else {
            this.textWidth = textWidth;
        }

        // Text that fits, or a label with no width, never starts the scroll timer.
        if (this.textWidth > 0 && width > 0) {
            scrollStart = System.currentTimeMillis();
            scrollDelay = 1000;
        }
    }

    /**
     * Clears scrollDone so scrolling stops until the pause ends and a new delay is started.
     */
    private void startPause(int delay) {
        scrollDone = false;
        pauseStart = System.currentTimeMillis();
        pauseDelay = delay;
    }

    public void update() {
        super.update();

        long m = System.currentTimeMillis();

        // After the start delay, scrolling begins.
        if (scrollDelay != -1 && m - scrollStart >= scrollDelay) {
            scrollDelay = -1;
            scrollDone = true;
        }

        // When the pause ends, a horizontal label jumps back to its start, and a vertical label is
        // sent up by its own height.
        if (pauseDelay != -1 && m - pauseStart >= pauseDelay) {
            pauseDelay = -1;
            if (scrollMode == 1) {
                targetY = -height;
            } else {
                scrollOffset = 0;
            }
        }

        // Scrolls only while the label is at rest at its target position, 2 px per update. With an
        // overflow of 108, the 55th step (-110) is the first to pass -108 and starts the pause.
        if (scrollDone && y == targetY && x == targetX) {
            scrollOffset -= 2;
            if (scrollOffset < -textWidth) {
                startPause(1000);
            }
        }

        // Once the label has moved fully above y 0, it clears the shared banner reference.
        if (y <= -height) {
            app.ui2.Screen.banner = null;
        }

        // Animated icons step one frame every third global frame.
        if (Screen.frameCounter % 3 == 0 && icon != null && animated &&
                animMode != 1 &&
                animMode != 4) {
            iconFrame++;
            if (iconFrame >= icon.tileCount) {
                iconFrame = 0;
            }
        }
    }

    public void show() {
        super.show();
        if (scrollEnabled) {
            // Measures the overflow again each time the label is shown, in case the text or size
            // changed.
            startScroll();
        }
    }

    public void hide() {
        super.hide();
        if (scrollEnabled) {
            if (scrollDone) {
                // A zero pause takes effect on the next update, which resets the offset (mode 0)
                // or sends the label up (mode 1).
                startPause(0);
            }
        }
    }
}
