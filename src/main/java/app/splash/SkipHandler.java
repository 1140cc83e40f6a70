/*
 * Callback that ignores its argument and calls proceed on the owning SplashController.
 */
package app.splash;

import vn.me.ui2.callback.Callback;

final class SkipHandler implements Callback {

    private SplashController owner;

    SkipHandler(SplashController owner) {
        this.owner = owner;
    }

    public final void invoke(Object obj) {
        owner.proceed();
    }
}
