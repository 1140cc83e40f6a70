package app.core;

import app.ui2.Dialog;
import app.ui2.MessageBox;

/**
 * Drives the running game from inside MicroEmulator, as a player would: keys on the canvas, then waits for what
 * the screen shows. Each wait gives up after ten seconds with an exception naming what it waited for.
 */
final class Driver {

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    static void await(String screenName) {
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 200; i++) {
            if (Screen.current != null && screenName.equals(Screen.current.name)) {
                return;
            }
            sleep(50);
        }
        throw new IllegalStateException("no " + screenName + " but " + (Screen.current == null ? null : Screen.current.name) + " after " + (System.currentTimeMillis() - t0));
    }

    static Dialog awaitDialog(Class type) {
        for (int i = 0; i < 200 && !type.isInstance(app.ui2.Screen.activeDialog); i++) {
            sleep(50);
        }
        return app.ui2.Screen.activeDialog;
    }

    /**
     * Waits for a message box other than the "please wait" one and returns its text.
     */
    static String awaitMessage() {
        for (int i = 0; i < 200; i++) {
            Dialog dialog = app.ui2.Screen.activeDialog;
            if (dialog instanceof MessageBox && ((MessageBox) dialog).kind != 2) {
                return message((MessageBox) dialog);
            }
            sleep(50);
        }
        throw new IllegalStateException("no message");
    }

    static String message(MessageBox box) {
        try {
            java.lang.reflect.Field lines = MessageBox.class.getDeclaredField("lines");
            lines.setAccessible(true);
            String[] text = (String[]) lines.get(box);
            String joined = "";
            for (int i = 0; i < text.length; i++) {
                joined += (i > 0 ? " " : "") + text[i];
            }
            return joined;
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Presses and releases a key; the soft keys are -6 (left) and -7 (right), fire is -5, down is -2.
     */
    static void key(int code) {
        Screen.instance.keyPressed(code);
        Screen.instance.keyReleased(code);
        sleep(100);
    }

    /**
     * Stops the game and its two links, so that it does not slow the emulators of the next tests in this JVM.
     */
    static void stopGame() {
        Screen.paused = true;
        app.server.Settings.serverInfo.close();
        app.net.client.ServerConnection.disconnect();
    }

    /**
     * Holds a key down for a while, as a player walking does.
     */
    static void hold(int code, long millis) {
        Screen.instance.keyPressed(code);
        sleep(millis);
        Screen.instance.keyReleased(code);
        sleep(100);
    }

    /**
     * Waits for another probe of the same test, which reports through the system property.
     */
    static String awaitProperty(String key) {
        for (int i = 0; i < 400; i++) {
            if (System.getProperty(key) != null) {
                return System.getProperty(key);
            }
            sleep(50);
        }
        throw new IllegalStateException("no " + key);
    }

    /**
     * A field the game keeps to itself, read as a tester would in a debugger.
     */
    static Object field(Class type, Object owner, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Paints the open screen on a frame, as the canvas does but without swallowing what the painting throws; the
     * frame's pixels.
     */
    static int[] paint() {
        return paint(Screen.width, Screen.height, new Runnable() {
            public void run() {
                Screen.current.paintBackground();
                Screen.current.paintLayers();
            }
        });
    }

    /**
     * Runs the painting on a black frame of this size, the game's own painting held meanwhile so that it does not take
     * the canvas; the frame's pixels.
     */
    static int[] paint(int width, int height, Runnable painting) {
        javax.microedition.lcdui.Image frame = javax.microedition.lcdui.Image.createImage(width, height);
        Screen.paused = true;
        sleep(200);
        try {
            Screen.canvas = frame.getGraphics();
            Screen.canvas.setColor(0);
            Screen.canvas.fillRect(0, 0, width, height);
            painting.run();
        } finally {
            Screen.paused = false;
        }
        int[] rgb = new int[width * height];
        frame.getRGB(rgb, 0, width, 0, 0, width, height);
        return rgb;
    }

    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            key(text.charAt(i));
        }
    }

    /**
     * On the login screen: types the name and the password into its two fields, then presses Vào (right soft key).
     */
    static void logIn(String nick, String password) {
        await("LOGIN_SCREEN");
        type(nick);
        key(-2);
        type(password);
        key(-7);
    }
}
