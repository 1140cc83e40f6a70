/*
 * MIDlet entry point that forwards each lifecycle callback to a public underscored method. The
 * first start loads assets, creates and starts the BaseCanvas thread, reads app properties, sets
 * up session, alerts and fonts, and shows SplashCanvas. Later starts only resume the canvas.
 * Shutdown stops the canvas loop and closes whichever network connections exist before notifying
 * the platform.
 */
package game.platform;

import app.game.session.Session;
import app.game.config.Config;
import app.board.GameActions;
import app.event.core.EventHandler;
import app.event.core.Formatter;
import app.net.socket.ServerConnection;
import app.splash.SplashCanvas;
import app.ui.popup.Alerts;
import app.ui.popup.GameState;
import app.menu.Strings;
import vn.me.paint.Assets;
import vn.me.paint.ImageLoader;
import vn.me.paint.Theme;
import vn.me.ui2.widget.AnimatedIcon;
import vn.me.ui2.widget.Caption;
import vn.me.core.BaseCanvas;

import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

    public GameMIDlet() {
        // DefaultDisplay finds the J2ME Display through this field, so it must be set before any
        // lifecycle call.
        DriverManager.instance = this;
    }

    protected void destroyApp(boolean unconditional) {
        destroyApp_(unconditional);
    }

    protected void pauseApp() {
        pauseApp_();
    }

    protected void startApp() {
        startApp_();
    }

    public void destroyApp_(boolean unconditional) {
        BaseCanvas.running = false;
        if (null != GameActions.network) {
            GameActions.network.close();
        }
        if (ServerConnection.connection != null) {
            ServerConnection.disconnect();
        }
        notifyDestroyed();
    }

    public void pauseApp_() {
        BaseCanvas.running = true;
    }

    public void startApp_() {
        // A current IDisplayable means the app was shown before, so this path only resumes.
        if (DriverManager.currentDisplay.getCurrent() != null) {
            BaseCanvas.running = false;
            BaseCanvas.instance.resume();
            return;
        }
        if (BaseCanvas.instance == null) {
            Assets.load();
            vn.me.core.BaseCanvas canvas = vn.me.core.BaseCanvas.create(this);
            new Thread(canvas).start();
            // parseInt throws NumberFormatException if ProviderId is missing or not numeric. The
            // default property reader goes through BaseCanvas.instance, so this stays after
            // BaseCanvas.create.
            Config.providerId = Integer.parseInt(getAppProperty_("ProviderId"));
            ImageLoader.loadImage(5);
            ImageLoader.loadImage(6);
            Assets.background = ImageLoader.loadImage(0);
            Assets.animation = new AnimatedIcon(ImageLoader.loadImage(7), 6);
            Session.current = new Session();
            GameState.baseUrl = getAppProperty_("MIDlet-Version");
            Alerts.instance = new Alerts();
            Formatter.init();
            Alerts.caption = new Caption(0, Strings.get(277), Alerts.callback);
            EventHandler.init();
            Theme.applyDefaultColors();
            new SplashCanvas().show(0);
        }
        BaseCanvas.instance.resume();
    }

    public String getAppProperty_(String key) {
        // appProperties starts non-null, so super.getAppProperty runs only if something sets it to
        // null.
        return (DriverManager.appProperties != null) ? DriverManager.appProperties.getAppProperty(key) : super.getAppProperty(key);
    }
}
