/*
 * Image contract; beginGraphics and endGraphics do nothing in J2MEImage.
 */
package game.platform;

public interface IImage {

    public int getHeight();

    public int getWidth();

    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height);

    IGraphics getGraphics2();

    public void beginGraphics();

    public void endGraphics();
}
