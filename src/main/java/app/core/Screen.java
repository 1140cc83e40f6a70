package app.core;

import app.game.sprite.ScreenController;
import app.ui.render.Theme;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The one canvas: it runs the game loop, holds the graphics of the current paint, the screen size and the frame
 * counter, and hands keys, pointer events and paints to the current screen.
 */
public final class Screen extends Canvas implements Runnable {
    public static Screen instance;
    public MIDlet midlet;
    public int pointerDownX;
    public int pointerDownY;

    public static Graphics canvas;
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;
    /**
     * The tallest a popup or dialog may be: the screen less the title bar and the soft-key bar.
     */
    public static int maxHeight;
    /**
     * The narrowest a dialog may be, and what is left of the width beside it.
     */
    public static int dialogWidth;
    public static int dialogMargin;
    public static int softKeyWidth;
    public static int softKeyRightX;

    public static int frameCounter;
    public static boolean paused;
    public static boolean smsFormShown;
    public static app.ui2.Screen current;

    private Screen(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
    }

    public static Screen create(MIDlet midlet) {
        instance = new Screen(midlet);
        return instance;
    }

    /**
     * Shows the canvas again, at start or after a native form.
     */
    public void resume() {
        Display.getDisplay(midlet).setCurrent(this);
    }

    public static void setCurrent(app.ui2.Screen screen) {
        current = screen;
        screen.onShow();
        // a screen switched in on the shown canvas is shown as the canvas's own screen is
        if (instance.isShown()) {
            instance.showNotify();
        }
    }

    /**
     * About twenty frames a second: each frame advances the counter, updates the current screen and repaints it.
     */
    public void run() {
        while (true) {
            if (!paused && current != null) {
                frameCounter++;
                current.refresh();
                repaint();
                serviceRepaints();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        canvas = g;
        if (current != null) {
            current.paint();
        }
    }

    protected void sizeChanged(int w, int h) {
        width = w;
        height = h;
        centerX = w >> 1;
        centerY = h >> 1;
        maxHeight = h - Theme.titleHeight - Theme.softKeyPadding;
        dialogWidth = w * 3 / 4;
        dialogMargin = w - dialogWidth;
        softKeyWidth = w / 3;
        softKeyRightX = w - softKeyWidth;
        if (current != null) {
            current.onShow();
        }
    }

    /**
     * The current screen is shown: a world screen registers itself and its soft keys with ScreenController there, and
     * shows the right one it registered.
     */
    protected void showNotify() {
        if (current != null) {
            current.onHide();
            if (current == ScreenController.currentScreen) {
                current.rightListener = ScreenController.rightCommand;
            }
        }
    }

    /**
     * A key goes to a focused text field first; otherwise it is a press (action 0) for the screen.
     */
    protected void keyPressed(int key) {
        if (current != null && !current.typeKey(key)) {
            current.keyPressed(0, key);
        }
    }

    protected void keyReleased(int key) {
        if (current != null) {
            current.keyPressed(1, key);
        }
    }

    protected void pointerPressed(int x, int y) {
        pointerDownX = x;
        pointerDownY = y;
        if (current != null) {
            current.onPointerPressed(x, y);
        }
    }

    protected void pointerDragged(int x, int y) {
        if (current != null) {
            current.onPointerDrag(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        if (current != null) {
            current.onPointerReleased(x, y);
        }
    }
}
