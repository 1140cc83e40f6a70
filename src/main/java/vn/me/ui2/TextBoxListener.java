/*
 * Command handler for a native text box that edits a TextField2: the command whose label matches
 * AssetItem label 6 copies the box's text into the field, and every command returns the display to
 * the canvas.
 */
package vn.me.ui2;

import game.platform.ITextBox;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import vn.me.core.BaseCanvas;
import vn.me.paint.AssetItem;

final class TextBoxListener implements CommandListener {

    private ITextBox textBox;
    private TextField2 target;

    TextBoxListener(TextField2 field, ITextBox box) {
        target = field;
        textBox = box;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getLabel().equals(AssetItem.labelFor(6))) {
            target.setText(textBox.getString());
        }
        BaseCanvas.app.showCanvas();
    }

}
