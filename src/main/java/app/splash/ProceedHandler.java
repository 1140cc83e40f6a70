/*
 * Callback that ignores its argument. It shows text 552 in an info dialog, resets Config and
 * raises the static SplashController.proceeded flag.
 */
package app.splash;

import app.game.config.Config;
import app.board.GameActions;
import vn.me.ui2.Dialog;
import vn.me.ui2.callback.Callback;

final class ProceedHandler implements Callback {

    private SplashController owner;

    ProceedHandler(SplashController owner) {
        this.owner = owner;
    }

    public final void invoke(Object obj) {
        Dialog.showInfoFlag(GameActions.getString(552), true);
        Config.reset();
        SplashController.proceeded = true;
    }
}
