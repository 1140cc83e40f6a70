/*
 * Text entry contract. setMaxSize_ has an underscore because lcdui TextBox.setMaxSize returns int,
 * so a void version would clash in J2METextBox.
 */
package game.platform;

import javax.microedition.lcdui.CommandListener;

public interface ITextBox {

    public void addCommand(ICommand command);

    public void setCommandListener(CommandListener cmdListener);

    public void setString(String text);

    public void setConstraints(int constraints);

    public void setMaxSize_(int maxSize);

    public String getString();
}
