/*
 * Factory with no methods, which DefaultFontFactory implements empty.
 */
package game.platform;

public interface IFontFactory {
}
