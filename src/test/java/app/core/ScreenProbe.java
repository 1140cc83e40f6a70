/*
 * Builds the game canvas, shows an app.ui2.Screen with a waiting message box over it, paints one
 * frame into an offscreen image and counts two kinds of pixels in it. The counts go into the
 * system property "screen" with the width, the height, whether the screen is current and whether a
 * dialog is active; ScreenTest splits that report on spaces.
 */
package app.core;

import app.ui.render.FontHolder;
import app.ui.render.Theme;
import app.ui2.Dialog;
import app.ui2.Screen;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Shows a message box over a screen on the game canvas, paints a frame the way the canvas does, and reports what the
 * box region holds.
 */
public class ScreenProbe extends MIDlet {

    protected void startApp() {
        app.core.Screen.create(this);
        FontHolder.load();
        Theme.applyLightTheme();
        Screen screen = new Screen(true);
        screen.show(0);
        Dialog.show("Xin chờ");
        app.core.Screen.instance.resume();
        Image frame = Image.createImage(app.core.Screen.width, app.core.Screen.height);
        app.core.Screen.instance.paint(frame.getGraphics());
        int[] rgb = new int[app.core.Screen.width * app.core.Screen.height];
        frame.getRGB(rgb, 0, app.core.Screen.width, 0, 0, app.core.Screen.width, app.core.Screen.height);
        int panel = 0, text = 0;
        for (int i = 0; i < rgb.length; i++) {
            // getRGB gives ARGB values, so the alpha byte is masked off before comparing with the
            // RGB value.
            if ((rgb[i] & 0xFFFFFF) == 0x4B779A) {
                panel++;
            } else if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF && i / app.core.Screen.width < app.core.Screen.height - Theme.softKeyPadding) {
                // i / width is the pixel's row, e.g. with width 240, i = 720 is row 3; white
                // pixels in the bottom Theme.softKeyPadding rows are not counted.
                text++;
            }
        }
        System.setProperty("screen", app.core.Screen.width + " " + app.core.Screen.height + " " + (app.core.Screen.current == screen)
                + " " + (Screen.activeDialog != null) + " " + panel + " " + text);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
