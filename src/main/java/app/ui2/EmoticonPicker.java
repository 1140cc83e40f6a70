/*
 * Pop-up grid of the smiley sheet's cells that appends the chosen code to an input field. The
 * constructor builds one ToggleItem per smiley code, with its icon cut from the sheet and its text
 * set to the code, five to a row. handle reacts to the dialog's two commands, the right one adding
 * the focused item's code to the field and the left one only closing the picker.
 */
package app.ui2;

import app.contract.Listener;
import app.ui.render.ImageItem;
import app.ui.render.Theme;
import app.ui3.Command2;

import javax.microedition.lcdui.Image;

public final class EmoticonPicker extends Dialog implements Listener {

    private InputField mainMenu;

    public EmoticonPicker(InputField target) {
        mainMenu = target;
        leftCommand = new Command2(-1, ImageItem.getText(0), this);
        rightCommand = new Command2(-2, ImageItem.getText(7), this);
        for (int i = 0; i < EmoticonFont.smileyCodes.length; i++) {
            ToggleItem item = new ToggleItem(0);
            item.margin = 1;
            padding = 1;
            item.setBounds(0, 0, EmoticonFont.smileySize + 4, EmoticonFont.smileySize + 4);
            item.setIcon(Image.createImage(EmoticonFont.smileySheet, i * EmoticonFont.smileySize, 0,
                    EmoticonFont.smileySize, EmoticonFont.smileySize, 0));
            item.text = EmoticonFont.smileyCodes[i];
            // Each item carries the dialog's right command, so choosing a cell reaches handle with
            // code -2.
            item.rightCommand = rightCommand;
            add(item);
        }

        wrapAround = true;
        columns = 5;
        fitToContent = true;
        setLayout(2);
        x = 1;
        // targetY sits one item row plus the dialog's height above the root's bottom, while y
        // starts only one item row above it.
        targetY = app.core.Screen.current.root.height - height - Theme.itemHeight;
        y = app.core.Screen.current.root.height - Theme.itemHeight;
        scrollable = true;
        modal = true;
        getChild(0).requestFocus();
    }

    public final void paintBackground() {
        app.core.Screen.canvas.setColor(Theme.colorPanel);

        app.core.Screen.canvas.fillRect(2, 2, width - 4, height - 4);
    }

    public final void handle(Object obj) {
        // The command arrives as the first element of an Object array.
        Command2 command = (Command2) ((Object[]) obj)[0];
        switch (command.code) {
            case -2:
                dismiss();
                if (activeChild == null)
                    break;
                // Without a field from the constructor the screen's current input field is used;
                // when there is none, nothing is appended.
                if (mainMenu == null) {
                    if (app.core.Screen.current.inputField == null)
                        break;
                    mainMenu = app.core.Screen.current.inputField;
                    // The screen shows its field, focusable, only while the field holds text.
                    mainMenu.active = mainMenu.focusable;
                }
                mainMenu
                        .setText(mainMenu.getText() + ((ToggleItem) activeChild).text);
                mainMenu.requestFocus();
                // A field that was not active is added to the screen after the code is appended.
                if (!mainMenu.active) {
                    mainMenu.active = true;
                    app.core.Screen.current.addItem(mainMenu);
                }
                break;

            case -1:
                dismiss();
                break;

            default:
                break;
        }
    }
}
