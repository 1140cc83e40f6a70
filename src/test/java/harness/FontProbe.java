package harness;

import app.ui.render.FontHolder;
import app.ui2.EmoticonFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Loads the fonts from the packs and reports the line heights and the dark pixels that a text draws.
 */
public class FontProbe extends MIDlet {

    protected void startApp() {
        FontHolder.load();
        System.setProperty("fonts", FontHolder.Fonts.lineHeight() + " " + FontHolder.small.lineHeight() + " "
                + FontHolder.Fonts.textWidth("Xin chờ") + " " + FontHolder.Fonts.textWidth("X") + " " + darkPixels(FontHolder.Fonts, "Đ") + " "
                + darkPixels(FontHolder.Fonts, "ờ") + " " + darkPixels(FontHolder.small, "ă") + " "
                + darkPixels(FontHolder.Fonts, "\u2603"));
    }

    private static int darkPixels(EmoticonFont font, String text) {
        Image image = Image.createImage(40, 20);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 40, 20);
        font.drawText(g, text, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] rgb = new int[40 * 20];
        image.getRGB(rgb, 0, 40, 0, 0, 40, 20);
        int dark = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFF) < 0x80) {
                dark++;
            }
        }
        return dark;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
