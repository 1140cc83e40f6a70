package app.ui2;

import app.core.Screen;
import app.ui.render.ImageItem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The phone's own full-screen editor for an InputField; OK (text 6) copies the text back.
 */
final class TextEditor {
    private InputField field;

    TextEditor(InputField field) {
        this.field = field;
    }

    /**
     * With empty set the editor starts blank, otherwise with the field's text.
     */
    void show(boolean empty) {
        int constraints = field.value == 1 ? TextField.NUMERIC : TextField.ANY;
        if ("*".equals(field.mask) || field.value == 2) {
            constraints |= TextField.PASSWORD;
        }
        TextBox box = new TextBox("", empty ? "" : field.getText(), 256, constraints);
        box.addCommand(new Command(ImageItem.getText(6), Command.OK, 1));
        box.addCommand(new Command(ImageItem.getText(0), Command.CANCEL, 2));
        box.setCommandListener(new InputBoxListener(field, box));
        Display.getDisplay(Screen.instance.midlet).setCurrent(box);
    }
}
