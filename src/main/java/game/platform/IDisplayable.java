/*
 * Anything DefaultDisplay can report as current, exposing width and height.
 */
package game.platform;

public interface IDisplayable {

    public int getHeight();

    public int getWidth();
}
