/*
 * Creates a J2METextBox with the given title, text, size limit and input constraints.
 */
package game.platform;

public class J2METextBoxFactory implements ITextBoxFactory {

    public ITextBox create(String title, String text, int maxSize, int constraints) {
        return new J2METextBox(title, text, maxSize, constraints);
    }
}
