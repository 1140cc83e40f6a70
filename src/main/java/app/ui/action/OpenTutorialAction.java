/*
 * Builds an AreaAction from the bytes 28, 1 and 2 and activates it with 1 and true.
 */
package app.ui.action;

import app.screen.area.AreaAction;
import vn.me.ui2.c.Callback;

final class OpenTutorialAction implements Callback
{
    @Override
    public final void handleEvent(final Object o) {
        new AreaAction((byte)28, (byte)1, (byte)2).activate(1, true);
    }
}
