/*
 * Base for modal panels shown through the current MenuScreen, plus static helpers that build a
 * TextDialog or OptionDialog and show it. show can first pass the screen's current dialog to
 * toggle, unless that dialog is persistent, and then asks the screen to show the new one. The
 * helpers use TextDialog style 0 for button prompts, 1 for warnings and 2 for info and wait boxes.
 * dismissWait acts only on style 2.
 */
package vn.me.ui2;

import vn.me.core.BaseCanvas;
import vn.me.ui2.command.Caption;
import vn.me.paint.AssetItem;
import vn.me.paint.Theme;

public class Dialog extends Panel {

    public Widget owner;
    public boolean dismissable = false;
    public boolean persistent = false;

    public Dialog() {
        this(0, 0, 0, 0);
    }

    public Dialog(int x, int y, int width, int height) {
        super(x, y, width, height);
        wrap = true;
        padding = 3;
    }

    public void show(boolean replace) {
        // With replace false the current dialog stays, and a persistent one is never passed to
        // toggle here.
        if (replace && MenuScreen.currentDialog != null && !MenuScreen.currentDialog.persistent) {
            ((MenuScreen) BaseCanvas.currentScreen).toggle(MenuScreen.currentDialog);
        }
        ((MenuScreen) BaseCanvas.currentScreen).showDialog(this);
    }

    /**
     * Hands this dialog to the screen's toggle; dismissWait and SmileyPanel reach that toggle
     * through this call.
     */
    public final void updateScrollbar() {
        ((MenuScreen) BaseCanvas.currentScreen).toggle(this);
    }

    protected void paintFrame() {
        super.paintFrame();
        Theme.drawRoundFrame(0, 0, width, height);
    }

    public void paintBackground() {
        Theme.drawBackground(this);
    }

    /**
     * Always returns true, so every key event is reported as handled even when the panel does not
     * use it.
     */
    public boolean handleKey(int type, int keyCode) {
        super.handleKey(type, keyCode);
        return true;
    }

    public static void showWithButtons(String text, Caption first, Caption second, Caption third) {
        showWithButtonsAndFlag(text, first, second, third, false);
    }

    public static void showWithButtonsAndFlag(String text, Caption first, Caption second, Caption third, boolean replace) {
        new TextDialog(text, first, second, third, 0).show(replace);
    }

    public static void showMessage(String text) {
        showMessageFlag(text, false);
    }

    public static void showMessageFlag(String text, boolean replace) {
        showWithButtonsAndFlag(text, null, Caption.OK, null, replace);
    }

    public static void showInfo(String text) {
        showInfoFlag(text, false);
    }

    public static void layoutGrid() {
        showWait();
    }

    /**
     * The wait box replaces the current dialog unless that dialog is persistent.
     */
    public static void showWait() {
        showInfoFlag(AssetItem.labelFor(22), true);
    }

    public static void showInfoFlag(String text, boolean replace) {
        new TextDialog(text, null, Caption.CANCEL, null, 2).show(replace);
    }

    public static void showConfirm(String text, Caption first, Caption second) {
        showWithButtonsAndFlag(text, null, first, second, true);
    }

    public static void showWarningFlag(String text, boolean replace) {
        Caption first = null;
        Caption second = Caption.OK;
        Caption third = null;
        new TextDialog(text, first, second, third, 1).show(replace);
    }

    public static void showWarning(String text) {
        showWarningFlag(text, true);
    }

    public static void dismissWait() {
        // Only an info or wait dialog (style 2) is dismissed; any other dialog on screen stays.
        if (MenuScreen.currentDialog != null && MenuScreen.currentDialog instanceof TextDialog && ((TextDialog) MenuScreen.currentDialog).style == 2) {
            MenuScreen.currentDialog.updateScrollbar();
        }
    }

    public static OptionDialog createOptionDialog(String text, Caption first, Caption second, int selected) {
        // A null second caption defaults to CANCEL.
        OptionDialog dialog;
        (dialog = new OptionDialog(text, first, second == null ? Caption.CANCEL : second, selected)).show(true);
        return dialog;
    }

    public static OptionDialog createListDialog(String text, String[] labels, int[] ids, Caption first, Caption second) {
        // Marked persistent, so a later show with replace does not pass this dialog to toggle
        // first.
        OptionDialog dialog;
        (dialog = new OptionDialog(text, labels, ids, first, second)).persistent = true;
        dialog.show(true);
        return dialog;
    }
}
