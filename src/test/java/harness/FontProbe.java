/*
 * A MIDlet that loads the fonts, measures them and writes the results, separated by spaces, into
 * the fonts property for the test to read.
 */
package harness;

import app.ui.render.FontHolder;
import app.ui2.EmoticonFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Loads the fonts from the packs and reports the line heights and the light pixels that a text draws on black.
 */
public class FontProbe extends MIDlet {

    protected void startApp() {
        FontHolder.load();
        // FontHolderTest splits the report in this order: the two line heights, the widths of Xin
        // chờ and X, then the light pixels of four texts.
        System.setProperty("fonts", FontHolder.Fonts.lineHeight() + " " + FontHolder.small.lineHeight() + " "
                + FontHolder.Fonts.textWidth("Xin chờ") + " " + FontHolder.Fonts.textWidth("X") + " " + lightPixels(FontHolder.Fonts, "Đ") + " "
                + lightPixels(FontHolder.Fonts, "ờ") + " " + lightPixels(FontHolder.small, "ă") + " "
                + lightPixels(FontHolder.Fonts, "\u2603"));
    }

    /**
     * Draws the text at the top left of a 40 by 20 black image and counts the pixels whose low
     * (blue) byte is above 0x80.
     */
    private static int lightPixels(EmoticonFont font, String text) {
        Image image = Image.createImage(40, 20);
        Graphics g = image.getGraphics();
        g.setColor(0x000000);
        // Filling with black first leaves only the drawn text light.
        g.fillRect(0, 0, 40, 20);
        font.drawText(g, text, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] rgb = new int[40 * 20];
        // A scan length of 40 fills rgb row by row, one int per pixel.
        image.getRGB(rgb, 0, 40, 0, 0, 40, 20);
        int light = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFF) > 0x80) {
                light++;
            }
        }
        return light;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
