/*
 * Shows the logo centred on black, a three-step waiting message under it and the version at the
 * bottom right, then opens StartScreen. Each refresh() counts a frame and steps the message.
 * Hiding the screen starts a SplashLoader thread given this screen.
 */
package app.splash;

import app.farm.world.Assets;
import app.ui.Config;
import app.ui.render.ResourceImages;
import app.ui2.EmoticonFont;
import app.ui2.Screen;

import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen {
	boolean loaded;
	public int progress;
	private int frameCount;
	private Image logo;
	String[] messages;
	private int messageIndex;
	private long lastFrameTime;

	public SplashScreen() {
		loaded = false;
		progress = 0;
		messages = new String[3];
		messageIndex = 0;
		name = "SPLASH_SCREEN";
		logo = ResourceImages.loadImage("/logo.dat", 0);
		lastFrameTime = app.core.Screen.frameCounter;
		messages[0] = "Xin ch\u1edd.";
		messages[1] = "Xin ch\u1edd..";
		messages[2] = "Xin ch\u1edd...";
		Assets.init();
	}

	public final void onHide() {
		new Thread(new SplashLoader(this)).start();
	}

	public final void refresh() {
		super.refresh();
		// Both are needed: even when loaded turns true early, the logo stays for at least 41
		// refreshes.
		if (frameCount > 40 && loaded) {
			logo = null;
			new StartScreen().open(0);
		}
		// cycle the waiting dots
		if (app.core.Screen.frameCounter - lastFrameTime > 8L) {
			lastFrameTime = app.core.Screen.frameCounter;
			// More than 8 counter ticks since the last step move the message on; % 3 wraps index 2
			// to 0, so the dots run 1, 2, 3, 1.
			messageIndex = (messageIndex + 1) % 3;
		}
		frameCount++;
	}

	public final void paintBackground() {
		super.paintBackground();
		app.core.Screen.canvas.setColor(0);
		EmoticonFont font = Assets.TextDrawer;
		app.core.Screen.canvas.fillRect(0, 0, app.core.Screen.width, app.core.Screen.height);
		int y;
		if (logo != null) {
			app.core.Screen.canvas.drawImage(logo, app.core.Screen.width >> 1, app.core.Screen.height >> 1, 3);
			y = app.core.Screen.centerY + (logo.getHeight() >> 1) + 10;
		} else {
			y = app.core.Screen.centerY;
		}
		// x comes from the one-dot message, so the text keeps its left edge as dots are added.
		int x = app.core.Screen.centerX - (font.textWidth(messages[0]) >> 1);
		font.drawText(app.core.Screen.canvas, messages[messageIndex], x, y, 20);
		font.drawText(app.core.Screen.canvas, Config.appVersion, app.core.Screen.width - 2, app.core.Screen.height - 15, 24);
	}

	public final boolean typeKey(int index) {
		return true;
	}
}
