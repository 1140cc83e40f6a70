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
        GameCanvas.create(this);
        FontHolder.load();
        Theme.applyLightTheme();
        Screen screen = new Screen(true);
        screen.onKey(0);
        Dialog.show("Xin chờ");
        GameCanvas.instance.resume();
        Image frame = Image.createImage(GameCanvas.width, GameCanvas.height);
        GameCanvas.instance.paint(frame.getGraphics());
        int[] rgb = new int[GameCanvas.width * GameCanvas.height];
        frame.getRGB(rgb, 0, GameCanvas.width, 0, 0, GameCanvas.width, GameCanvas.height);
        int panel = 0, text = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 0x4B779A) {
                panel++;
            } else if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF && i / GameCanvas.width < GameCanvas.height - Theme.softKeyPadding) {
                text++;
            }
        }
        System.setProperty("screen", GameCanvas.width + " " + GameCanvas.height + " " + (GameCanvas.current == screen)
                + " " + (Screen.activeDialog != null) + " " + panel + " " + text);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
