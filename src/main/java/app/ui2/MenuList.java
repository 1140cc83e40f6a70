/*
 * A popup menu of Command2 entries, one row each, placed just above the soft-key area. setItems
 * sizes the menu, places it and resets the selection; paint draws the rows shifted by the
 * container's scroll. Pointer and key handlers move selectedIndex and set highlighted, and
 * activateItem dispatches the selected command. activateItem first hides the menu, except on the
 * first activation after the list was replaced. The two soft-key commands have this menu as their
 * listener: code 0 closes it and code 2 activates the selection.
 */
package app.ui2;

import app.core.Screen;
import app.contract.Listener;
import app.ui.render.FontHolder;
import app.ui.render.GradientPainter;
import app.ui.render.ImageItem;
import app.ui.render.Theme;
import app.ui3.Command2;

import javax.microedition.lcdui.Graphics;
import java.util.Vector;

public final class MenuList extends Container implements Listener {

    public Component focusedItem;
    private EmoticonFont itemFont = FontHolder.Fonts;
    private EmoticonFont selectedFont = FontHolder.Fonts;

    // height of one item
    private int itemHeight = Math.max(itemFont.lineHeight(), selectedFont.lineHeight()) + (Theme.iconMargin << 1);

    // list of items
    private Vector items;
    // index of currently selected item
    private int selectedIndex = 0;

    /**
     * Set when setItems gets a list other than the current one. The next activateItem clears it
     * and skips hiding the menu.
     */
    public boolean changed = false;

    public MenuList() {
        super();
        border = 3;
        padding = 1;
        // These commands call back into handle(): code 0 goes back and code 2 activates the
        // selected row.
        command = new Command2(0, ImageItem.getText(0), this);
        rightCommand = new Command2(2, ImageItem.getText(7), this);
        scrollWithFocus = true;
    }

    {
        // Lets the menu take focus, so key events reach keyPressed.
        focusable = true;
    }

    // alignment: 0 left, 1 right, otherwise centered
    public final void setItems(Vector items, int alignment) {

        // reset selection
        selectedIndex = 0;
        // A new list starts with its first row selected and not highlighted.
        highlighted = false;

        // mark that the item list was replaced
        if (this.items != null && this.items != items) {
            changed = true;
        }

        // set new items
        this.items = items;
        // Every element must be a Command2: paint, setItems and activateItem cast each one.
        int n = items.size();

        // calculate item height
        itemHeight = Math.max(itemFont.lineHeight(), selectedFont.lineHeight()) + (Theme.iconMargin << 1);

        // calculate widget height
        preferredSize.y = n * itemHeight;
        // Height is capped at Screen.maxHeight, and rows beyond it are reached by scrolling. For
        // example, 10 rows of 20 px with border 3 and padding 1 need 208 px; with a maxHeight of
        // 180 the height is 180.
        height = ((preferredSize.y + ((border + padding) << 1)) > Screen.maxHeight) ?
                Screen.maxHeight : preferredSize.y + ((border + padding) << 1);

        // set maximum width among list items
        preferredSize.x = 0;
        // Counts n down from the item count to find the widest label in itemFont.
        while (--n >= 0) {
            int l = itemFont.textWidth(((Command2) items.elementAt(n)).label);
            preferredSize.x = preferredSize.x > l ? preferredSize.x : l;
        }

        // The menu is at least Screen.centerX wide, however short the labels.
        if (preferredSize.x < Screen.centerX) {
            preferredSize.x = Screen.centerX;
        }
        width = preferredSize.x + ((border + padding) << 1);

        // calculate x, y position
        targetY = Screen.height - Theme.softKeyPadding - height - 1;
        // Starts at the top of the soft-key area while targetY is one menu height above it.
        y = Screen.height - Theme.softKeyPadding;

        // 0 pins the menu to the left, 1 to the right edge, and any other value centres it.
        if (alignment == 0) {
            x = 1;
            targetX = 1;
        } else if (alignment == 1) {
            x = Screen.width - width;
            targetX = x;
        } else {
            x = Screen.centerX - (width >> 1);
            targetX = x;
        }
    }

    public final void paint() {
        // Shifts drawing by the scroll offset so row positions can stay in list coordinates; the
        // matching translate at the end undoes it.
        Screen.canvas.translate(-scrollX, -scrollY);
        if (items != null && !items.isEmpty()) {
            int n = items.size();
            for (int i = 0; i < n; i++) {
                if (selectedIndex == i) {
                    // The fill uses orange colours while highlighted and panel colours otherwise.
                    GradientPainter.drawGradientRect(Screen.canvas,
                            highlighted ? Theme.colorOrange : Theme.colorLine,
                            highlighted ? Theme.colorOrangeLight : Theme.colorPanel,
                            0, (i * itemHeight),
                            width - ((padding + border) << 1) - 1, itemHeight - 1, false);
                }

                // position and font of label
                int labelY=0, labelX = Theme.iconMargin;
                EmoticonFont labelFont;

                labelY = (i * itemHeight) + Theme.iconMargin;
                labelFont = itemFont;

                // draw menu item string
                labelFont.drawText(Screen.canvas, ((Command2) items.elementAt(i)).label,
                        labelX, labelY, Graphics.LEFT | Graphics.TOP);

                // draw a rectangle around the selected item
                if (selectedIndex == i) {
                    // The focus outline is drawn after the label, on top of the highlight fill.
                    Screen.canvas.setColor(Theme.colorFocus);
                    Screen.canvas.drawRect(0, (i * itemHeight), width - ((padding + border) << 1) - 1, itemHeight - 1);
                }
                // draw the item icon at the right edge
                if (((Command2) items.elementAt(i)).icon != null) {
                    // Right edge of the inner area, used as the icon's right anchor.
                    int cx = width - ((padding + border) << 1) - 1;
                    int cy = (i * itemHeight) + Theme.iconMargin;
                    Screen.canvas.drawImage(((Command2) items.elementAt(i)).icon, cx, cy,
                            Graphics.TOP | Graphics.RIGHT);
                }
            }
        }
        Screen.canvas.translate(scrollX, scrollY);
    }

    public final boolean onPointerPressed(int x, int y) {
        int i = indexAt(x, y);
        // A tap outside every row keeps the current selection and clears the highlight.
        selectedIndex = (i >= 0) ? i : selectedIndex;
        highlighted = i >= 0;
        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y) {
        if (super.onPointerReleased(x, y)) {
            highlighted = false;
            return true;
        }
        return false;
    }

    public final boolean onPointerDrag(int x, int y) {
        int i = indexAt(x, y);
        // Dragging while still on the selected row activates it if it is highlighted and the menu
        // is not locked; otherwise the highlight is cleared.
        if (selectedIndex == i) {
            selectedIndex = i;
            if (highlighted && !locked) {
                activateItem();
                return true;
            }
            highlighted = false;
        }
        return super.onPointerDrag(x, y);
    }

    /**
     * Converts a screen point into list coordinates and returns the row under it, or -1. Bounds
     * are strict, so with 20 px rows dy = 20 matches neither row 0 nor row 1.
     */
    private int indexAt(int x, int y) {
        if (items != null && !items.isEmpty()) {
            int n = items.size();
            for (int i = 0; i < n; i++) {
                int dx, dy;
                dx = x - this.x - padding + scrollX;
                dy = y - this.y - padding + scrollY;

                if (dx > 0 && dx < width && dy > (i * itemHeight) && dy < (i * itemHeight + itemHeight)) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    public final boolean keyPressed(int type, int code) {
        // Codes -3 and -4 are taken without action, so the container never sees them.
        if (code == -3 || code == -4) {
            return true;
        } else if (code == -5) {
            // type 1 activates the item, any other type only highlights it
            if (type == 1) {
                activateItem();
                highlighted = false;
            } else {
                highlighted = true;
            }
            return true;
        }

        boolean scroller = false;

        // With type 0, code -2 moves down and code -1 moves up; both wrap at the ends of the list.
        if (code == -2 && type == 0) {
            if (items != null && !items.isEmpty()) {
                if (selectedIndex < items.size() - 1) {
                    ++selectedIndex;
                } else {
                    selectedIndex = 0;
                }
                scroller = true;
            }
        } else if (code == -1 && type == 0) {
            if (items != null && !items.isEmpty()) {
                if (selectedIndex > 0) {
                    --selectedIndex;
                } else {
                    selectedIndex = items.size() - 1;
                }
                scroller = true;
            }
        }
        if (scroller) {
            // Scrolls so the newly selected row is fully visible.
            scrollBounds(0, (selectedIndex * itemHeight), width - ((border + padding) << 1), itemHeight);
        }
        // True only when the selection moved; other keys report that they were not handled.
        return scroller;
    }

    protected final void paintBorder() {
        super.paintBorder();
        Theme.drawProgressBorder(this);
    }

    public final void paintBackground() {
        Theme.drawProgressFill(this);
    }

    public static void goBack() {
        Screen.current.hideMenu();
    }

    private void activateItem() {
        // The bounds check keeps an empty or shortened list from being indexed.
        if (items != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            if (!changed) {
                // On the first activation after the list was replaced, the menu stays open and
                // only the flag is cleared.
                Screen.current.hideMenu();
            } else {
                changed = false;
            }
            ((Command2) items.elementAt(selectedIndex)).dispatch(
                    new Command2[]{(Command2) items.elementAt(selectedIndex)});
        }
    }

    public final void handle(Object value) {
        // The value is an Object array whose first element is the Command2 that fired.
        final Command2 command = (Command2) ((Object[]) value)[0];
        switch (command.code) {
            case 0:
                goBack();
                break;
            case 2:
                activateItem();
                break;
        }
    }
}
