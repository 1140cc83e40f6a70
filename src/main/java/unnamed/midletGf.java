/*
 * MIDlet lifecycle entry point. On the first start with nothing shown, it creates the Screen
 * engine, runs it on its own thread, reads provider and server settings from application
 * properties, then loads fonts, images, config, the controller and the theme before showing the
 * splash. Pause sets a flag, and destroy closes the network sender and server connection before
 * notifying the platform.
 */
package unnamed;

import app.config.Config;
import app.core.Screen;
import app.farm.GameCommands;
import app.farm.world.Assets;
import app.farm.world.WorldScene;
import app.ui.MainController;
import app.net.client.ServerConnection;
import app.server.Settings;
import app.splash.SplashScreen;
import app.ui.render.FontHolder;
import app.ui.render.ResourceImages;
import app.ui.render.Theme;
import app.ui3.Command2;
import app.ui3.TileSheet;
import game.menu.StringTable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class midletGf extends MIDlet {
   protected void startApp() {
      Display display = Display.getDisplay(this);
      // A current displayable means the app is returning from pause rather than starting fresh.
      if (display.getCurrent() != null) {
         Screen.paused = false;
         Screen.instance.resume();
      } else {
         if (Screen.instance == null) {
            Screen engine = Screen.create(this);
            (new Thread(engine)).start();
            // parseInt throws NumberFormatException if ProviderId or File-Port is missing or not
            // numeric.
            Settings.providerId = Integer.parseInt(this.getAppProperty("ProviderId"));
            ServerConnection.SERVER_ADDRESS = this.getAppProperty("File-Host");
            ServerConnection.SERVER_PORT = Integer.parseInt(this.getAppProperty("File-Port"));
            FontHolder.load();
            ResourceImages.getImage(5);
            ResourceImages.getImage(6);
            FontHolder.baseImage = ResourceImages.getImage(0);
            // Font glyph sheet: image 7 split into six equal vertical rows.
            FontHolder.sheet = new TileSheet(ResourceImages.getImage(7), 6);
            Config.instance = new Config();
            app.ui.Config.appVersion = this.getAppProperty("MIDlet-Version");
            MainController.instance = new MainController();
            WorldScene.updateViewport();
            MainController.actionCommand = new Command2(0, StringTable.get(277), MainController.sessionListener);
            Assets.init();
            Theme.applyLightTheme();
            SplashScreen splash = new SplashScreen();
            splash.show(0);
         }

         // Resumes whether the engine was just built or already existed.
         Screen.instance.resume();
      }

   }

   protected void pauseApp() {
      Screen.paused = true;
   }

   protected void destroyApp(boolean unconditional) {
      Screen.paused = false;
      if (GameCommands.NetworkSender != null) {
         GameCommands.NetworkSender.close();
      }

      if (ServerConnection.connection != null) {
         ServerConnection.disconnect();
      }

      this.notifyDestroyed();
   }
}
