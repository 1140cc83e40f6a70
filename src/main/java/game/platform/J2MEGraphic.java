/*
 * Adapter that forwards every IGraphics call to one lcdui Graphics, unwrapping J2MEImage to its
 * lcdui Image for drawing. Despite the parameter names, the rectangle and arc calls take width and
 * height in place of a second corner.
 */
package game.platform;

import javax.microedition.lcdui.Graphics;

public class J2MEGraphic implements IGraphics {

    public final Graphics Graphic_;

    public J2MEGraphic(Graphics g) {
        Graphic_ = g;
    }

    /**
     * Intersects the current clip with x, y, w, h, so it can only shrink it; setClip replaces the
     * clip outright.
     */
    public void clipRect(int x, int y, int w, int h) {
        Graphic_.clipRect(x, y, w, h);
    }

    public void drawImage(IImage image, int x, int y, int anchor) {
        // Any IImage other than J2MEImage fails the cast with ClassCastException.
        Graphic_.drawImage(((J2MEImage) image).img, x, y, anchor);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        Graphic_.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x1, int y1, int x2, int y2) {
        // lcdui outlines width + 1 by height + 1 pixels, so drawRect(0, 0, 10, 10) touches an 11
        // by 11 area.
        Graphic_.drawRect(x1, y1, x2, y2);
    }

    public void drawRoundRect(int x1, int y1, int x2, int y2, int x3, int y3) {
        Graphic_.drawRoundRect(x1, y1, x2, y2, x3, y3);
    }

    public void drawString(final String str, int xlocation, int ylocation, int anchor) {
        Graphic_.drawString(str, xlocation, ylocation, anchor);
    }

    public void fillArc(int x1, int y1, int x2, int y2, int x3, int y3) {
        Graphic_.fillArc(x1, y1, x2, y2, x3, y3);
    }

    public void fillRect(int x1, int y1, int x2, int y2) {
        // Unlike drawRect, this fills exactly width by height pixels.
        Graphic_.fillRect(x1, y1, x2, y2);
    }

    public void setClip(int x1, int y1, int x2, int y2) {
        Graphic_.setClip(x1, y1, x2, y2);
    }

    public void setColor(int rgb) {
        // Uses the low 24 bits as 0xRRGGBB; the high byte is ignored.
        Graphic_.setColor(rgb);
    }

    public void setColor(int R, int G, int B) {
        // Each component must be 0 to 255, or lcdui throws IllegalArgumentException.
        Graphic_.setColor(R, G, B);
    }

    public void translate(int x1, int y1) {
        // Shifts the origin relative to the current translation, so calls add up: translate(5, 0)
        // twice moves it by 10.
        Graphic_.translate(x1, y1);
    }

    public void drawRegion(IImage iImage, int x1, int y1, int x2, int y2, int transform, int x3, int y3, int anchor) {
        Graphic_.drawRegion(((J2MEImage) iImage).img, x1, y1, x2, y2, transform, x3, y3, anchor);
    }

    public void fillRoundRect(int x1, int y1, int x2, int y2, int x3, int y3) {
        Graphic_.fillRoundRect(x1, y1, x2, y2, x3, y3);
    }

    public int getTranslateX() {
        return Graphic_.getTranslateX();
    }

    public int getTranslateY() {
        return Graphic_.getTranslateY();
    }

    public void setFont(IFont font) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getClipX() {
        return Graphic_.getClipX();
    }

    public int getClipY() {
        return Graphic_.getClipY();
    }

    public int getClipWidth() {
        return Graphic_.getClipWidth();

    }

    public int getClipHeight() {
        return Graphic_.getClipHeight();

    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Graphic_.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
}
