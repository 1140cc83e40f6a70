/*
 * Drawing surface contract; J2MEGraphic passes each call straight to an lcdui Graphics.
 */
package game.platform;

public interface IGraphics {

    /**
     * In J2MEGraphic, the last two values of the rectangle calls reach lcdui as width and height,
     * not as a second corner.
     */
    public void clipRect(int x1, int y1, int x2, int y2);

    public void drawImage(IImage img, int x1, int y1, int anchor);

    public void drawLine(int x1, int y1, int x2, int y2);

    public void drawRect(int x1, int y1, int x2, int y2);

    public void drawRoundRect(int x1, int y1, int x2, int y2, int x3, int y3);

    public void drawString(String str, int xlocation, int ylocation, int anchor);

    /**
     * Forwarded as x, y, width, height, start angle and arc angle in degrees.
     */
    public void fillArc(int x1, int y1, int x2, int y2, int x3, int y3);

    public void fillRect(int x1, int y1, int x2, int y2);

    public void setClip(int x1, int y1, int x2, int y2);

    public void setColor(int rgb);

    public void setColor(int rgb, int rgb2, int rgb3);

    public void translate(int x1, int y1);

    /**
     * Forwarded as source x, y, width, height and transform, then destination x, y and anchor.
     */
    public void drawRegion(IImage iImage, int x1, int y1, int x2, int y2, int transform, int x3, int y3, int anchor);

    public void fillRoundRect(int x1, int y1, int x2, int y2, int x3, int y3);

    public int getTranslateX();

    public int getTranslateY();

    public void setFont(IFont font);

    public int getClipX();

    public int getClipY();

    public int getClipWidth();

    public int getClipHeight();

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);
}
