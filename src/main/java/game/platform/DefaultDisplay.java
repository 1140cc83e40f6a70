/*
 * Maps the platform-neutral display calls onto the J2ME Display of DriverManager.instance, which
 * must already be set.
 */
package game.platform;

import vn.me.core.BaseCanvas;

public class DefaultDisplay implements IDisplay {

    public IDisplayable getCurrent() {
        // A current screen that does not implement IDisplayable is reported as null.
        javax.microedition.lcdui.Displayable displayable = javax.microedition.lcdui.Display.getDisplay(DriverManager.instance).getCurrent();
        if (displayable instanceof IDisplayable) {
            return (IDisplayable) displayable;
        }
        return null;
    }

    public void setCurrent(IDisplayable iDisplayable) {
        if (iDisplayable instanceof ICanvas) {
            // The shared BaseCanvas reuses its existing platformCanvas, while any other ICanvas
            // gets a new J2MECanvas wrapper on each call. Displayables that are not ICanvas are
            // ignored.
            if (iDisplayable instanceof BaseCanvas) {
                javax.microedition.lcdui.Display.getDisplay(DriverManager.instance).setCurrent(BaseCanvas.instance.platformCanvas);
            } else {
                javax.microedition.lcdui.Display.getDisplay(DriverManager.instance).setCurrent(new J2MECanvas((ICanvas) iDisplayable));
            }
        }
    }

    public boolean vibrate(int duration) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setCurrent(ITextBox textBox) {
        // Only a J2METextBox is shown; any other ITextBox does nothing.
        if (textBox instanceof J2METextBox) {
            javax.microedition.lcdui.Display.getDisplay(DriverManager.instance).setCurrent((J2METextBox) textBox);
        }
    }
}
