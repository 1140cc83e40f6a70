/*
 * Loads game assets on a background thread while the splash screen animates, raising the shared
 * loadStep counter between stages. Only when every stage finishes does it set finished. An
 * exception ends the run early and leaves finished false.
 */
package app.splash;

import app.board.ImageCache;
import app.event.core.EventHandler;
import vn.me.paint.Assets;
import vn.me.paint.ImageLoader;
import vn.me.ui2.widget.AnimatedIcon;

final class LoadTask implements Runnable {

    private SplashCanvas splash;

    LoadTask(SplashCanvas splash) {
        this.splash = splash;
    }

    public final void run() {
        try {
            EventHandler.start();
            // On a full run, loadStep grows by ten from wherever it started.
            splash.loadStep++;
            splash.loadStep++;
            Assets.load();
            splash.loadStep++;
            Assets.sprites = ImageLoader.loadImage(5);
            Assets.icons = ImageLoader.loadImage(6);
            Assets.background = ImageLoader.loadImage(0);
            Assets.animation = new AnimatedIcon(ImageLoader.loadImage(7), 6);
            splash.loadStep++;
            splash.loadStep++;
            ImageCache cache = ImageCache.getInstance();
            splash.loadStep++;
            splash.loadStep++;
            cache.load();
            splash.loadStep++;
            splash.loadStep++;
            splash.loadStep++;
            splash.finished = true;
        } catch (Exception e) {
            // The same message goes into all three slots, so the cycling textIndex shows it at
            // every position.
            String error = "Lỗi tải dữ liệu.";
            splash.loadingTexts = new String[] {error, error, error};
        }
    }
}
