/*
 * Empty J2ME font factory, since IFontFactory declares no methods.
 */
package game.platform;

public class DefaultFontFactory implements IFontFactory {
}
