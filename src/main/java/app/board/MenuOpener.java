/*
 * Opens a new main menu screen whenever called, ignoring the passed data.
 */
package app.board;

import app.ui.MainMenuScreen;
import vn.me.ui2.callback.Callback;

final class MenuOpener implements Callback {
    public final void onCallback(Object data) {
        new MainMenuScreen().show(true);
    }
}
