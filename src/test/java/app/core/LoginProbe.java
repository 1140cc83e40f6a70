/*
 * Drives the game as a login test. startApp starts the game, then a background thread paints the
 * splash, waits for the start screen, presses fire, and runs the job named by the "job" property.
 * job branches on that name, steers the game through Driver's key presses and waits, and returns a
 * text built from what the game showed; names it does not know give "no job". The "connect" job
 * hands off with the test through the properties probe.waiting, standin.up and probe.connected.
 * Afterwards the thread pauses the screen, closes both server links and writes the result under
 * "login." plus the job name.
 */
package app.core;

import app.farm.GameCommands;
import app.net.client.ResponseListener;
import app.net.client.ServerConnection;
import app.server.Settings;
import app.shop.item.ItemRecord;
import app.ui2.InputField;
import app.ui2.MessageBox;
import app.contract.Listener;

import javax.microedition.lcdui.Image;

import unnamed.midletGf;

/**
 * Runs one login job, named by the system property "job", against the stand-in server, and reports what the game
 * showed under the property "login." + job.
 */
public class LoginProbe extends midletGf {

    /**
     * startApp returns at once, because the steps run on a separate thread while the game goes on
     * producing the screens that Driver waits for.
     */
    protected void startApp() {
        super.startApp();
        new Thread(new Runnable() {
            public void run() {
                String result;
                try {
                    // The splash is painted first for every job, since it can only be caught as it
                    // first shows; only the "splash" job reports it.
                    String splash = splash();
                    Driver.await("START_SCREEN");
                    Driver.key(-5);
                    result = "splash".equals(System.getProperty("job")) ? splash : job(System.getProperty("job"));
                } catch (RuntimeException e) {
                    // A RuntimeException from any step becomes the result text, so the property
                    // below is still written.
                    result = "failed: " + e.getMessage();
                }
                // The game stops here, so that it does not slow the emulators of the next tests in this JVM.
                Screen.paused = true;
                Settings.serverInfo.close();
                ServerConnection.disconnect();
                // The property is written last, after the pause and the disconnect, so a test that
                // waits on it finds the game already stopped.
                System.setProperty("login." + System.getProperty("job"), result);
            }
        }).start();
    }

    static String job(String job) {
        if ("connect".equals(job)) {
            Driver.await("LOGIN_SCREEN");
            MessageBox prompt = null;
            // This polls up to 200 times at 50 ms, about ten seconds, for a box whose left command
            // has code 1.
            for (int i = 0; i < 200 && prompt == null; i++) {
                if (app.ui2.Screen.activeDialog instanceof MessageBox
                        && ((MessageBox) app.ui2.Screen.activeDialog).leftCommand.code == 1) {
                    prompt = (MessageBox) app.ui2.Screen.activeDialog;
                }
                Driver.sleep(50);
            }
            String asked = Driver.message(prompt) + " / " + prompt.leftCommand.label;
            // probe.waiting tells the test that the prompt is up. The loop then waits up to 400 ×
            // 50 ms, about twenty seconds, for standin.up before the left soft key answers the
            // prompt.
            System.setProperty("probe.waiting", "1");
            for (int i = 0; i < 400 && System.getProperty("standin.up") == null; i++) {
                Driver.sleep(50);
            }
            Driver.key(-6);
            for (int i = 0; i < 200 && (!Settings.serverInfo.connected || Settings.serverList == null); i++) {
                Driver.sleep(50);
            }
            String server = ((ItemRecord) Settings.serverList.elementAt(0)).name;
            app.ui2.Screen before = Screen.current;
            System.setProperty("probe.connected", "1");
            // The loop goes on while the screen is unchanged or the link is still connected, so it
            // ends only once both the screen has changed and the link has dropped, or after about
            // ten seconds.
            for (int i = 0; i < 200 && (Screen.current == before || Settings.serverInfo.connected); i++) {
                Driver.sleep(50);
            }
            return asked + " | " + server + " | " + Screen.current.name;
        }
        if ("list".equals(job)) {
            // the list the web page gives, before the game link sends its own
            Driver.await("LOGIN_SCREEN");
            // A one-element array lets the anonymous listener hand the list back. The fetcher is
            // built by reflection with the listener and a null, and is run on this thread, so any
            // list it passes to the listener is set by the time run returns.
            final java.util.Vector[] fetched = new java.util.Vector[1];
            try {
                java.lang.reflect.Constructor fetcher = Class.forName("app.server.ServerListFetcher")
                        .getDeclaredConstructor(new Class[] {Listener.class, Listener.class});
                fetcher.setAccessible(true);
                ((Runnable) fetcher.newInstance(new Object[] {new Listener() {
                    public void handle(Object list) {
                        fetched[0] = (java.util.Vector) list;
                    }
                }, null})).run();
            } catch (Exception e) {
                throw new IllegalStateException(e.toString());
            }
            return fetched[0].size() + " " + ((ItemRecord) fetched[0].elementAt(0)).name;
        }
        if ("new".equals(job)) {
            Driver.logIn("an", "pw");
            Driver.await("AREA_SELECT_SCREEN");
            return Driver.awaitDialog(app.chat.ui.MenuScreen.class).getClass().getName();
        }
        if ("refused".equals(job)) {
            Driver.await("LOGIN_SCREEN");
            // The right soft key on the empty form brings up a message, and a second right key
            // closes it before the wrong password is tried.
            Driver.key(-7);
            String empty = Driver.awaitMessage();
            Driver.key(-7);
            Driver.logIn("an", "wrong");
            return empty + " | " + Driver.awaitMessage() + " | " + Screen.current.name;
        }
        if ("character".equals(job)) {
            Driver.logIn("an", "pw");
            Driver.await("AREA_SELECT_SCREEN");
            // a taken name is refused, and the character is chosen again
            Driver.awaitDialog(app.chat.ui.MenuScreen.class);
            Driver.key(-5);
            Driver.type("Tu");
            Driver.key(-7);
            String refused = Driver.awaitMessage();
            Driver.key(-7);
            Driver.awaitDialog(app.chat.ui.MenuScreen.class);
            Driver.key(-5);
            Driver.type("Ti");
            Driver.key(-7);
            app.ui2.Screen first = Screen.current;
            // The current screen is already area select from the earlier login, so the loop first
            // waits for it to change; otherwise the await below would return at once on the old
            // screen.
            for (int i = 0; i < 200 && Screen.current == first; i++) {
                Driver.sleep(50);
            }
            Driver.await("AREA_SELECT_SCREEN");
            return refused + " | " + Settings.serverInfo.connected + " " + app.ui2.Screen.activeDialog + " "
                    + app.ui.Config.profile.label;
        }
        if ("remember".equals(job)) {
            Driver.await("LOGIN_SCREEN");
            Driver.type("an");
            Driver.key(-2);
            Driver.type("pw");
            Driver.key(-2);
            Driver.key(-5);
            Driver.key(-7);
            Driver.await("AREA_SELECT_SCREEN");
            // Both records are read back as text; a missing record gives null.
            String stored = text(GameCommands.loadRecord("nick")) + "/" + text(GameCommands.loadRecord("pass"));
            logOut();
            String shown = field("nickField") + "/" + field("passField") + "/" + field("rememberBox");
            // On the second login the fields are already filled, so two downs reach the same row
            // as before, and fire and the right soft key follow.
            Driver.key(-2);
            Driver.key(-2);
            Driver.key(-5);
            Driver.key(-7);
            Driver.await("AREA_SELECT_SCREEN");
            return stored + " " + shown + " " + GameCommands.loadRecord("nick") + "/" + GameCommands.loadRecord("pass");
        }
        if ("logout".equals(job)) {
            Driver.logIn("an", "pw");
            Driver.await("AREA_SELECT_SCREEN");
            logOut();
            return Settings.serverInfo.connected + " " + ServerConnection.connection + " " + Screen.current.name;
        }
        if ("files".equals(job)) {
            Driver.logIn("an", "pw");
            Driver.await("AREA_SELECT_SCREEN");
            final Object[] reply = new Object[1];
            // The callback is registered before the request is sent, so a fast reply is not lost;
            // the event is an array whose second element holds the bytes.
            ResponseListener.getInstance().registerCallback("x.png", new Listener() {
                public void handle(Object event) {
                    reply[0] = ((Object[]) event)[1];
                }
            });
            ResponseListener.getInstance().sendRequest(app.ui.Config.profile.type, "x.png");
            for (int i = 0; i < 200 && reply[0] == null; i++) {
                Driver.sleep(50);
            }
            byte[] png = (byte[]) reply[0];
            // Decoding the bytes and reading the width shows that a real image arrived over the
            // port being reported.
            return ServerConnection.connection.port + " " + Image.createImage(png, 0, png.length).getWidth();
        }
        return "no job " + job;
    }

    /**
     * Whether the splash, painted as it first shows, draws its waiting text and version light on its black.
     */
    static String splash() {
        int[] frame = Driver.paint();
        for (int i = 0; i < frame.length; i++) {
            // Only the low byte of each ARGB pixel, the blue channel, is tested. For example,
            // black 0xFF000000 gives 0 and is skipped, while white 0xFFFFFFFF gives 0xFF and
            // counts as drawn.
            if ((frame[i] & 0xFF) > 0x80) {
                return "text shown";
            }
        }
        return "nothing drawn";
    }

    /**
     * Area select's left soft key, then the confirm box's right one (Thoát).
     */
    static void logOut() {
        app.ui2.Screen area = Screen.current;
        Driver.key(-6);
        Driver.key(-7);
        // logOut starts from the current screen and waits for it to change first, for the same
        // reason as in the character job.
        for (int i = 0; i < 200 && Screen.current == area; i++) {
            Driver.sleep(50);
        }
        Driver.await("LOGIN_SCREEN");
    }

    static String text(byte[] data) {
        return data == null ? null : new String(data);
    }

    static String field(String name) {
        try {
            // The field is private to LoginScreen and is read reflectively from the current
            // screen. Any failure, such as a wrong name or another screen being shown, becomes an
            // IllegalStateException.
            java.lang.reflect.Field f = app.splash.LoginScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return ((InputField) f.get(Screen.current)).getText();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
