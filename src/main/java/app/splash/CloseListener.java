/*
 * Closes the StartScreen it was built with on every handle call, ignoring the argument.
 */
package app.splash;

import app.contract.Listener;

final class CloseListener implements Listener {

    private StartScreen navigator;

    CloseListener(StartScreen navigator) {
        this.navigator = navigator;
    }

    public final void handle(Object obj) {
        navigator.close();
    }
}
