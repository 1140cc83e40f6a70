/*
 * Font metrics: the width of a string and the font height.
 */
package game.platform;

public interface IFont {

    public int stringWidth(String str);

    public int getHeight();
}
