/*
 * Global registry of platform services, each defaulting to its J2ME implementation; other code can
 * replace a field before it is used.
 */
package game.platform;

import javax.microedition.midlet.MIDlet;

public class DriverManager {

    public static byte gamePlatform = 5;
    public static IFileAssets fileAssets = new DefaultFileAssets();
    public static IImageFactory imageFactory = new DefaultImageFactory();
    public static IDisplay currentDisplay = new DefaultDisplay();
    public static IFontFactory fontFactory = new DefaultFontFactory();
    public static ISocketConnector socketConnector = new DefaultSocketConnector();
    public static ITextBoxFactory textBoxFactory = new J2METextBoxFactory();
    public static IRecordManager recordManager = new J2MERecordManager();
    /**
     * Set by the GameMIDlet constructor; DefaultDisplay uses it to reach the J2ME Display.
     */
    public static MIDlet instance;
    public static IProperties appProperties = new DefaultProperties();
    public static ICanvas canvas;
}
