/*
 * Runs the real game MIDlet and, from a second thread, checks the current app.core.Screen every 50
 * ms, noting each new screen's name, tapping the splash and pressing fire on the start screen. The
 * watch ends at LOGIN_SCREEN or after 400 polls, about 20 seconds, and the names, in order and
 * separated by spaces, go into the property "start".
 */
package app.core;

import app.ui2.Screen;

import unnamed.midletGf;

/**
 * Starts the game, presses fire on the start screen, and reports the names of the screens it saw, in order.
 */
public class StartProbe extends midletGf {

    protected void startApp() {
        super.startApp();
        // The watcher has its own thread so that startApp returns and the game can move between
        // screens while it polls.
        new Thread(new Runnable() {
            public void run() {
                String seen = "";
                Screen last = null;
                for (int i = 0; i < 400 && !"LOGIN_SCREEN".equals(last == null ? null : last.name); i++) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    Screen screen = app.core.Screen.current;
                    if (screen != last && screen != null) {
                        seen += screen.name + " ";
                        last = screen;
                        if ("SPLASH_SCREEN".equals(screen.name)) {
                            // a tap on the splash, which has no items
                            try {
                                app.core.Screen.instance.pointerPressed(5, 5);
                                app.core.Screen.instance.pointerReleased(5, 5);
                            } catch (RuntimeException e) {
                                // A failed tap is written into the report and the watch goes on.
                                seen += e + " ";
                            }
                        }
                        if ("START_SCREEN".equals(screen.name)) {
                            app.core.Screen.instance.keyPressed(-5);
                            app.core.Screen.instance.keyReleased(-5);
                        }
                    }
                }
                System.setProperty("start", seen.trim());
            }
        }).start();
    }
}
