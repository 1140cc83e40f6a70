/*
 * Loads assets, fonts, font images and the farm screen on a background thread. It raises the
 * splash's progress counter ten times as each stage finishes. Any exception stops loading and
 * leaves loaded unset. In that case the splash messages become three copies of one error string.
 */
package app.splash;

import app.farm.FarmScreen;
import app.farm.world.Assets;
import app.ui.render.FontHolder;
import app.ui.render.ResourceImages;
import app.ui3.TileSheet;

final class SplashLoader implements Runnable {

    private SplashScreen splash;

    SplashLoader(SplashScreen splash) {
        this.splash = splash;
    }

    public final void run() {
        try {
            Assets.load();
            splash.progress++;
            splash.progress++;
            FontHolder.load();
            splash.progress++;
            FontHolder.primaryImage = ResourceImages.getImage(5);

            FontHolder.secondaryImage = ResourceImages.getImage(6);
            FontHolder.baseImage = ResourceImages.getImage(0);
            FontHolder.sheet = new TileSheet(ResourceImages.getImage(7), 6);
            splash.progress++;
            splash.progress++;

            FarmScreen farm = FarmScreen.getInstance();
            splash.progress++;
            splash.progress++;

            farm.buildStrip();
            splash.progress++;
            splash.progress++;
            splash.progress++;
            // This is set last, so when loaded is true all ten progress steps have already been
            // applied.
            splash.loaded = true;
        } catch (Exception ex) {
            String error = "L\u1ed7i t\u1ea3i d\u1eef li\u1ec7u.";
            splash.messages = new String[] {error, error, error};
        }
    }
}
