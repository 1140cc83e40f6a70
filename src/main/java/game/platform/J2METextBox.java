/*
 * lcdui TextBox that meets ITextBox mostly through TextBox's own methods.
 */
package game.platform;

import javax.microedition.lcdui.TextBox;

public class J2METextBox extends TextBox implements ITextBox {

    
    public J2METextBox(String title, String text, int maxSize, int constraints) {
        super(title, text, maxSize, constraints);
    }

    public void addCommand(ICommand command) {
        // Commands that are not J2MECommand are dropped silently.
        if(command instanceof J2MECommand)
        super.addCommand((J2MECommand) command);
    }

    public void setMaxSize_(int maxSize) {
        // The size lcdui actually grants, which may be smaller, is discarded.
        super.setMaxSize(maxSize);
    }
}
