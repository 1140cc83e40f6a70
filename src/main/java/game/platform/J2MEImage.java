/*
 * Wraps an lcdui Image. getGraphics2 returns a new J2MEGraphic on each call and works only on
 * mutable images, since lcdui throws IllegalStateException for immutable ones.
 */
package game.platform;

import javax.microedition.lcdui.Image;

public class J2MEImage implements IImage {

    public final Image img;

    public J2MEImage(Image img) {
        this.img = img;
    }

    public int getHeight() {
        return img.getHeight();
    }

    public int getWidth() {
        return img.getWidth();
    }

    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        img.getRGB(rgbData, offset, scanlength, x, y, width, height);
    }

    public IGraphics getGraphics2() {
        return new J2MEGraphic(img.getGraphics());
    }

    /**
     * Nothing to prepare or release on J2ME.
     */
    public void beginGraphics() {
    }

    public void endGraphics() {
    }
}
