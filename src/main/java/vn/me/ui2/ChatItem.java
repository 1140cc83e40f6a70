/*
 * A selectable label drawn as a themed button that works as a plain button (mode 0), an on/off
 * toggle (mode 1) or one member of a radio group (mode 2). Modes 1 and 2 get a fire command that
 * calls back handleEvent, which flips or claims the toggled state. notifyChanged and onHide swap
 * the shown frame, padding and animation flag according to animState and mode. updateScrollbar
 * resets the saved and restore frame indexes that those two methods read.
 */
package vn.me.ui2;

import vn.me.ui2.command.Caption;
import vn.me.ui2.event.Callback;
import vn.me.paint.AssetItem;
import vn.me.paint.Theme;

public class ChatItem extends Label implements Callback {

    public int mode = 0;
    public boolean toggled = false;
    public int focusColor = 0xFFFFFF;
    public int borderColor = 0xFFFFFF;
    public int textColor = 0xFFFFFF;
    private int savedIndex = -1;
    private int restoreIndex = -1;

    public ChatItem() {
        this(0);
    }

    public ChatItem(int mode) {
        this("");
        this.mode = mode;
        // Caption id 0 with this item as callback, so firing the item runs handleEvent.
        if (mode == 1 || mode == 2) {
            fireCommand = new Caption(0, AssetItem.labelFor(7), this);
        }
    }

    public ChatItem(String text, SmileyFont font) {
        super(text, font);
        selectable = true;
    }

    public ChatItem(String text) {
        super(text);
        selectable = true;
    }

    public void paintBackground() {
        Theme.drawButtonBackground(this);
    }

    public void paintContent() {
        super.paintContent();
        Theme.drawBadge(this);
    }

    protected final void paintFrame() {
        Theme.drawButtonBorder(this);
    }

    public final void updateScrollbar() {
        savedIndex = -1;
        restoreIndex = 4;
    }

    public final void notifyChanged() {
        super.notifyChanged();
        if (animState == 1 && savedIndex >= 0) {
            frame = savedIndex;
        }
        if (animState == 4 && savedIndex >= 0) {
            frame = savedIndex;
            animated = true;
        }
        if ((mode == 1 || mode == 2) && icon != null) {
            frame = 1;
            padding = 1;
        }
        if (animState == 2 || animState == 3) {
            animated = true;
        }
    }

    public final void onHide() {
        super.onHide();
        // Undoes the frame and padding that notifyChanged set for toggle items that carry an icon.
        if ((mode == 1 || mode == 2) && icon != null) {
            frame = 0;
            padding = 0;
        }
        if (animState == 1 && restoreIndex >= 0) {
            frame = restoreIndex;
        }
        if (animState == 4 && restoreIndex >= 0) {
            frame = restoreIndex;
            animated = false;
        }
        if (animState == 2 || animState == 3) {
            animated = false;
            // Falls back to frame 0 when no restore frame has been set.
            frame = restoreIndex == -1 ? 0 : restoreIndex;
        }
    }

    public final void handleEvent(Object event) {
        if (mode == 1) {
            toggled = !toggled;
        }
        // A mode 2 item that is already on stays on when fired again.
        if (mode == 2 && !toggled) {
            // Assumes the parent is a Panel; any other parent makes this cast throw a
            // ClassCastException.
            Panel panel = (Panel) parent;
			ChatItem item=this;
			Panel other=panel;
            int length = panel.children.length;
            // turns this item on and every other mode 2 item among the parent's children off
            while (--length >= 0) {
                if (other.children[length] instanceof ChatItem && ((ChatItem) other.children[length]).mode == 2) {
                    ((ChatItem) other.children[length]).toggled = item == other.children[length];
                }
            }
        }
    }

}
