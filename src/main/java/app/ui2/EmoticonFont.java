/*
 * Draws and measures text with a bitmap glyph sheet, replacing emoticon codes in the text with
 * cells of a shared smiley sheet or with registered sprite images. drawText and textWidth both
 * split the text at a code that occurs in it, handle the part before it recursively and carry on
 * with the rest, so a code's position in smileyCodes decides which one is taken when several
 * appear. Each glyph's index in charset picks its row in the sheet and its entry in glyphWidths.
 * wrapText builds lines on textWidth, and the short wrappers at the end only forward to these
 * methods.
 */
package app.ui2;

import app.ui.render.GradientPainter;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EmoticonFont {

    /**
     * Index i is the column of cell i in smileySheet, each smileySize wide; codes are tried in
     * this order, so an earlier code wins when two occur in one string.
     */
    public static String[] smileyCodes = {":D", ":P", ":)", ":@", "(c)", "/--", "(w)", "(b)", ":(", "(d)", "(s)",
            "8|", "(y)", "(n)", ":*", "U-", "(l)", ":S", "(?)", ":zZ", "(B)", "(h)", "(u)", "@^", "@-"};
    public static int smileySize;
    private static String[] imageCodes = null;
    private static Image[] imageSprites = null;
    public static boolean useSmileys = true;
    public static Image smileySheet;
    private Image glyphSheet;
    private String charset;
    private byte glyphWidths[];
    private int glyphOffsets[];
    private int glyphHeight;
    private int spacing;
    private boolean proportional;
    private Font font;

    /**
     * Takes the same charset and widths arrays and metrics as source and only a recoloured copy of
     * its glyph sheet, so both fonts lay out text identically.
     */
    public EmoticonFont(EmoticonFont source, int color) {
        proportional = true;
        font = null;
        charset = source.charset;
        glyphWidths = source.glyphWidths;
        glyphHeight = source.glyphHeight;
        spacing = source.spacing;
        glyphSheet = GradientPainter.recolorImage(source.glyphSheet, color);
    }

    /**
     * Glyph j sits at y = j * height in image and is widths[j] wide; gap goes between adjacent
     * glyphs but not after the last.
     */
    public EmoticonFont(String chars, byte widths[], int height, Image image, int gap) {
        proportional = true;
        font = null;
        charset = chars;
        glyphWidths = widths;
        glyphHeight = height;
        spacing = gap;
        glyphSheet = image;
    }

    public final void drawText(Graphics g, String text, int x, int y, int anchor) {
        int posX;
        int length;
        // every drawn emoticon restarts the layout with the text after it
        restart: while (true) {
            posX = x;
            length = text.length();
            // Anchor bit 8 right-aligns and bit 1 centres horizontally, both on the full width
            // including emoticons; bit 2 is cleared, and glyphs are drawn with y as their top.
            if ((anchor & 8) > 0)
                posX = x - textWidth(text);
            else if ((anchor & 1) > 0)
                posX = x - (textWidth(text) >> 1);
            if ((anchor & 2) > 0)
                anchor ^= 2;
            if (useSmileys && smileySheet != null)
                for (int code = 0; code < smileyCodes.length; code++) {
                    String token;
                    int pos;
                    // indexOf finds the code anywhere, not the earliest code in the text: in
                    // "(y):D" the :D is handled first because it comes first in smileyCodes, and
                    // (y) is then drawn by the recursive call on the part before it.
                    if ((pos = text.indexOf(token = smileyCodes[code])) >= 0) {
                        String before = text.substring(0, pos);
                        String after = text.substring(pos + token.length(), text.length());
                        drawText(g, before, posX, y, 20);
                        pos = textWidth(before);
                        // Anchor 6 is LEFT|VCENTER, so the cell is centred half a line below y, on
                        // the middle of the glyph row.
                        g.drawRegion(smileySheet, code * smileySize, 0, smileySize, smileySize, 0, posX + pos,
                                y + (lineHeight() >> 1), 6);
                        // The rest restarts left-aligned right after the cell: e.g. posX 10, a 30
                        // px wide prefix and smileySize 16 give x = 56.
                        x = smileySize + posX + pos;
                        anchor = 20;
                        text = after;
                        continue restart;
                    }
                }

            // Sprite codes are searched only once no smiley code is left in the text, and only
            // when both sprite arrays exist.
            if (imageSprites == null || imageCodes == null)
                break;
            for (int code = 0; code < imageCodes.length; code++) {
                String token;
                int pos;
                if ((pos = text.indexOf(token = imageCodes[code])) >= 0) {
                    String before = text.substring(0, pos);
                    String after = text.substring(pos + token.length(), text.length());
                    drawText(g, before, posX, y, 20);
                    pos = textWidth(before);
                    g.drawImage(imageSprites[code], posX + pos, y + (lineHeight() >> 1), 6);
                    x = imageSprites[code].getWidth() + posX + pos;
                    anchor = 20;
                    text = after;
                    continue restart;
                }
            }
            break;
        }
        if (font == null) {
            for (int i = 0; i < length; i++) {
                int j;
                // A character missing from charset is drawn and measured as glyph 0.
                if ((j = charset.indexOf(text.charAt(i))) == -1)
                    j = 0;
                if (j >= 0)
                    if (proportional)
                        g.drawRegion(glyphSheet, 0, j * glyphHeight, glyphWidths[j], glyphHeight, 0, posX, y, 20);
                    else
                        g.drawRegion(glyphSheet, glyphOffsets[j], 0, glyphWidths[j], glyphHeight, 0, posX, y, 20);
                // Spacing goes between glyphs only: two glyphs 5 and 6 wide with spacing 1 take 5
                // + 1 + 6 = 12 px.
                posX += glyphWidths[j] + (i < length - 1 ? spacing : 0);
            }

        } else {
            g.setFont(font);
            g.drawString(text, x, y, anchor);
        }
    }

    public final void drawText(Graphics g, String text, int x, int y) {
        if (font == null)
            drawText(g, text, x, y, 0);
        else {
            g.setColor(20);
            drawText(g, text, x, y, 0);
        }
    }

    /**
     * Splits on smiley codes like drawText: width(before) + smileySize + width(after), e.g. "a:)b"
     * with 5 px glyphs and smileySize 16 gives 5 + 16 + 5 = 26. Sprite codes are not looked for
     * here. Any exception prints the string and gives 0.
     */
    public final int textWidth(String s) {
        try {
            if (useSmileys && smileySheet != null && smileyCodes != null)
                for (int i = 0; i < smileyCodes.length; i++) {
                    String code;
                    int j;
                    if ((j = s.indexOf(code = smileyCodes[i])) >= 0) {
                        String before = s.substring(0, j);
                        String after = s.substring(j + code.length(), s.length());
                        j = 0 + textWidth(before);
                        j = j + smileySize + textWidth(after);
                        return j;
                    }
                }

            if (font == null) {
                int i = 0;
                for (int j = s.length(), l = 0; l < j; l++) {
                    int k;
                    if ((k = charset.indexOf(s.charAt(l))) == -1)
                        k = 0;
                    i += glyphWidths[k] + (l < j - 1 ? spacing : 0);
                }

                return i;
            } else {
                return font.stringWidth(s);
            }
        } catch (Exception e) {
            System.out.println(s);
        }
        return 0;
    }

    /**
     * Greedy wrap: each line grows while the next prefix still fits in maxWidth, then breaks after
     * the last space seen, or at a newline; a line keeps its first character even when it is wider.
     * Lines are trimmed.
     */
    public final String[] wrapText(String s, int maxWidth) {
        Vector vector = new Vector();
        int start = 0;
        int length = s.length();
        int lineStart = 0;
        while (start < length) {
            int breakAt = -1;
            int end = start;
            // The end == start case lets a line take its first character even when that alone is
            // too wide, so every pass advances.
            for (; end < length && (end == start || textWidth(s.substring(start, end + 1)) <= maxWidth); end++)
                if (s.charAt(end) == ' ')
                    breakAt = end;
                else if (s.charAt(end) == '\n') {
                    breakAt = end;
                    break;
                }

            // Breaks at breakAt only when text remains and the break lies past start: for "ab cd"
            // with four characters fitting, the scan stops at end 4 with breakAt 2, giving "ab";
            // the next pass starts at the space, runs to the end and trims " cd" to "cd".
            start = end != length && breakAt > start ? breakAt : end;
            vector.addElement(s.substring(lineStart, start).trim());
            // A newline that ended the line is skipped so it does not begin the next one.
            if (start >= 0 && start < length && s.charAt(start) == '\n')
                start++;
            lineStart = start;
        }
        String lines[] = new String[vector.size()];
        vector.copyInto(lines);
        return lines;
    }

    // other spellings of drawText, textWidth and lineHeight that callers use
    public final void draw(Graphics g, String text, int x, int y, int anchor) {
        drawText(g, text, x, y, anchor);
    }

    public final void draw(Graphics g, String text, int x, int y) {
        drawText(g, text, x, y);
    }

    public final int measure(String s) {
        return textWidth(s);
    }

    public final int getWidth(String s) {
        return textWidth(s);
    }

    public final int stringWidth(String s) {
        return textWidth(s);
    }

    public final int getHeight() {
        return lineHeight();
    }

    /**
     * Height of one text row, used to step between wrapped lines and to centre emoticons
     * vertically.
     */
    public final int lineHeight() {
        if (font == null)
            return glyphHeight;
        else
            return font.getHeight();
    }

}
