package app.ui.render;

import app.ui2.EmoticonFont;
import app.ui3.TileSheet;

import javax.microedition.lcdui.Image;

/**
 * The bitmap fonts and the shared images of the common pack.
 */
public final class FontHolder {
    /**
     * The characters of the glyph sheets, glyph j being row j; the pack script draws the sheets from it.
     */
    public static final String CHARSET = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~àáảãạăằắẳẵặâầấẩẫậèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵđÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬÈÉẺẼẸÊỀẾỂỄỆÌÍỈĨỊÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢÙÚỦŨỤƯỪỨỬỮỰỲÝỶỸỴĐ";
    public static EmoticonFont Fonts;
    public static EmoticonFont small;
    /**
     * The normal font under the name some callers use.
     */
    public static EmoticonFont font;
    public static TileSheet sheet;
    public static Image cornerSheet;
    public static Image baseImage;
    public static Image primaryImage;
    public static Image secondaryImage;

    /**
     * Makes the common pack current and builds the fonts from its glyph sheets 25 and 26.
     */
    public static void load() {
        ResourceImages.setResourcePath("/common.dat");
        Fonts = font = loadFont(25);
        small = loadFont(26);
        EmoticonFont.smileySheet = ResourceImages.getImage(27);
        EmoticonFont.smileySize = EmoticonFont.smileySheet.getHeight();
        cornerSheet = ResourceImages.getImage(28);
    }

    /**
     * A monospaced sheet: every glyph is as wide as the sheet and one row of it high.
     */
    private static EmoticonFont loadFont(int index) {
        Image image = ResourceImages.getImage(index);
        byte[] widths = new byte[CHARSET.length()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = (byte) image.getWidth();
        }
        return new EmoticonFont(CHARSET, widths, image.getHeight() / CHARSET.length(), image, 0);
    }
}
