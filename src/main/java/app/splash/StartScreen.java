package app.splash;

import app.ui.render.ResourceImages;
import app.ui2.Screen;
import app.ui3.Command2;
import game.menu.StringTable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen after the splash: the logo and the network warning. Enter (WarningListener) shows the login screen and
 * starts connecting; Exit (CloseListener) leaves the game.
 */
public final class StartScreen extends Screen {
    /**
     * Set once the player has accepted the warning.
     */
    public static boolean warningShown;
    private Image logo;
    private String[] lines;

    public StartScreen() {
        super(true);
        name = "START_SCREEN";
        // Nothing here takes the focus, so root does: a dialog hands the focus back to it.
        root.focusable = true;
        logo = ResourceImages.loadImage("/logo.dat", 0);
        lines = font.wrapText("Trò chơi sử dụng kết nối mạng, có thể phát sinh cước phí. Chọn Vào để kết nối.",
                app.core.Screen.width - 20);
        leftListener = new Command2(0, StringTable.get(15), new CloseListener(this));
        middleListener = new Command2(1, StringTable.get(140), new WarningListener(this));
    }

    public final void open(int direction) {
        show(direction);
    }

    public final void close() {
        app.core.Screen.instance.midlet.notifyDestroyed();
    }

    public final void paintBackground() {
        super.paintBackground();
        if (logo != null) {
            app.core.Screen.canvas.drawImage(logo, app.core.Screen.centerX, app.core.Screen.centerY, Graphics.BOTTOM | Graphics.HCENTER);
        }
        for (int i = 0; i < lines.length; i++) {
            font.drawText(app.core.Screen.canvas, lines[i], app.core.Screen.centerX, app.core.Screen.centerY + 10 + i * font.lineHeight(),
                    Graphics.TOP | Graphics.HCENTER);
        }
    }
}
