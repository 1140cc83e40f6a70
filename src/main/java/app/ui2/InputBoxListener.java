/*
 * Command listener for a native TextBox editing an InputField: when the pressed command's label
 * equals UI text 6 the box's string is written into the field, and any command then resumes the
 * screen.
 */
package app.ui2;

import app.core.Screen;
import app.ui.render.ImageItem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class InputBoxListener implements CommandListener {

    private TextBox textBox;
    private InputField owner;

    InputBoxListener(InputField field, TextBox box) {
        owner = field;
        textBox = box;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getLabel().equals(ImageItem.getText(6)))
            owner.setText(textBox.getString());
        Screen.instance.resume();
    }
}
