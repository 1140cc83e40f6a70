/*
 * Focusable label drawn as a themed button that acts as a plain button (mode 0), a check box (mode
 * 1) or a radio option (mode 2). Modes 1 and 2 built through the int constructor get a right
 * command whose callback is handle, which flips checked or moves the check within the owning
 * dialog. show and hide switch the icon frame and padding, and for animated items copy
 * pendingState or restState into iconFrame.
 */
package app.ui2;

import app.contract.Listener;
import app.ui.render.ImageItem;
import app.ui.render.Theme;
import app.ui3.Command2;

public class ToggleItem extends LabelItem implements Listener {
    public int mode;
    public boolean checked;
    public int normalColor;
    public int focusColor;
    public int borderColor;
    private int pendingState;
    private int restState;

    public ToggleItem() {
        this(0);
    }

    public ToggleItem(int kind) {
        this("");
        mode = 0;
        checked = false;
        normalColor = 0xffffff;
        focusColor = 0xffffff;
        borderColor = 0xffffff;
        pendingState = -1;
        restState = -1;
        mode = kind;
        // Only the check box and radio modes get their own command, with code 0 and this item as
        // its listener.
        if (kind == 1 || kind == 2)
            rightCommand = new Command2(0, ImageItem.getText(7), this);
    }

    public ToggleItem(String s, EmoticonFont font) {
        super(s, font);
        mode = 0;
        checked = false;
        normalColor = 0xffffff;
        focusColor = 0xffffff;
        borderColor = 0xffffff;
        pendingState = -1;
        restState = -1;
        focusable = true;
    }

    public ToggleItem(String s) {
        super(s);
        mode = 0;
        checked = false;
        normalColor = 0xffffff;
        focusColor = 0xffffff;
        borderColor = 0xffffff;
        pendingState = -1;
        restState = -1;
        focusable = true;
    }

    public void paintBackground() {
        Theme.drawButtonBackground(this);
    }

    public void paint() {
        super.paint();
        Theme.drawIndicator(this);
    }

    protected final void paintBorder() {
        Theme.drawButtonBorder(this);
    }

    /**
     * Clears pendingState and sets restState to 4, so a later hide in animMode 1 to 4 leaves
     * iconFrame at 4.
     */
    public final void updateSize() {
        pendingState = -1;
        restState = 4;
    }

    public final void show() {
        super.show();
        if (animMode == 1 && pendingState >= 0)
            iconFrame = pendingState;
        if (animMode == 4 && pendingState >= 0) {
            iconFrame = pendingState;
            dirty = true;
        }
        // Runs after the pendingState copies, so a mode 1 or 2 item with an icon always ends on
        // iconFrame 1.
        if ((mode == 1 || mode == 2) && icon != null) {
            iconFrame = 1;
            padding = 1;
        }
        if (animMode == 2 || animMode == 3)
            dirty = true;
    }

    public final void hide() {
        super.hide();
        // Runs before the restState copies, so in animMode 1 or 4 a set restState overrides this
        // iconFrame 0.
        if ((mode == 1 || mode == 2) && icon != null) {
            iconFrame = 0;
            padding = 0;
        }
        if (animMode == 1 && restState >= 0)
            iconFrame = restState;
        if (animMode == 4 && restState >= 0) {
            iconFrame = restState;
            dirty = false;
        }
        // States 2 and 3 fall back to iconFrame 0 when restState is unset.
        if (animMode == 2 || animMode == 3) {
            dirty = false;
            iconFrame = restState != -1 ? restState : 0;
        }
    }

    public final void handle(Object obj) {
        if (mode == 1)
            checked = !checked;
        // A radio item already checked stays checked; otherwise every mode-2 ToggleItem among the
        // owner's children is unchecked except this one, which becomes checked. The owner must be
        // a Dialog or the cast fails.
        if (mode == 2 && !checked) {
            Dialog dialog = (Dialog) owner;
            int i = dialog.children.length;
            do {
                if (--i < 0)
                    break;
                if (dialog.children[i] instanceof ToggleItem && ((ToggleItem) dialog.children[i]).mode == 2)
                    ((ToggleItem) dialog.children[i]).checked = this == dialog.children[i];
            } while (true);
        }
    }
}
