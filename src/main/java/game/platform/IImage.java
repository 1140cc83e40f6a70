package game.platform;

public interface IImage {

    public int getHeight();

    public int getWidth();

    public void getRGB(int[] a, int b, int c, int d, int e, int f, int g);

    IGraphics getGraphics2();

    public void beginGraphics();

    public void endGraphics();
}
