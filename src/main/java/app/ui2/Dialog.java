/*
 * Modal panel that is shown on and removed from the current screen's dialog stack, plus static
 * helpers that build message boxes and list dialogs and push them. showDialog can first pop the
 * active dialog when asked to replace it, unless that dialog is persistent, and dismiss pops this
 * one. The MessageBox kind number separates button prompts (0), confirmations (1) and the kind
 * showWarning uses (2), and dismissTopPrompt relies on kind 2.
 */
package app.ui2;

import app.ui.render.ImageItem;
import app.ui.render.Theme;
import app.ui3.Command2;

public class Dialog extends Container {

    public Component selectedItem;
    public boolean dismissable;
    public boolean persistent;

    public Dialog() {
        this(0, 0, 0, 0);
    }

    /**
     * Every dialog starts modal with 3 px padding, neither dismissable nor persistent; helpers
     * such as createMenu change these flags after construction.
     */
    public Dialog(int x, int y, int width, int height) {
        super(x, y, width, height);
        dismissable = false;
        persistent = false;
        modal = true;
        padding = 3;
    }

    /**
     * With replace true, a non-persistent active dialog is popped before this one is pushed, so it
     * is swapped out instead of stacked; a persistent one stays underneath.
     */
    public void showDialog(boolean replace) {
        if (replace && Screen.activeDialog != null && !Screen.activeDialog.persistent)
            app.core.Screen.current.popDialog(Screen.activeDialog);
        app.core.Screen.current.pushDialog(this);
    }

    public final void dismiss() {
        app.core.Screen.current.popDialog(this);
    }

    protected void paintBorder() {
        super.paintBorder();
        Theme.drawRoundedPanel(0, 0, width, height);
    }

    public void paintBackground() {
        Theme.drawPanelBackground(this);
    }

    /**
     * Reports the press as taken whatever the container did with it.
     */
    public boolean onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        return true;
    }

    public static void show(String s) {
        show(s, false);
    }

    public static void show(String s, boolean replace) {
        showWithButtons(s, null, Command2.okCommand, null, replace);
    }

    public static void showWarning(String s) {
        showWarning(s, false);
    }

    public static void showInfo() {
        showDefaultMessage();
    }

    public static void showDefaultMessage() {
        showWarning(ImageItem.getText(22), true);
    }

    public static void showWarning(String s, boolean replace) {
        new MessageBox(s, null, Command2.cancelCommand, null, 2).showDialog(replace);
    }

    public static void showWithButtons(String s, Command2 first, Command2 second, Command2 third) {
        showWithButtons(s, first, second, third, false);
    }

    public static void showWithButtons(String s, Command2 first, Command2 second, Command2 third, boolean replace) {
        new MessageBox(s, first, second, third, 0).showDialog(replace);
    }

    public static void showChoice(String s, Command2 second, Command2 third) {
        showWithButtons(s, null, second, third, true);
    }

    public static void showConfirm(String s) {
        showConfirm(s, true);
    }

    public static void showConfirm(String s, boolean replace) {
        new MessageBox(s, null, Command2.okCommand, null, 1).showDialog(replace);
    }

    /**
     * Closes the active dialog only when it is a MessageBox of kind 2, the kind showWarning
     * builds; any other dialog stays up.
     */
    public static void dismissTopPrompt() {
        if (Screen.activeDialog != null && (Screen.activeDialog instanceof MessageBox)
                && ((MessageBox) Screen.activeDialog).kind == 2)
            Screen.activeDialog.dismiss();
    }

    /**
     * A null cancel falls back to the shared cancel command, and the menu always replaces a
     * non-persistent active dialog.
     */
    public static ListDialog createMenu(String s, Command2 confirm, Command2 cancel, int inputMode) {
        if (cancel == null)
            cancel = Command2.cancelCommand;
        ListDialog menu = new ListDialog(s, confirm, cancel, inputMode);
        menu.showDialog(true);
        return menu;
    }

    /**
     * Marked persistent before showing, so later showDialog(true) calls push on top of this menu
     * without popping it.
     */
    public static ListDialog createMenu(String s, String[] labels, int[] values, Command2 confirm, Command2 cancel) {
        ListDialog menu = new ListDialog(s, labels, values, confirm, cancel);
        menu.persistent = true;
        menu.showDialog(true);
        return menu;
    }
}
