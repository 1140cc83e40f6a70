/*
 * Popup grid of smiley buttons that appends the chosen smiley's code to a text field. Each entry
 * of smileyCodes gets a ChatItem that shows its cell from SmileyFont.smileySheet and shares the
 * panel's fire command, laid out five to a row. Firing runs handleEvent with id -2, which calls
 * updateScrollbar, handing the panel to the screen's toggle, and then appends the focused item's
 * code. The right command, id -1, only calls updateScrollbar.
 */
package vn.me.ui2;

import game.platform.DriverManager;

import vn.me.core.BaseCanvas;
import vn.me.ui2.command.Caption;
import vn.me.ui2.event.Callback;
import vn.me.paint.AssetItem;
import vn.me.paint.Theme;

public final class SmileyPanel extends Dialog implements Callback {

    private TextField2 textField;

    public SmileyPanel(TextField2 owner) {
        textField = owner;
        rightCommand = new Caption(-1, AssetItem.labelFor(0), this);
        fireCommand = new Caption(-2, AssetItem.labelFor(7), this);
        for (int i = 0; i < SmileyFont.smileyCodes.length; i++) {
            ChatItem item;
            (item = new ChatItem(0)).margin = 1;
            padding = 1;
            // Each cell is the smiley plus 2 pixels on every side.
            item.setBounds(0, 0, SmileyFont.smileySize + 4, SmileyFont.smileySize + 4);
            item.setIcon(DriverManager.imageFactory.createImage(
                    SmileyFont.smileySheet, i * SmileyFont.smileySize, 0, SmileyFont.smileySize, SmileyFont.smileySize, 0));
            item.text = SmileyFont.smileyCodes[i];
            item.fireCommand = fireCommand;
            addChild(item);
        }
        fitToContent = true;
        this.columns = 5;
        setLayoutMode(2);
        x = 1;
        targetX = 1;
        // Starts just above the content panel's bottom item row and targets one panel height
        // higher.
        targetY = ((MenuScreen) BaseCanvas.getCurrentScreen()).contentPanel.height - height - Theme.itemHeight;
        y = ((MenuScreen) BaseCanvas.getCurrentScreen()).contentPanel.height - Theme.itemHeight;
        verticallyScrollable = true;
        wrap = true;
        getChild(0).show();
    }

    public final void paintBackground() {
        BaseCanvas.graphics.setColor(Theme.colorBorderDark);
        BaseCanvas.graphics.fillRect(2, 2, width - 4, height - 4);
    }

    public final void handleEvent(Object event) {
        // The event is an Object array whose first element is the fired Caption.
        switch (((Caption) ((Object[]) event)[0]).id) {
            case -2:
                updateScrollbar();
				if (focusedChild == null) {
                    return;
                }
                // With no field given, falls back to the screen's input field, making it visible
                // first; with neither field, nothing is appended.
                if (textField == null) {
                    if (((MenuScreen) BaseCanvas.getCurrentScreen()).inputField != null) {
                        ((MenuScreen) BaseCanvas.getCurrentScreen()).inputField.visible = true;
                    }
                    textField = ((MenuScreen) BaseCanvas.getCurrentScreen()).inputField;
                }
                if (textField == null) {
                    return;
                }
                textField.setText(textField.getText() + ((ChatItem) focusedChild).text);
                textField.show();
                // A hidden field is made visible and passed to the screen's toggle.
                if (!textField.visible) {
                    textField.visible = true;
                    ((MenuScreen) BaseCanvas.getCurrentScreen()).toggle(textField);
                }
                break;

            case -1:
                updateScrollbar();
                break;
        }
    }
}
