/*
 * On each handle call, shows a warning dialog with command text 552 and applies Settings. It then
 * sets StartScreen's static flag recording that the warning was shown.
 */
package app.splash;

import app.contract.Listener;
import app.farm.GameCommands;
import app.server.Settings;
import app.ui2.Dialog;

final class WarningListener implements Listener {

    private StartScreen navigator;

    WarningListener(StartScreen navigator) {
        this.navigator = navigator;
    }

    public final void handle(Object obj) {
        Dialog.showWarning(GameCommands.getText(552), true);
        Settings.apply();
        StartScreen.warningShown = true;
    }
}
