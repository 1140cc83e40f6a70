package app.ui2;

import app.events.InputListener;
import app.ui3.Command2;
import app.contract.Listener;
import app.ui.render.FontHolder;
import app.ui.render.GradientPainter;
import app.ui.render.ImageItem;
import app.ui.render.Theme;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen that routes keys and pointer events to its topmost layer and draws root, dialogs and
 * menu in that order. The screen stack, dialog list, active dialog, banner and tasks are static,
 * so every screen shares them.
 */
public class Screen implements InputListener, Listener {
    /**
     * Screens left with showScreen(..., true) are pushed here, and returnTo pops them.
     */
    private static Stack screenStack;

    public String name;

    public Command2 leftListener;
    public Command2 middleListener;
    public Command2 rightListener;

    private Component btnLeft;
    private Component btnMiddle;
    private Component btnRight;

    public static Image barImage;

    public InputField inputField;
    public MenuList menu;
    public Container root;

    public boolean drawing;

    public EmoticonFont font;

    public Component modal;

    public static Dialog activeDialog;
    /**
     * Created on the first pushDialog. The last element is the active dialog.
     */
    private static Vector dialogs;

    public static LabelItem banner;

    public static Vector tasks;

    private static Image bgImage;

    private boolean hasSoftKeys;

    public String title;

    static {
        screenStack = new Stack();
        tasks = new Vector();
    }

    public Screen() {
        this(false);
    }

    /**
     * When flag is true, this builds root at full canvas size and three bottom-row soft-key areas,
     * each a third of the width. A 240 wide canvas gives x 0, 80 and 160, each 80 wide. Their
     * commands use codes 0, 1 and 2, which handle turns into canvas keys -6, -5 and -7.
     */
    public Screen(boolean flag) {
        drawing = false;

        if (flag) {
            root = new Container(0, 0, app.core.Screen.width, app.core.Screen.height);

            hasSoftKeys = true;
            buildBarImage();

            btnLeft = new Component();
            btnLeft.setBounds(0, app.core.Screen.height - Theme.itemHeight, app.core.Screen.width / 3, Theme.itemHeight);
            btnMiddle = new Component();
            btnMiddle.setBounds(app.core.Screen.width / 3, app.core.Screen.height - Theme.itemHeight, app.core.Screen.width / 3, Theme.itemHeight);
            btnRight = new Component();
            btnRight.setBounds(app.core.Screen.width * 2 / 3, app.core.Screen.height - Theme.itemHeight, app.core.Screen.width / 3, Theme.itemHeight);
            btnLeft.command = new Command2(0, "", this);
            btnMiddle.command = new Command2(1, "", this);
            btnRight.command = new Command2(2, "", this);
            btnLeft.visible = false;
            btnMiddle.visible = false;
            btnRight.visible = false;
        }
        font = FontHolder.Fonts;
    }

    public void onShow() {
        if (root != null) {
            root.width = app.core.Screen.width;
            root.height = app.core.Screen.height;
            
            if (hasSoftKeys) {
                btnLeft.width = btnMiddle.width = btnRight.width = app.core.Screen.softKeyWidth;
                btnLeft.height = btnMiddle.height = btnRight.height = app.core.Screen.softKeyWidth;
                btnMiddle.x = app.core.Screen.softKeyWidth;
                btnRight.x = app.core.Screen.softKeyRightX;
                btnLeft.y = btnMiddle.y = btnRight.y = app.core.Screen.height - Theme.itemHeight;
            }
        }

        // Dropping the cached bar forces it to be redrawn at the current canvas width.
        barImage = null;
        Screen.buildBarImage();
    }

    /**
     * Shows the screen sliding from the direction, as showScreen does, never pushed onto the stack.
     * Exceptions are swallowed.
     */
    public final void show(final int direction) {
        try {
            showScreen(direction, false);
        } catch (Exception e) {
        }
    }

    /**
     * A direction of -1 parks root one canvas width to the left and 1 parks it one width to the right;
     * any other value leaves it in place. Only when pushCurrent is true is the screen being left pushed,
     * after its menu is hidden. The push happens if the stack is empty, its top is not that
     * screen, or the top shares its id.
     */
    public final void showScreen(final int direction, final boolean pushCurrent) {
        if (app.core.Screen.current != this) {
            switch (direction) {
                default:
                    break;

                case -1:
                    slideOutLeft();
                    break;

                case 1:
                    slideInRight();
                    break;
            }

            if (pushCurrent
                    && (screenStack.empty()
                    || screenStack.peek() != app.core.Screen.current || ((Screen) screenStack.peek()).name
                    .equals(app.core.Screen.current.name))) {
                if (app.core.Screen.current.menu != null) {
                    app.core.Screen.current.hideMenu();
                }

                screenStack.push(app.core.Screen.current);
            }
        }

        GradientPainter.clearCaches();
        app.core.Screen.setCurrent(this);

        // This walks from the end so that removing an element does not shift entries still to be
        // visited. Every dialog whose dismissable flag is false is popped on a switch.
        if (dialogs != null && !dialogs.isEmpty()) {
            int i = dialogs.size();

            while (--i >= 0) {
                if (!((Dialog) dialogs.elementAt(i)).dismissable) {
                    popDialog((Dialog) dialogs.elementAt(i));
                }

            }
        }

    }

    /**
     * A null argument reopens the most recently pushed screen, or does nothing if the stack is
     * empty. A given screen is shown without touching the stack.
     */
    public static void returnTo(final Screen screenTo) {
        if (screenTo == null) {
            if (!screenStack.empty()) {
                ((Screen) screenStack.pop()).show(-1);
            }

        } else {
            screenTo.show(-1);
        }
    }

    /**
     * Built only once per reset. The gradient is drawn with fill caching switched off, and caching
     * is switched back on afterwards. Row 0 is then drawn black and row 1 in the shadow color.
     */
    private static void buildBarImage() {
        if (barImage == null) {
            barImage = Image.createImage(app.core.Screen.width, Theme.softKeyPadding);
            Graphics g = barImage.getGraphics();
            GradientPainter.fillCacheEnabled = false;
            GradientPainter
                    .drawBackground(g, Theme.colorText, Theme.colorDark, app.core.Screen.width,
                            Theme.softKeyPadding, app.core.Screen.width,
                            10 + Theme.softKeyPadding);
            GradientPainter.fillCacheEnabled = true;
            g.setColor(0);
            g.drawLine(0, 0, app.core.Screen.width, 0);
            g.setColor(Theme.colorShadow);
            g.drawLine(0, 1, app.core.Screen.width, 1);
        }
    }

    /**
     * Repaints everything, with later draws on top. Translation and clip are first reset to the
     * full canvas so an earlier paint cannot offset or crop this one. Exceptions are swallowed.
     */
    public void paint() {
        try {
            app.core.Screen.canvas.translate(-app.core.Screen.canvas.getTranslateX(), -app.core.Screen.canvas
                    .getTranslateY());
            app.core.Screen.canvas.setClip(0, 0, app.core.Screen.width, app.core.Screen.height);
            paintBackground();
            paintLayers();

            if (title != null) {
                Theme.drawTitleBar(title);
            }

            if (banner != null) {
                banner.draw();
            }

            if (hasSoftKeys) {
                Theme.drawMenuBar(this);
            }

            for (int i = 0; i < tasks.size(); ++i) {
                app.ui.render.Component comp = (app.ui.render.Component) tasks.elementAt(i);
                if (comp != null && comp.dirty) {
                    // Tasks are clipped above the bottom soft-key row, and the full clip is
                    // restored after the loop.
                    app.core.Screen.canvas.setClip(0, 0, app.core.Screen.width,
                            app.core.Screen.height - Theme.itemHeight);
                    comp.update();
                }
            }

            app.core.Screen.canvas.setClip(0, 0, app.core.Screen.width, app.core.Screen.height);
        } catch (Exception e) {
        }
    }

    public void paintLayers() {
        if (root != null) {
            root.draw();
        }

        if (dialogs != null && !dialogs.isEmpty()) {
            int k = dialogs.size();

            // The size is re-checked on every pass so the index stays in range if a dialog's paint
            // shrinks the list.
            for (int i = 0; i < k; ++i) {
                if (i < dialogs.size()) {
                    Dialog dialog = (Dialog) dialogs.elementAt(i);
                    dialog.draw();
                }
            }
        }

        // Painted last so the menu covers dialogs.
        if (menu != null) {
            menu.draw();
        }
    }

    private void slideOutLeft() {
        if (root != null) {
            root.x = -app.core.Screen.width;
        }
    }

    private void slideInRight() {
        root.x = app.core.Screen.width;
    }

    /**
     * Dirty tasks get the current time. A task still dirty afterwards stays, and any other task is
     * removed from the shared list. The index advances only when a task stays, because a removal
     * shifts the next one into slot i.
     */
    public void refresh() {
        if (root != null) {
            root.update();
        }

        if (activeDialog != null) {
            activeDialog.update();
        }

        if (banner != null) {
            banner.update();
        }

        int i = 0;
        app.ui.render.Component task;
        while (i < tasks.size()) {
            task = (app.ui.render.Component) tasks.elementAt(i);
            if (task != null && task.dirty) {
                task.tick(System.currentTimeMillis());
            }
            if (task.dirty) ++i;
            else tasks.removeElement(task);
        }
    }

    /**
     * A key matching the banner command's Integer data is always consumed, and it dispatches only
     * when action is 1. Key -5 with action 1 fires the middle action only while no menu is open.
     * Keys -6 and -7 are always consumed but fire only when action is 0. All other keys go to the
     * topmost container, and the method returns false when there is none.
     */
    public boolean keyPressed(int action, int id) {
        Container parent;

        if (banner != null && banner.command != null && id == ((Integer) banner.command.data).intValue()) {
            if (action == 1) {
                banner.command.dispatch(new Command2[]{banner.command});
            }

            return true;
        }

        if (action == 1 && id == -5 && menu == null) {
            fireMiddleAction(getActiveMenu());
            return true;
        }

        if (id == -6) {
            if (action == 0) {
                fireLeftAction(getActiveMenu());
            }

            return true;
        }

        if (id == -7) {
            if (action == 0) {
                fireRightAction(getActiveMenu());
            }

            return true;
        }

        parent = getActiveMenu();
        return parent != null ? parent.keyPressed(action, id) : false;
    }

    public void paintBackground() {
        app.core.Screen.canvas.setColor(Theme.colorPanel);
        app.core.Screen.canvas.fillRect(0, 0, app.core.Screen.width, app.core.Screen.height);

        // Anchored bottom-right so the image sits just above the soft-key row.
        if (bgImage != null) {
            app.core.Screen.canvas.drawImage(bgImage, app.core.Screen.width, app.core.Screen.height
                    - Theme.itemHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }

    }

    /**
     * Dragging onto a soft key marks it pressed, and a release over the same key fires it.
     */
    public void onPointerDrag(int x, int y) {
        if (btnLeft != null && btnLeft.contains(x, y)) {
            btnLeft.pressed = true;

        } else if (btnMiddle != null && btnMiddle.contains(x, y)) {
            btnMiddle.pressed = true;

        } else if (btnRight != null && btnRight.contains(x, y)) {
            btnRight.pressed = true;

        } else {
            Container active = getActiveMenu();

            if (active != null) {
                active.onPointerDrag(x, y);

                // a touch outside the open menu closes it
                if (menu != null && !menu.contains(x, y)) {
                    menu.goBack();
                }
            }

        }
    }

    /**
     * A set modal takes every press. Otherwise the press goes to the focused item of the dialog,
     * then the menu, then root, which checks the dialog before the menu, unlike getActiveMenu.
     */
    public void onPointerPressed(int x, int y) {
        Component comp = null;

        if (modal == null) {
            if (activeDialog != null) {
                comp = activeDialog.findFocus(true);
            } else {
                if (menu != null) {
                    comp = menu.findFocus(true);
                } else if (root != null) {
                    comp = root.findFocus(true);
                }
            }

            if (comp != null) {
                comp.onPointerPressed(x, y);
            }
        } else {
            modal.onPointerPressed(x, y);
        }
    }

    /**
     * A soft key fires only if it was marked pressed and the release lands inside it.
     */
    public void onPointerReleased(int x, int y) {
        if (btnLeft != null && btnLeft.pressed && btnLeft.contains(x, y)) {
            btnLeft.pressed = false;
            fireLeftAction(getActiveMenu());
            return;

        }

        if (btnMiddle != null && btnMiddle.pressed && btnMiddle.contains(x, y)) {
            fireMiddleAction(getActiveMenu());
            return;

        }

        if (btnRight != null && btnRight.pressed && btnRight.contains(x, y)) {
            btnRight.pressed = false;
            fireRightAction(getActiveMenu());
            return;

        }

        if (modal != null) {
            modal.onPointerReleased(x, y);
            // Modal capture lasts for one press and release only.
            modal = null;
        } else if (getActiveMenu() != null) {
            getActiveMenu().findFocus(true).onPointerReleased(x, y);
        }
    }

    /**
     * The focused item's left command wins. With nothing focused, the container's own left command
     * is used. leftListener is a fallback only while no dialog and no menu is open. Every dispatch
     * passes {command, source}.
     */
    private void fireLeftAction(final Container container) {
        Component focused = null;

        if (container != null) {
            focused = container.findFocus(true);

            Command2 c;
            if (focused != null) {
                focused.pressed = false;

                if ((c = focused.leftCommand()) != null) {
                    c.dispatch(new Object[]{c, focused});
                    return;
                }
            } else if (container.leftCommand != null) {
                container.leftCommand.dispatch(new Object[]{
                        container.leftCommand, container});
                return;
            }
        }

        if (activeDialog == null && menu == null && leftListener != null) {
            leftListener.dispatch(new Object[]{leftListener, btnLeft});
        }
    }

    /**
     * The menu is closed before a focused or container command runs. Unlike leftListener, middleListener may
     * fire while a menu is open.
     */
    private void fireMiddleAction(final Container container) {
        Component focused = null;

        if (container != null) {
            focused = container.findFocus(true);

            Command2 c;
            if (focused != null) {
                focused.pressed = false;

                if ((c = focused.middleCommand()) != null) {
                    if (menu != null) {
                        System.out.println(toString() + "Hide menu khi focus");
                        hideMenu();
                    }
                    c.dispatch(new Object[]{c, focused});
                    return;
                }
            } else if (container.command != null) {
                if (menu != null) {
                    hideMenu();
                }

                container.command.dispatch(new Object[]{container.command,
                        container});
                return;
            }
        }

        if (activeDialog == null && middleListener != null) {
            middleListener.dispatch(new Object[]{middleListener, btnMiddle});
        }
    }

    /**
     * Same precedence as the left action, but rightListener may also fire while a menu is open.
     */
    private void fireRightAction(final Container container) {
        Component focused = null;

        if (container != null) {
            focused = container.findFocus(true);

            Command2 c;
            if (focused != null) {
                focused.pressed = false;

                if ((c = focused.rightCommand()) != null) {
                    c.dispatch(new Object[]{c, focused});
                    return;
                }
            } else if (container.rightCommand != null) {
                container.rightCommand.dispatch(new Object[]{
                        container.rightCommand, container});
                return;
            }
        }

        if (activeDialog == null && rightListener != null) {
            rightListener.dispatch(new Object[]{rightListener, btnRight});
        }
    }

    /**
     * An empty list is ignored. The first call opens a menu and remembers root's focused item so
     * hideMenu can restore it. Later calls replace the items in place. Requires root.
     */
    public final void showMenu(final Vector items, final int defaultIndex) {
        if (items.isEmpty()) {
            return;
        }
        if (menu == null) {
            menu = new MenuList();
            menu.focusedItem = root.findFocus(true);
            menu.setItems(items, defaultIndex);
            root.add(menu);
            menu.requestFocus();
        } else {
            menu.setItems(items, defaultIndex);
            menu.changed = true;
        }
    }

    public final void hideMenu() {
        root.remove(menu);

        // Focus goes back only if the remembered item is still focusable and no dialog is open.
        if (menu != null && menu.focusedItem != null
                && menu.focusedItem.focusable && activeDialog == null) {
            menu.focusedItem.requestFocus();
        }

        menu = null;
    }

    /**
     * Works on the active dialog, or on root if there is none. An open menu is ignored.
     */
    public final void setFocus(final Component selectedItem) {
        Container container = (activeDialog == null) ? root : activeDialog;

        if (container == null) {
            return;
        }

        Component previous = container.findFocus(true);

        // The container itself is not unflagged when it is its own focus.
        if (previous != container) {
            previous.setFocused(false);
        }

        selectedItem.setFocused(true);

        // every enclosing container remembers the newly focused item
        Component parent = selectedItem.parent;

        while (parent != null) {
            if (parent instanceof Container) {
                ((Container) parent).activeChild = selectedItem;
            }

            parent = parent.parent;
        }

        if (previous != null) {
            previous.hide();
        }

        // Each focusable ancestor scrolls to show the bounds of its child on the path to the new
        // item.
        Component prev = selectedItem;
        parent = prev.parent;

        while (parent != null) {
            if (parent.isFocusable() && parent instanceof Container) {
                ((Container) parent).scrollBounds(prev.x, prev.y, prev.width,
                        prev.height);
            }

            prev = parent;
            parent = parent.parent;
        }

        selectedItem.show();
    }

    /**
     * Main's focused item is saved in selectedItem and unflagged. Focus then goes to the dialog's
     * remembered child, else the first in children, else the dialog itself. Requires root.
     */
    public final void pushDialog(final Dialog dialog) {
        if (dialogs == null) {
            dialogs = new Vector();
        }

        dialog.selectedItem = root.findFocus(true);

        if (dialog.selectedItem != root) {
            dialog.selectedItem.setFocused(false);
        }

        dialogs.addElement(dialog);
        activeDialog = dialog;

        if (dialog.activeChild != null) {
            dialog.activeChild.requestFocus();
        } else {
            if (dialog.children.length > 0) {
                dialog.children[0].requestFocus();
            } else {
                dialog.requestFocus();
            }
        }
    }

    public final void dismissActiveDialog() {
        popDialog(activeDialog);
    }

    /**
     * Any dialog can be removed, not only the top one. The last remaining dialog becomes active,
     * and focus returns to root's target when none is left.
     */
    public final void popDialog(final Dialog dialog) {
        if (dialog == null || dialogs == null || dialogs.isEmpty()) {
            return;
        }
        dialogs.removeElement(dialog);

        if (dialogs.isEmpty()) {
            activeDialog = null;

            if (root != null) {
                root.focusTarget().requestFocus();
            }
        } else {
            activeDialog = (Dialog) dialogs.lastElement();
            activeDialog.focusTarget().requestFocus();
        }
    }

    public final void clearDialogs() {
        // Nothing is cleared when root is null.
        if (root == null || dialogs == null || dialogs.isEmpty()) {
            return;
        }

        dialogs.removeAllElements();
        activeDialog = null;
        root.focusTarget().requestFocus();
    }

    /**
     * Gives a key, with action 0, to a focused InputField in the dialog or in root. With no dialog
     * or menu, positive key codes go to inputField even though it is not focused. The method returns
     * false when nothing took the key.
     */
    public boolean typeKey(int id) {
        Component focus;

        if (activeDialog != null) {
            focus = activeDialog.findFocus(true);

            if (focus instanceof InputField) {
                return focus.keyPressed(0, id);
            }
        } else if (root != null) {
            focus = root.findFocus(true);

            if (focus instanceof InputField) {
                return focus.keyPressed(0, id);
            }

            if (inputField != null && activeDialog == null && menu == null
                    && id > 0) {
                return inputField.keyPressed(0, id);
            }
        }

        return false;
    }

    public void onHide() {
        if (activeDialog != null) {
            activeDialog.active = false;
            activeDialog.requestFocus();
        }
    }

    public final void addItem(final Component item) {
        if (root != null) {
            root.add(item);
        }
    }

    public final void removeItem(final Component comp) {
        if (root != null) {
            root.remove(comp);
        }
    }

    public final void addInput(final InputField box) {
        root.add(box);
    }

    public static void showBanner(String mess) {
        if (Theme.themeMode == 0) {
            // Theme mode 0 keeps the label's default font. The banner spans the full width, starts
            // one bar height above the top edge, and then scrolls.
            banner = new LabelItem(mess);
        } else {
            banner = new LabelItem(mess, FontHolder.Fonts);
        }

        banner.padding = Theme.iconMargin;
        banner.scrollMode = 1;
        banner.alignment = Graphics.HCENTER;
        banner.setBounds(0, 0, app.core.Screen.width, Theme.barHeight);
        banner.y = -banner.height;
        banner.startScroll();
    }

    /**
     * The box occupies the row above the soft keys. With a height of 320 and itemHeight 30, y is
     * 260. It starts unfocusable and is not added to root. Code -2 sends the text and -3 opens the
     * option menu.
     */
    public final void initInputField() {
        inputField = new InputField(0, app.core.Screen.height - 2 * Theme.itemHeight,
                app.core.Screen.width, Theme.itemHeight);
        inputField.command = new Command2(-2,
                ImageItem.getText(1), this);
        inputField.leftCommand = new Command2(-3,
                ImageItem.getText(16), this);
        inputField.focusable = false;
        inputField.listener = this;
    }

    public void onTextEntered(final String mess) {
    }

    /**
     * The event is an Object[] whose first element is the Command2. Codes 0, 1 and 2 come from the
     * soft-key areas and are replayed as canvas keys.
     */
    public void handle(Object event) {
        int code = ((Command2) ((Object[]) event)[0]).code;

        switch (code) {
            default:
                break;

            case -6:
                if (inputField.getText().length() == 0 && root.remove(inputField)) {
                    inputField.focusable = false;
                    removeItem(inputField);
                    return;
                }

                if (inputField.getText().length() > 0 && !root.remove(inputField)) {
                    inputField.focusable = true;
                    addItem(inputField);
                    inputField.requestFocus();

                    if ("*".equals(inputField.mask)) {
                        new TextEditor(inputField).show(false);
                        inputField.resetInput();
                        return;
                    }
                }
                break;

            case -5:
                new TextEditor(inputField).show(false);
                break;

            case 0:
                keyPressed(0, -6);
                break;

            case 1:
                keyPressed(1, -5);
                break;

            case 2:
                keyPressed(0, -7);
                break;

            case -2:
                // Whitespace-only input is not passed on, but it is still cleared below.
                String text = inputField.getText().trim();

                if (text.length() > 0) {
                    onTextEntered(text);
                }

                // falls through: the input is cleared after sending
            case -4:
                removeItem(inputField);
                inputField.setText("");
                inputField.focusable = false;
                break;

            case -3:
                // A two-entry menu: -5 opens the editor and -4 clears the input.
                Vector menu = new Vector(2);
                menu.addElement(new Command2(-5,
                        ImageItem.getText(17),
                        this));
                menu.addElement(new Command2(-4,
                        ImageItem.getText(2), this));
                showMenu(menu, 0);
        }
    }

    /**
     * The open menu comes first, then the active dialog, then root. Returns null when none of them
     * exists.
     */
    public final Container getActiveMenu() {
        Container container = null;

        if (menu != null) {
            container = menu;
        } else if (activeDialog != null) {
            container = activeDialog;
        } else if (root != null) {
            container = root;
        }

        return container;
    }
}
