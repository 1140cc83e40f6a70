/*
 * Creates blank, byte-decoded, region-copied or RGB images; DefaultImageFactory builds them with
 * lcdui Image.
 */
package game.platform;

public interface IImageFactory {

    public IImage createImage(int width, int height);

    public IImage createImage(byte[] raw, int offset, int length);

    public IImage createImage(IImage iImage, int x, int y, int width, int height, int transform);

    public IImage createRGBImage(int[] data, int width, int height, boolean processAlpha);
}
