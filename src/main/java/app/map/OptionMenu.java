/*
 * A text bubble offering two commands bound to the same id. The primary command goes through the
 * `DetailAction` confirmation, and the secondary one runs `ConfirmAction` directly. `setMode`
 * swaps the bubble text and chooses which command is the bubble's `target`.
 */
package app.map;

import app.game.sprite.TextBubble;
import app.ui3.Command2;
import game.menu.StringTable;
import javax.microedition.lcdui.Image;

public final class OptionMenu extends TextBubble {
    private int level;
    private Command2 primaryAction;
    private Command2 secondaryAction;
    public int mode;

    // confirm/detail trỏ tới class action riêng
    public OptionMenu(int type, int level, int textId, String text, Image image) {
        super(type, level, -50, -36, 103, 51, image);
        // `level` stores `textId`, not the constructor's `level`, which goes only to the
        // superclass.
        this.level = textId;
        interactive = 1;
        secondaryAction = new Command2(StringTable.get(533), new ConfirmAction(this, textId));
        primaryAction = new Command2(StringTable.get(537), new DetailAction(this, textId));
        setText(text);
        target = primaryAction;
    }

    public final void setMode(int mode, String text) {
        this.mode = mode;
        if (mode == 0) {
            setText(StringTable.get(536));
            target = primaryAction;
        } else {
            setText(text);
            // Once relabelled to string 542, the secondary command keeps that label: nothing here
            // sets it back to 533.
            if (MapScreen.mapHeight == this.level) {
                secondaryAction.label = StringTable.get(542);
            }
            target = secondaryAction;
        }
    }
}
