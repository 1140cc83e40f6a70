/*
 * Builds text boxes; J2METextBoxFactory returns a J2METextBox.
 */
package game.platform;

public interface ITextBoxFactory {

    public ITextBox create(String title, String text, int maxSize, int constraints);
}
