/*
 * Paintable screen contract that J2MECanvas wraps and DefaultDisplay shows.
 */
package game.platform;

public interface ICanvas extends IDisplayable {

    public int getKeyCode(int gameAction);

    public void paint(IGraphics g);

    public void setFullScreenMode(boolean mode);

    public void repaint();

    public void serviceRepaints();
}
