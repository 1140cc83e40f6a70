package app.farm.world;

import app.contract.Listener;
import app.net.client.ResponseListener;
import app.net.client.ServerConnection;
import app.ui.Config;
import app.ui.render.FontHolder;
import app.ui.render.ResourceImages;
import app.ui2.EmoticonFont;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Fonts, the shared images of the common pack, and the item images that come by name over the
 * resource link or by id from the barn pack.
 */
public final class Assets implements Listener {
    public static EmoticonFont font;
    public static EmoticonFont TextDrawer;
    public static EmoticonFont darkTextDrawer;
    public static EmoticonFont NumberDrawer;
    public static EmoticonFont defaultFont;
    public static EmoticonFont mainFont;
    public static EmoticonFont normalFont;
    public static EmoticonFont focusFont;
    public static EmoticonFont titleFont;
    public static EmoticonFont textFont;
    public static EmoticonFont descFont;
    public static EmoticonFont hintFont;
    public static EmoticonFont ownFont;
    public static EmoticonFont otherFont;
    public static EmoticonFont chatFont;
    public static EmoticonFont itemStyle;
    public static EmoticonFont focusedItemStyle;
    public static EmoticonFont activeStyle;
    public static EmoticonFont inactiveStyle;

    /**
     * One pixel wide: callers read a width of 1 or less as "not loaded yet".
     */
    public static Image blankImage = Image.createImage(1, 1);
    public static Image defaultIcon;
    public static Image markerOnImage;
    public static Image markerOffImage;
    public static int minIconWidth = 1;

    public static Images images;
    public static IconSet iconSet;
    public static UiSheet uiSheet;
    public static UiIcons uiIcons;
    public static Ui ui;
    public static Badges badges;
    public static Sprites sprites;
    public static Skin skin;
    public static Cursors cursors;
    public static Icons icons;

    public static final class Images {
        public Image tileImage;
        public Image stripImage;
        public Image timeIcon;
        public Image blinkIcon;
        public Image spinnerIcon;
    }

    public static final class IconSet {
        public Image image;
    }

    public static final class UiSheet {
        public Image bubbleImage;
    }

    public static final class UiIcons {
        public Image bullet;
        public Image indicator;
    }

    public static final class Ui {
        public Image background;
        public Image header;
    }

    public static final class Badges {
        public Image badgeOn;
        public Image badgeOff;
    }

    public static final class Sprites {
        public Image coinIcon;
        public Image cellImage;
    }

    public static final class Skin {
        public Image placeholderIcon;
    }

    public static final class Cursors {
        public Image pointer;
    }

    public static final class Icons {
        public Image plainIcon;
        public Image badgedIcon;
    }

    /** Images by name (name + "|" + flip), by barn index, and {key, bytes} pairs not yet decoded. */
    private static Hashtable named = new Hashtable();
    private static Hashtable numbered = new Hashtable();
    private static Vector arrived = new Vector();
    private static Assets receiver = new Assets();

    /**
     * The fonts; FontHolder.load() must have run. The sheets are white; the fonts drawn on white boxes and screens
     * (speech bubbles, labels, the classic chat view, the rows of the list screens) are dark copies, the player's own
     * chat name a blue one. The bet game's light screen draws with font and darkTextDrawer.
     */
    public static void init() {
        TextDrawer = defaultFont = mainFont = focusFont = titleFont = FontHolder.Fonts;
        font = darkTextDrawer = otherFont = chatFont = normalFont = textFont = new EmoticonFont(FontHolder.Fonts, 0xFF000000);
        ownFont = new EmoticonFont(FontHolder.Fonts, 0xFF0000AA);
        NumberDrawer = descFont = hintFont = FontHolder.small;
        itemStyle = focusedItemStyle = activeStyle = FontHolder.Fonts;
        inactiveStyle = FontHolder.small;
    }

    /**
     * The shared images, common pack 29 to 50.
     */
    public static void load() {
        String pack = "/common.dat";
        images = new Images();
        images.tileImage = ResourceImages.loadImage(pack, 29);
        images.stripImage = ResourceImages.loadImage(pack, 30);
        images.timeIcon = ResourceImages.loadImage(pack, 31);
        images.blinkIcon = ResourceImages.loadImage(pack, 32);
        images.spinnerIcon = ResourceImages.loadImage(pack, 33);
        iconSet = new IconSet();
        iconSet.image = ResourceImages.loadImage(pack, 34);
        uiSheet = new UiSheet();
        uiSheet.bubbleImage = ResourceImages.loadImage(pack, 35);
        uiIcons = new UiIcons();
        uiIcons.bullet = ResourceImages.loadImage(pack, 36);
        uiIcons.indicator = ResourceImages.loadImage(pack, 37);
        ui = new Ui();
        ui.background = ResourceImages.loadImage(pack, 38);
        ui.header = ResourceImages.loadImage(pack, 39);
        badges = new Badges();
        badges.badgeOn = ResourceImages.loadImage(pack, 40);
        badges.badgeOff = ResourceImages.loadImage(pack, 41);
        sprites = new Sprites();
        sprites.coinIcon = ResourceImages.loadImage(pack, 42);
        sprites.cellImage = ResourceImages.loadImage(pack, 43);
        skin = new Skin();
        skin.placeholderIcon = ResourceImages.loadImage(pack, 44);
        cursors = new Cursors();
        cursors.pointer = ResourceImages.loadImage(pack, 45);
        icons = new Icons();
        icons.plainIcon = ResourceImages.loadImage(pack, 46);
        icons.badgedIcon = ResourceImages.loadImage(pack, 47);
        defaultIcon = ResourceImages.loadImage(pack, 48);
        markerOnImage = ResourceImages.loadImage(pack, 49);
        markerOffImage = ResourceImages.loadImage(pack, 50);
    }

    public static void loadAll() {
        load();
    }

    /**
     * An item image by name, mirrored when flip is set. The first call asks the resource link for
     * it and returns blankImage; updateAssets stores it when it has come.
     */
    public static Image getImage(String name, boolean flip) {
        Image image = (Image) named.get(name + "|" + flip);
        if (image != null) {
            return image;
        }
        if (!named.containsKey(name)) {
            named.put(name, blankImage);
            ServerConnection.connect();
            ResponseListener.getInstance().registerCallback(name, receiver);
            ResponseListener.getInstance().sendRequest(Config.profile.type, name);
        }
        return blankImage;
    }

    /**
     * As getImage, but the placeholder icon stands in until the image has come.
     */
    public static Image loadImage(String name, boolean flip) {
        Image image = getImage(name, flip);
        return image == blankImage ? skin.placeholderIcon : image;
    }

    /**
     * Item icon by id: image id of the barn pack.
     */
    public static Image getItemImage(int id) {
        Integer key = new Integer(id);
        Image image = (Image) numbered.get(key);
        if (image == null) {
            image = ResourceImages.loadImage("/barn.dat", id);
            numbered.put(key, image);
        }
        return image;
    }

    /**
     * The item icon mirrored.
     */
    public static Image getAltItemImage(int id) {
        Integer key = new Integer(-1 - id);
        Image image = (Image) numbered.get(key);
        if (image == null) {
            image = Utils.mirrorImage(getItemImage(id));
            numbered.put(key, image);
        }
        return image;
    }

    /**
     * Resource link callback with {key, bytes}; runs on the link's thread, so the bytes wait for
     * updateAssets.
     */
    public final void handle(Object event) {
        arrived.addElement(event);
    }

    /**
     * Per frame: decodes the images that have come, both ways round.
     */
    public static void updateAssets() {
        while (!arrived.isEmpty()) {
            Object[] event = (Object[]) arrived.elementAt(0);
            arrived.removeElementAt(0);
            String name = (String) event[0];
            byte[] data = (byte[]) event[1];
            try {
                Image image = Image.createImage(data, 0, data.length);
                named.put(name + "|false", image);
                named.put(name + "|true", Utils.mirrorImage(image));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Leaving the farm: the item images by name and by id are dropped.
     */
    public static void clearAssets() {
        releaseImages();
        releaseTiles();
    }

    /**
     * Leaving the map: as clearAssets.
     */
    public static void unloadAll() {
        clearAssets();
    }

    public static void releaseImages() {
        named.clear();
    }

    public static void releaseTiles() {
        numbered.clear();
    }

    public static void releaseSprites() {
        arrived.removeAllElements();
    }

    /**
     * The fonts stay for the whole run: nothing to release.
     */
    public static void releaseFonts() {
    }

    public static void clearCache() {
        releaseImages();
        releaseTiles();
        releaseSprites();
    }
}
