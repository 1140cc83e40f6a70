/*
 * Creates images through javax.microedition.lcdui.Image and wraps each result in J2MEImage.
 */
package game.platform;

public class DefaultImageFactory implements IImageFactory {

    /**
     * lcdui makes this a blank mutable image, so getGraphics2 works on it.
     */
    public IImage createImage(int width, int height) {
        return new J2MEImage(javax.microedition.lcdui.Image.createImage(width, height));
    }

    public IImage createImage(byte[] data, int offset, int length) {
        return new J2MEImage(javax.microedition.lcdui.Image.createImage(data, offset, length));
    }

    /**
     * The source must be a J2MEImage, or the cast throws ClassCastException; region and transform
     * follow Image.createImage.
     */
    public IImage createImage(IImage image, int x, int y, int width, int height, int transform) {
        return new J2MEImage(
                javax.microedition.lcdui.Image.createImage(
                ((J2MEImage) image).img,
                x, y, width, height, transform));
    }

    public IImage createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        return new J2MEImage(
                javax.microedition.lcdui.Image.createRGBImage(
                rgb, width, height, processAlpha));
    }
}
