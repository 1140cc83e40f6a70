package app.ui2;

import app.events.InputListener;
import app.core.main.AppCanvas;
import app.ui3.Command2;
import app.contract.Listener;
import app.ui.render.FontHolder;
import app.ui.render.GradientPainter;
import app.ui.render.ImageItem;
import app.core.ui.render.Task;
import app.core.ui.render.Theme;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen that routes keys and pointer events to its topmost layer and draws main, dialogs and
 * menu in that order. The screen stack, dialog list, active dialog, banner and tasks are static,
 * so every screen shares them.
 */
public class Screen implements InputListener, Listener {
    /**
     * Screens left with showScreen(..., true) are pushed here, and returnTo pops them.
     */
    private static Stack screenStack;

    public String id;

    public Command2 cmdLeft;
    public Command2 cmdMiddle;
    public Command2 cmdRight;

    private Component btnLeft;
    private Component btnMiddle;
    private Component btnRight;

    public static Image barImage;

    public InputField textBox;
    public MenuList options;
    public Container main;

    public boolean drawing;

    public EmoticonFont font;

    public Component modal;

    public static Dialog activeDlg;
    /**
     * Created on the first pushDialog. The last element is the active dialog.
     */
    private static Vector dialogs;

    public static LabelItem banner;

    public static Vector tasks;

    private static Image bgImage;

    private boolean hasTabs;

    public String title;

    static {
        screenStack = new Stack();
        tasks = new Vector();
    }

    public Screen() {
        this(false);
    }

    /**
     * When flag is true, this builds main at full canvas size and three bottom-row soft-key areas,
     * each a third of the width. A 240 wide canvas gives x 0, 80 and 160, each 80 wide. Their
     * commands use codes 0, 1 and 2, which handle turns into canvas keys -6, -5 and -7.
     */
    public Screen(boolean flag) {
        drawing = false;

        if (flag) {
            main = new Container(0, 0, AppCanvas.width, AppCanvas.height);

            hasTabs = true;
            buildBarImage();

            btnLeft = new Component();
            btnLeft.setBounds(0, AppCanvas.height - Theme.itemHeight, AppCanvas.width / 3, Theme.itemHeight);
            btnMiddle = new Component();
            btnMiddle.setBounds(AppCanvas.width / 3, AppCanvas.height - Theme.itemHeight, AppCanvas.width / 3, Theme.itemHeight);
            btnRight = new Component();
            btnRight.setBounds(AppCanvas.width * 2 / 3, AppCanvas.height - Theme.itemHeight, AppCanvas.width / 3, Theme.itemHeight);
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
        if (main != null) {
            main.width = AppCanvas.width;
            main.height = AppCanvas.height;
            
            if (hasTabs) {
                btnLeft.width = btnMiddle.width = btnRight.width = AppCanvas.softKeyWidth;
                btnLeft.height = btnMiddle.height = btnRight.height = AppCanvas.softKeyWidth;
                btnMiddle.x = AppCanvas.softKeyWidth;
                btnRight.x = AppCanvas.softKeyRightX;
                btnLeft.y = btnMiddle.y = btnRight.y = AppCanvas.height - Theme.itemHeight;
            }
        }

        // Dropping the cached bar forces it to be redrawn at the current canvas width.
        barImage = null;
        Screen.buildBarImage();
    }

    /**
     * The key value becomes the slide direction, and the screen is never pushed onto the stack.
     * Exceptions are swallowed.
     */
    public final void onKey(final int key) {
        try {
            showScreen(key, false);
        } catch (Exception e) {
        }
    }

    /**
     * An opt of -1 parks main one canvas width to the left and 1 parks it one width to the right;
     * any other value leaves it in place. Only when impl is true is the screen being left pushed,
     * after its menu is hidden. The push happens if the stack is empty, its top is not that
     * screen, or the top shares its id.
     */
    public final void showScreen(final int opt, final boolean impl) {
        if (AppCanvas.current() != this) {
            switch (opt) {
                default:
                    break;

                case -1:
                    slideOutLeft();
                    break;

                case 1:
                    slideInRight();
                    break;
            }

            if (impl
                    && (screenStack.empty()
                    || screenStack.peek() != (Screen) AppCanvas.current() || ((Screen) screenStack.peek()).id
                    .equals(((Screen) AppCanvas.current()).id))) {
                if (((Screen) AppCanvas.current()).options != null) {
                    ((Screen) AppCanvas.current()).hideMenu();
                }

                screenStack.push(AppCanvas.current());
            }
        }

        GradientPainter.clearCaches();
        AppCanvas.setCurrent(this);

        // This walks from the end so that removing an element does not shift entries still to be
        // visited. Every dialog whose dismissable flag is false is popped on a switch.
        if (dialogs != null && !dialogs.isEmpty()) {
            int slackSpace = dialogs.size();

            while (--slackSpace >= 0) {
                if (!((Dialog) dialogs.elementAt(slackSpace)).dismissable) {
                    popDialog((Dialog) dialogs.elementAt(slackSpace));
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
                ((Screen) screenStack.pop()).onKey(-1);
            }

        } else {
            screenTo.onKey(-1);
        }
    }

    /**
     * Built only once per reset. The gradient is drawn with fill caching switched off, and caching
     * is switched back on afterwards. Row 0 is then drawn black and row 1 in the shadow color.
     */
    private static void buildBarImage() {
        if (barImage == null) {
            barImage = Image.createImage(AppCanvas.width, Theme.softKeyPadding);
            Graphics g = barImage.getGraphics();
            GradientPainter.fillCacheEnabled = false;
            GradientPainter
                    .drawBackground(g, Theme.colorText, Theme.colorDark, AppCanvas.width,
                            Theme.softKeyPadding, AppCanvas.width,
                            10 + Theme.softKeyPadding);
            GradientPainter.fillCacheEnabled = true;
            g.setColor(0);
            g.drawLine(0, 0, AppCanvas.width, 0);
            g.setColor(Theme.colorShadow);
            g.drawLine(0, 1, AppCanvas.width, 1);
        }
    }

    /**
     * Repaints everything, with later draws on top. Translation and clip are first reset to the
     * full canvas so an earlier paint cannot offset or crop this one. Exceptions are swallowed.
     */
    public void onFocusGained() {
        try {
            AppCanvas.graphics.translate(-AppCanvas.graphics.getTranslateX(), -AppCanvas.graphics
                    .getTranslateY());
            AppCanvas.graphics.setClip(0, 0, AppCanvas.width, AppCanvas.height);
            paintBackground();
            paintLayers();

            if (title != null) {
                Theme.drawTitleBar(title);
            }

            if (banner != null) {
                banner.paint();
            }

            if (hasTabs) {
                Theme.drawButtonBackground(this);
            }

            for (int i = 0; i < tasks.size(); ++i) {
                Task comp = (Task) tasks.elementAt(i);
                if (comp != null && comp.dirty) {
                    boolean flag = comp.focused;
                    // Tasks are clipped above the bottom soft-key row, and the full clip is
                    // restored after the loop.
                    AppCanvas.graphics.setClip(0, 0, AppCanvas.width,
                            AppCanvas.height - Theme.itemHeight);
                    comp.update();
                }
            }

            AppCanvas.graphics.setClip(0, 0, AppCanvas.width, AppCanvas.height);
        } catch (Exception e) {
        }
    }

    public void paintLayers() {
        if (main != null) {
            main.paint();
        }

        if (dialogs != null && !dialogs.isEmpty()) {
            int k = dialogs.size();

            // The size is re-checked on every pass so the index stays in range if a dialog's paint
            // shrinks the list.
            for (int i = 0; i < k; ++i) {
                if (i < dialogs.size()) {
                    Dialog dialog = (Dialog) dialogs.elementAt(i);
                    dialog.paint();
                }
            }
        }

        // Painted last so the menu covers dialogs.
        if (options != null) {
            options.paint();
        }
    }

    private void slideOutLeft() {
        if (main != null) {
            main.x = -AppCanvas.width;
        }
    }

    private void slideInRight() {
        main.x = AppCanvas.width;
    }

    /**
     * Dirty tasks get the current time. A task still dirty afterwards stays, and any other task is
     * removed from the shared list. The index advances only when a task stays, because a removal
     * shifts the next one into slot i.
     */
    public void refresh() {
        if (main != null) {
            main.refresh();
        }

        if (activeDlg != null) {
            activeDlg.refresh();
        }

        if (banner != null) {
            banner.refresh();
        }

        int i = 0;
        Task task;
        while (i < tasks.size()) {
            task = (Task) tasks.elementAt(i);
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
    public boolean canMove(int action, int id) {
        Container parent;

        if (banner != null && banner.command != null && id == ((Integer) banner.command.data).intValue()) {
            if (action == 1) {
                banner.command.dispatch(new Command2[]{banner.command});
            }

            return true;
        }

        if (action == 1 && id == -5 && options == null) {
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
        AppCanvas.graphics.setColor(Theme.colorPanel);
        AppCanvas.graphics.fillRect(0, 0, AppCanvas.width, AppCanvas.height);

        // Anchored bottom-right so the image sits just above the soft-key row.
        if (bgImage != null) {
            AppCanvas.graphics.drawImage(bgImage, AppCanvas.width, AppCanvas.height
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
                if (options != null && !options.contains(x, y)) {
                    options.goBack();
                }
            }

        }
    }

    /**
     * A set modal takes every press. Otherwise the press goes to the focused item of the dialog,
     * then the menu, then main, which checks the dialog before the menu, unlike getActiveMenu.
     */
    public void onPointerPressed(int x, int y) {
        Component comp = null;

        if (modal == null) {
            if (activeDlg != null) {
                comp = activeDlg.findFocus(true);
            } else {
                if (options != null) {
                    comp = options.findFocus(true);
                } else if (main != null) {
                    comp = main.findFocus(true);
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
        } else {
            getActiveMenu().findFocus(true).onPointerReleased(x, y);
        }
    }

    /**
     * The focused item's left command wins. With nothing focused, the container's own left command
     * is used. cmdLeft is a fallback only while no dialog and no menu is open. Every dispatch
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

        if (activeDlg == null && options == null && cmdLeft != null) {
            cmdLeft.dispatch(new Object[]{cmdLeft, btnLeft});
        }
    }

    /**
     * The menu is closed before a focused or container command runs. Unlike cmdLeft, cmdMiddle may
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
                    if (options != null) {
                        System.out.println(toString() + "Hide menu khi focus");
                        hideMenu();
                    }
                    c.dispatch(new Object[]{c, focused});
                    return;
                }
            } else if (container.command != null) {
                if (options != null) {
                    hideMenu();
                }

                container.command.dispatch(new Object[]{container.command,
                        container});
                return;
            }
        }

        if (activeDlg == null && cmdMiddle != null) {
            cmdMiddle.dispatch(new Object[]{cmdMiddle, btnMiddle});
        }
    }

    /**
     * Same precedence as the left action, but cmdRight may also fire while a menu is open.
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

        if (activeDlg == null && cmdRight != null) {
            cmdRight.dispatch(new Object[]{cmdRight, btnRight});
        }
    }

    /**
     * An empty list is ignored. The first call opens a menu and remembers main's focused item so
     * hideMenu can restore it. Later calls replace the items in place. Requires main.
     */
    public final void showMenu(final Vector items, final int defaultIndex) {
        if (items.isEmpty()) {
            return;
        }
        if (options == null) {
            options = new MenuList();
            options.focusedItem = main.findFocus(true);
            options.setItems(items, defaultIndex);
            main.add(options);
            options.requestFocus();
        } else {
            options.setItems(items, defaultIndex);
            options.changed = true;
        }
    }

    public final void hideMenu() {
        main.remove(options);

        // Focus goes back only if the remembered item is still focusable and no dialog is open.
        if (options != null && options.focusedItem != null
                && options.focusedItem.focusable && activeDlg == null) {
            options.focusedItem.requestFocus();
        }

        options = null;
    }

    /**
     * Works on the active dialog, or on main if there is none. An open menu is ignored.
     */
    public final void setFocus(final Component selectedItem) {
        Container container = (activeDlg == null) ? main : activeDlg;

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
            previous.unfocus();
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

        selectedItem.layout();
    }

    /**
     * Main's focused item is saved in selectedItem and unflagged. Focus then goes to the dialog's
     * remembered child, else the first in focusOrder, else the dialog itself. Requires main.
     */
    public final void pushDialog(final Dialog dialog) {
        if (dialogs == null) {
            dialogs = new Vector();
        }

        dialog.selectedItem = main.findFocus(true);

        if (dialog.selectedItem != main) {
            dialog.selectedItem.setFocused(false);
        }

        dialogs.addElement(dialog);
        activeDlg = dialog;

        if (dialog.activeChild != null) {
            dialog.activeChild.requestFocus();
        } else {
            if (dialog.focusOrder.length > 0) {
                dialog.focusOrder[0].requestFocus();
            } else {
                dialog.requestFocus();
            }
        }
    }

    public final void dismissActiveDialog() {
        popDialog(activeDlg);
    }

    /**
     * Any dialog can be removed, not only the top one. The last remaining dialog becomes active,
     * and focus returns to main's target when none is left.
     */
    public final void popDialog(final Dialog exchangeDlg) {
        if (exchangeDlg == null || dialogs == null || dialogs.isEmpty()) {
            return;
        }
        dialogs.removeElement(exchangeDlg);

        if (dialogs.isEmpty()) {
            activeDlg = null;

            if (main != null) {
                main.focusTarget().requestFocus();
            }
        } else {
            activeDlg = (Dialog) dialogs.lastElement();
            activeDlg.focusTarget().requestFocus();
        }
    }

    public final void clearDialogs() {
        // Nothing is cleared when main is null.
        if (main == null || dialogs == null || dialogs.isEmpty()) {
            return;
        }

        for (int i = 0; i < dialogs.size(); ++i) {
            Dialog dialog = (Dialog) dialogs.elementAt(i);
        }

        dialogs.removeAllElements();
        activeDlg = null;
        main.focusTarget().requestFocus();
    }

    /**
     * Gives a key, with action 0, to a focused InputField in the dialog or in main. With no dialog
     * or menu, positive key codes go to textBox even though it is not focused. The method returns
     * false when nothing took the key.
     */
    public boolean canDismiss(int id) {
        Component focus;

        if (activeDlg != null) {
            focus = activeDlg.findFocus(true);

            if (focus instanceof InputField) {
                return focus.keyPressed(0, id);
            }
        } else if (main != null) {
            focus = main.findFocus(true);

            if (focus instanceof InputField) {
                return focus.keyPressed(0, id);
            }

            if (textBox != null && activeDlg == null && options == null
                    && id > 0) {
                return textBox.keyPressed(0, id);
            }
        }

        return false;
    }

    public void onHide() {
        if (activeDlg != null) {
            activeDlg.active = false;
            activeDlg.requestFocus();
        }
    }

    public final void addItem(final Component item) {
        if (main != null) {
            main.add(item);
        }
    }

    public final void removeItem(final Component comp) {
        if (main != null) {
            main.remove(comp);
        }
    }

    public final void addInput(final InputField box) {
        main.add(box);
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
        banner.textAlign = 1;
        banner.setBounds(0, 0, AppCanvas.width, Theme.barHeight);
        banner.y = -banner.height;
        banner.startScroll();
    }

    /**
     * The box occupies the row above the soft keys. With a height of 320 and itemHeight 30, y is
     * 260. It starts unfocusable and is not added to main. Code -2 sends the text and -3 opens the
     * option menu.
     */
    public final void initInputField() {
        textBox = new InputField(0, AppCanvas.height - 2 * Theme.itemHeight,
                AppCanvas.width, Theme.itemHeight);
        textBox.command = new Command2(-2,
                ImageItem.getText(1), this);
        textBox.leftCommand = new Command2(-3,
                ImageItem.getText(16), this);
        textBox.focusable = false;
        textBox.listener = this;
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
                if (textBox.getText().length() == 0 && main.remove(textBox)) {
                    textBox.focusable = false;
                    removeItem(textBox);
                    return;
                }

                if (textBox.getText().length() > 0 && !main.remove(textBox)) {
                    textBox.focusable = true;
                    addItem(textBox);
                    textBox.requestFocus();

                    if ("*".equals(textBox.mask)) {
                        new TextEditor(textBox).show(false);
                        textBox.resetInput();
                        return;
                    }
                }
                break;

            case -5:
                new TextEditor(textBox).show(false);
                break;

            case 0:
                canMove(1, -6);
                break;

            case 1:
                canMove(1, -5);
                break;

            case 2:
                canMove(1, -7);
                break;

            case -2:
                // Whitespace-only input is not passed on, but it is still cleared below.
                String text = textBox.getText().trim();

                if (text.length() > 0) {
                    onTextEntered(text);
                }

                // falls through: the input is cleared after sending
            case -4:
                removeItem(textBox);
                textBox.setText("");
                textBox.focusable = false;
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
     * The open menu comes first, then the active dialog, then main. Returns null when none of them
     * exists.
     */
    public final Container getActiveMenu() {
        Container container = null;

        if (options != null) {
            container = options;
        } else if (activeDlg != null) {
            container = activeDlg;
        } else if (main != null) {
            container = main;
        }

        return container;
    }
}
