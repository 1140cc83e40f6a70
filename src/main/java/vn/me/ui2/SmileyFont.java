/*
 * Bitmap text renderer that measures, draws and word-wraps strings, replacing emoticon codes with
 * smiley images. Glyphs are cut from one image by looking up each character in charMap, with
 * widths taken from charWidths and charSpacing placed between neighbours. When an IFont is set,
 * measuring and drawing go to it instead. The smiley codes are shared static state: a code's index
 * selects a smileySize-wide cell of smileySheet, and textWidth and drawText split the text at a
 * found code and recurse on the pieces. wrapText builds on textWidth, so smileys count toward line
 * width.
 */
package vn.me.ui2;

import game.platform.IFont;
import game.platform.IGraphics;
import game.platform.IImage;

import java.util.Vector;

import vn.me.paint.ImageCache;

public final class SmileyFont {

    /**
     * Order matters: a code's index is the column of its image in smileySheet, and the first code
     * in this list that occurs anywhere in the text is handled first, not the leftmost one.
     */
    public static String[] smileyCodes = { ":D", ":P", ":)", ":@", "(c)", "/--", "(w)", "(b)", ":(", "(d)", "(s)", "8|", "(y)",
        "(n)", ":*", "U-", "(l)", ":S", "(?)", ":zZ", "(B)", "(h)", "(u)", "@^", "@-" };
    public static int smileySize;
    private static String[] smileyNames = null;
    private static IImage[] smileyImages = null;
    public static boolean smileysEnabled = true;
    public static IImage smileySheet;
    private IImage fontImage;
    private String charMap;
    private byte[] charWidths;
    private int[] charX;
    private int charHeight;
    private int charSpacing;
    private boolean fixedWidth = true;
    private IFont font;

    /**
     * Shares the source's charMap and charWidths arrays and draws with a recolored copy of its
     * glyph image; charX is not copied and font stays unset.
     */
    public SmileyFont(SmileyFont source, int color) {
        charMap = source.charMap;
        this.charWidths = source.charWidths;
        charHeight = source.charHeight;
        charSpacing = source.charSpacing;
        fontImage = ImageCache.recolorImage(source.fontImage, color);
    }

    public SmileyFont(String charMap, byte[] charWidths, int charHeight, IImage fontImage, int charSpacing) {
        this.charMap = charMap;
        this.charWidths = charWidths;
        this.charHeight = charHeight;
        this.charSpacing = charSpacing;
        this.fontImage = fontImage;
    }

    /**
     * Bit 8 of flags right-aligns the text at x and bit 1 centers it on x; bit 2 is cleared before
     * any drawing.
     */
    public final void drawText(IGraphics graphics, String text, int x, int y, int flags) {
        int drawX;
        int length;
        // each pass draws the text before the first smiley and the smiley, then rescans the rest
        scan:
        while (true) {
            drawX = x;
            length = text.length();
            if ((flags & 8) > 0) {
                drawX = x - textWidth(text);
            } else if ((flags & 1) > 0) {
                drawX = x - (textWidth(text) >> 1);
            }
            if ((flags & 2) > 0) {
                flags ^= 2;
            }
            if (smileysEnabled && smileySheet != null) {
                for (int index = 0; index < smileyCodes.length; index++) {
                    String code = smileyCodes[index];
                    int pos;
                    // Example: "hi :) there" draws "hi " with flags 20, then the :) cell from the
                    // sheet just after that text at half the text height with anchor 6, then loops
                    // with x just past the smiley, flags 20 and text " there".
                    if ((pos = text.indexOf(code)) >= 0) {
                        String before = text.substring(0, pos);
                        String after = text.substring(pos + code.length(), text.length());
                        drawText(graphics, before, drawX, y, 20);
                        int beforeWidth = textWidth(before);
                        IImage sheet = smileySheet;
                        int sx = index * smileySize;
						int size  = smileySize;
                        graphics.drawRegion(sheet, sx, 0, size, size, 0, drawX + beforeWidth, y + (textHeight() >> 1), 6);
                        int nextX = smileySize + drawX + beforeWidth;
						flags = 20;
						x=nextX;
						text=after;
						continue scan;
                    }
                }
            }
            // Named smiley images are a second, optional set, checked only after no sheet code
            // matched; each image's own width advances x.
            if (smileyImages == null || smileyNames == null) {
				break;
            }
            for (int index = 0; index < smileyNames.length; index++) {
               String name = smileyNames[index];
                    int pos;
                    if ((pos = text.indexOf(name)) >= 0) {
                        String before = text.substring(0, pos);
                        String after = text.substring(pos + name.length(), text.length());
                        drawText(graphics, before, drawX, y, 20);
                        int beforeWidth = textWidth(before);
                        graphics.drawImage(smileyImages[index], drawX + beforeWidth, y + (textHeight() >> 1), 6);
                        int nextX = smileyImages[index].getWidth() + drawX + beforeWidth;
						flags = 20;
						x=nextX;
						text=after;
						continue scan;
                    }

            }
			break;
        }
        if (font == null) {
            for (int index = 0; index < length; index++) {
                int pos;
                // Characters missing from charMap are drawn and measured as glyph 0.
                if ((pos = charMap.indexOf(text.charAt(index))) == -1) {
                    pos = 0;
                }
                if (pos >= 0) {
                    // In fixed-width layout the glyphs are stacked vertically in fontImage, with
                    // glyph pos starting at row pos * charHeight.
                    if (fixedWidth) {
                        graphics.drawRegion(fontImage, 0, pos * charHeight, this.charWidths[pos], charHeight, 0, drawX, y, 20);
                    } else {
                        graphics.drawRegion(fontImage, charX[pos], 0, this.charWidths[pos], charHeight, 0, drawX, y, 20);
                    }
                }
                // Spacing goes between glyphs only, never after the last one.
                drawX += this.charWidths[pos] + (index < length - 1 ? charSpacing : 0);
            }
        } else {
            graphics.setFont(font);
            graphics.drawString(text, x, y, flags);
        }
    }

    /**
     * Both branches draw with flags 0, so no alignment bit is set and x is the left edge.
     */
    public final void drawTextAt(IGraphics graphics, String text, int x, int y) {
        if (font == null) {
            drawText(graphics, text, x, y, 0);
        } else {
            graphics.setColor(20);
            drawText(graphics, text, x, y, 0);
        }
    }

    /**
     * Splits at the first listed smiley code and counts smileySize for it, recursing on both
     * sides; named smiley images are not measured here. Any exception while measuring prints the
     * text and yields 0.
     */
    public final int textWidth(String text) {
        try {
            if (smileysEnabled && smileySheet != null && smileyCodes != null) {
                for (int index = 0; index < smileyCodes.length; index++) {
                    String code = smileyCodes[index];
                    int pos;
                    if ((pos = text.indexOf(code)) >= 0) {
                        String before = text.substring(0, pos);
                        String after = text.substring(pos + code.length(), text.length());
                        return 0 + textWidth(before) + smileySize + textWidth(after);
                    }
                }
            }
            if (font == null) {
                int width = 0;
                int length = text.length();
                for (int index = 0; index < length; index++) {
                    int pos;
                    if ((pos = charMap.indexOf(text.charAt(index))) == -1) {
                        pos = 0;
                    }
                    // Example: with every glyph 5 wide and charSpacing 1, "abc" measures 5 + 1 + 5
                    // + 1 + 5 = 17.
                    width += this.charWidths[pos] + (index < length - 1 ? charSpacing : 0);
                }
                return width;
            } else {
                return font.stringWidth(text);
            }
        } catch (Exception ex) {
            System.out.println(text);
            return 0;
        }
    }

    /**
     * Greedy wrap: each line grows one character at a time while it fits maxWidth, breaks at the
     * last space seen or at a newline, and splits mid-word only when no space fits. Example with
     * room for five characters: "hello world" overflows at the space, so "hello" is cut there; the
     * next pass starts at the space, runs to the end and trims to "world".
     */
    public final String[] wrapText(String text, int maxWidth) {
        Vector lines = new Vector();
        int pos = 0; // current character position
        int length = text.length(); // total length of text
        int lineStart = 0; // start position of the current line

        while (pos < length) {
            int end = pos; // temporary position to test line width
            int breakAt = -1; // position to break line at a space or newline

            // check each character to see if the line is too wide
            while (end < length) {
                // check if the line width (including next character) fits
                if (textWidth(text.substring(pos, end + 1)) <= maxWidth) {
                    // if character is a space, mark as break point
                    if (text.charAt(end) == ' ') {
                        breakAt = end;
                    } // if character is newline, mark as break point
                    else if (text.charAt(end) == '\n') {
                        breakAt = end;
                        break;
                    }
                    end++;
                } else {
                    // if line is too wide, break at last space or at current position (after it if not even one character fits)
                    if (breakAt == -1) {
                        breakAt = end == pos ? end + 1 : end;
                    }
                    break;
                }
            }

            // if we reached the end, or we didn't find a break point, use current position
            if (end == length || breakAt <= pos) {
                breakAt = end;
            }

            // add the line to the vector
            lines.addElement(text.substring(lineStart, breakAt).trim());

            pos = breakAt; // start position for the next line is the break position

            // skip a newline after breaking
            if (pos >= 0 && pos < length && text.charAt(pos) == '\n') {
                pos++;
            }
            lineStart = pos; // start new line from the updated position
        }

        // convert the vector to a String array and return
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Line height used for layout: the bitmap glyph height, or the IFont's height when one is set.
     */
    public final int textHeight() {
        if (font == null) {
            return charHeight;
        } else {
            return font.getHeight();
        }
    }

}
