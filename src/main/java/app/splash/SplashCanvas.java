/*
 * Splash screen that draws a logo and a cycling waiting text while LoadTask loads assets on its
 * own thread. The load thread writes loadStep, finished and, on failure, loadingTexts. Meanwhile
 * update reads finished and, once past 40 frames, drops the logo and shows a SplashController.
 */
package app.splash;

import game.platform.IImage;

import app.event.core.EventHandler;
import app.ui.popup.GameState;
import vn.me.core.BaseCanvas;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.SmileyFont;
import vn.me.paint.ImageLoader;

/**
 * Man hinh khoi dong
 */
public final class SplashCanvas extends MenuScreen {

    private int frameCount;
    private IImage logo;
    /**
     * Set only by LoadTask, after every load stage succeeds.
     */
    boolean finished = false;
    public int loadStep = 0;
    String[] loadingTexts = new String[3];
    private long lastFrameTime;
    private int textIndex = 0;

    public SplashCanvas() {
        screenName = "SPLASH_SCREEN";
        logo = ImageLoader.loadImageFrom("/logo.dat", 0);
        lastFrameTime = BaseCanvas.time;
        loadingTexts[0] = "Xin chờ.";
        loadingTexts[1] = "Xin chờ..";
        loadingTexts[2] = "Xin chờ...";
        EventHandler.init();
    }

    /**
     * The constructor starts no thread, so loading begins only when this is called.
     */
    public final void startLoading() {
        new Thread(new LoadTask(this)).start();
    }

    public final void update() {
        super.update();
        // Both conditions must hold, so even a fast load keeps the splash up for at least 41
        // updates.
        if (frameCount > 40 && finished) {
            logo = null;
            new SplashController().show(0);
        }
        if (BaseCanvas.time - lastFrameTime > 8) {
            lastFrameTime = BaseCanvas.time;
            // With three texts, the index steps 0, 1, 2, 0, advancing each time more than 8 time
            // units pass.
            textIndex = (textIndex + 1) % loadingTexts.length;
        }
        frameCount++;
    }

    public final void paint() {
        super.paint();
        BaseCanvas.graphics.setColor(0);
        SmileyFont font = EventHandler.font;
        BaseCanvas.graphics.fillRect(0, 0, BaseCanvas.width, BaseCanvas.height);
        int offY = BaseCanvas.contentTop;
        if (null != logo) {
            BaseCanvas.graphics.drawImage(logo, BaseCanvas.width >> 1, BaseCanvas.height >> 1, 3);
            offY += (logo.getHeight() >> 1) + 10;
        }
        // Centring on the first text's width keeps the left edge still as the dots change; for
        // centerX 120 and width 60, the text starts at x 90.
        int textOffX = BaseCanvas.centerX - (font.textWidth(loadingTexts[0]) >> 1);
        font.drawText(BaseCanvas.graphics, loadingTexts[textIndex], textOffX, offY, 20);
        font.drawText(BaseCanvas.graphics, GameState.baseUrl, BaseCanvas.width - 2, 1, 24);
        EventHandler.smallFont.drawText(BaseCanvas.graphics, "Được phát triển bởi SAMPLESTUDIO.EXAMPLE", BaseCanvas.centerX, BaseCanvas.height - 15, 17);
    }

    public final boolean isSkippable(int type) {
        return true;
    }
}
