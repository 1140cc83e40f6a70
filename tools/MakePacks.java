/*
 * MakePacks: writes the seven image packs read by app.ui.render.ResourceImages (and vn.me.paint.ImageLoader)
 * into src/main/resources/: logo.dat common.dat profile.dat battle.dat message.dat barn.dat bg.dat.
 *
 * Pack format: big-endian int N, then N int offsets relative to the end of that header (4 + 4N), then
 * the PNG bytes. Entry i is [off[i], off[i+1]); the last offset only marks the end. Indices the code
 * never reads are zero-length.
 *
 * All art is a blank (fully transparent) placeholder, except the glyph sheets common#25 (normal font)
 * and common#26 (small font). These are drawn in white (the UI is dark), without anti-aliasing, from DejaVu Sans Mono
 * over FontHolder.CHARSET (read from its source). The 46 Vietnamese letters that face lacks come from
 * DejaVu Sans; both fonts are in Debian's fonts-dejavu-core. The emoticon sheet common#27 has only a
 * circle outline per icon. Every placeholder is at least 12x12, and every image height is a multiple
 * of 6, because startup cuts image 7 of the current pack into 6 rows.
 *
 * Run from the repository root: java tools/MakePacks.java
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

public class MakePacks {
    static final String OUT = "src/main/resources/";
    static final String FONTS = "/usr/share/fonts/truetype/dejavu/";
    static final int ARGB = BufferedImage.TYPE_INT_ARGB;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Map<String, BufferedImage[]> packs = new LinkedHashMap<>();
        BufferedImage[] p;
        packs.put("logo", p = new BufferedImage[2]);
        blank(p, 96, 48, "0");
        packs.put("common", p = new BufferedImage[52]);
        blank(p, 240, 36, "0");
        blank(p, 18, 12, "2");                 // two 9x8 frames
        blank(p, 16, 18, "5 6 8 14 19 20");
        blank(p, 16, 96, "7 24");              // six rows of 16x16
        String charset = charset();
        p[25] = glyphSheet(charset, 11f, 14);  // normal font
        p[26] = glyphSheet(charset, 10f, 12);  // small font
        p[27] = emoticons(25, 12);
        blank(p, 12, 12, "28");                // four 5x5 corners in the top-left 10x10
        blank(p, 16, 18, "29 34 44 46-50");    // the world's shared images (app.farm.world.Assets)
        blank(p, 120, 36, "30 38");
        blank(p, 12, 12, "31 40-42 45");
        blank(p, 70, 18, "32");                // five 14x14 blink frames
        blank(p, 28, 18, "33");                // two 14x14 spinner frames
        blank(p, 6, 12, "35");                 // bubble corners and tail
        blank(p, 6, 6, "36");
        blank(p, 12, 6, "37");
        blank(p, 120, 18, "39");
        blank(p, 36, 36, "43");
        packs.put("profile", p = new BufferedImage[101]);
        blank(p, 16, 18, "0-10 16 26-54 57 58 60-88 90 92-99");
        blank(p, 40, 72, "24");                // body regions up to 40x71
        blank(p, 24, 18, "25");                // region 23x13
        blank(p, 48, 18, "30");                // the default hat, cut at 41 px (PlayerSprite.drawAvatar)
        packs.put("battle", p = new BufferedImage[15]);
        blank(p, 16, 18, "0-12");
        blank(p, 240, 96, "13");               // backdrop
        packs.put("message", p = new BufferedImage[11]);
        blank(p, 16, 18, "0-5 7-9");
        blank(p, 16, 48, "6");                 // three rows of 16x16
        packs.put("barn", p = new BufferedImage[76]);
        blank(p, 16, 18, "73 74");
        packs.put("bg", p = new BufferedImage[56]);
        blank(p, 16, 18, "43 54");
        blank(p, 48, 24, "46-48");             // clouds
        for (Map.Entry<String, BufferedImage[]> e : packs.entrySet()) write(e.getKey(), e.getValue());
        for (Map.Entry<String, BufferedImage[]> e : packs.entrySet()) check(e.getKey(), e.getValue());
    }

    /** Transparent w x h images at the listed indices ("0-10 16"). */
    static void blank(BufferedImage[] p, int w, int h, String indices) {
        for (String r : indices.split(" ")) {
            String[] ab = r.split("-");
            for (int i = Integer.parseInt(ab[0]); i <= Integer.parseInt(ab[ab.length - 1]); i++) p[i] = new BufferedImage(w, h, ARGB);
        }
    }

    /** The CHARSET string constant of FontHolder.java, unescaped. */
    static String charset() throws IOException {
        String src = Files.readString(Path.of("src/main/java/app/ui/render/FontHolder.java"));
        Matcher m = Pattern.compile("CHARSET\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(src);
        if (!m.find()) throw new IllegalStateException("CHARSET not found in FontHolder.java");
        return Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(m.group(1)).replaceAll(e -> Matcher.quoteReplacement(
                e.group(1).length() == 5 ? String.valueOf((char) Integer.parseInt(e.group(1).substring(1), 16)) : e.group(1)));
    }

    /**
     * Glyph j in row j, each row w x h with w the monospaced advance. The baseline leaves room for the
     * descender of 'g'; a glyph whose ink would cross the cell edge (stacked accents, '_') is squeezed
     * or moved inside. Letters taken from DejaVu Sans are centred.
     * The sheet height is rounded up to a multiple of 6; the few extra rows do not change height / count.
     */
    static BufferedImage glyphSheet(String cs, float size, int h) throws Exception {
        Font mono = Font.createFont(Font.TRUETYPE_FONT, new File(FONTS + "DejaVuSansMono.ttf")).deriveFont(size);
        Font sans = Font.createFont(Font.TRUETYPE_FONT, new File(FONTS + "DejaVuSans.ttf")).deriveFont(size);
        int w = new BufferedImage(1, 1, ARGB).createGraphics().getFontMetrics(mono).charWidth('0');
        int base = h - 1 - ink(render("g", mono, h))[3];
        BufferedImage sheet = new BufferedImage(w, (cs.length() * h + 5) / 6 * 6, ARGB);
        for (int j = 0; j < cs.length(); j++) {
            char c = cs.charAt(j);
            boolean own = mono.canDisplay(c);
            BufferedImage s;
            int[] b;  // x0, y0, x1, y1 relative to the pen origin
            // A glyph wider than the cell (some DejaVu Sans capitals) is drawn half a point smaller.
            for (float z = size; ; z -= 0.5f) {
                s = render(String.valueOf(c), (own ? mono : sans).deriveFont(z), h);
                b = ink(s);
                if (b == null || b[2] - b[0] < w) break;
            }
            if (b == null) continue;
            List<Integer> rows = new ArrayList<>();
            for (int y = b[1]; y <= b[3]; y++) rows.add(y);
            // A glyph too tall for the cell above the baseline first loses blank rows (under stacked accents).
            for (int k = 0, over = -(base + b[1]); k < rows.size() && over > 0; k++)
                if (blankRow(s, rows.get(k) + 2 * h)) {
                    rows.remove(k--);
                    over--;
                }
            int top = Math.max(0, Math.min(base + b[3] + 1 - rows.size(), h - rows.size()));
            int left = Math.max(0, own ? Math.min(b[0], w - 1 - (b[2] - b[0])) : (w - 1 - (b[2] - b[0])) / 2);
            for (int k = 0; k < rows.size() && top + k < h; k++)
                for (int x = b[0]; x <= b[2] && left + x - b[0] < w; x++)
                    if (s.getRGB(x + h, rows.get(k) + 2 * h) >>> 24 != 0) sheet.setRGB(left + x - b[0], j * h + top + k, 0xFFFFFFFF);
        }
        return sheet;
    }

    static boolean blankRow(BufferedImage s, int y) {
        for (int x = 0; x < s.getWidth(); x++) if (s.getRGB(x, y) >>> 24 != 0) return false;
        return true;
    }

    /** Draws text in white, aliased, with its pen origin at (h, 2h) of a 3h x 3h image. */
    static BufferedImage render(String text, Font font, int h) {
        BufferedImage s = new BufferedImage(3 * h, 3 * h, ARGB);
        Graphics2D g = s.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setFont(font);
        g.setColor(Color.WHITE);
        g.drawString(text, h, 2 * h);
        g.dispose();
        return s;
    }

    /** Bounds {x0, y0, x1, y1} (inclusive) of the opaque pixels relative to the pen origin, or null. */
    static int[] ink(BufferedImage s) {
        int h = s.getHeight() / 3;
        int[] b = null;
        for (int y = 0; y < s.getHeight(); y++)
            for (int x = 0; x < s.getWidth(); x++)
                if (s.getRGB(x, y) >>> 24 != 0)
                    b = b == null ? new int[] {x - h, y - 2 * h, x - h, y - 2 * h}
                            : new int[] {Math.min(b[0], x - h), b[1], Math.max(b[2], x - h), y - 2 * h};
        return b;
    }

    /** n square icons of size s in one row, each a circle outline. */
    static BufferedImage emoticons(int n, int s) {
        BufferedImage im = new BufferedImage(n * s, s, ARGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.WHITE);
        for (int i = 0; i < n; i++) g.drawOval(i * s + 1, 1, s - 3, s - 3);
        g.dispose();
        return im;
    }

    static void write(String name, BufferedImage[] p) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream(), file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeInt(p.length);
        for (int i = 0; i < p.length; i++) {
            out.writeInt(data.size());
            if (p[i] != null) ImageIO.write(p[i], "png", data);
        }
        data.writeTo(out);
        Files.createDirectories(Path.of(OUT));
        Files.write(Path.of(OUT + name + ".dat"), file.toByteArray());
    }

    /** Rereads a pack: header, empty entries, and every image decoded at its size with a height multiple of 6. */
    static void check(String name, BufferedImage[] p) throws IOException {
        byte[] f = Files.readAllBytes(Path.of(OUT + name + ".dat"));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(f));
        int n = in.readInt(), images = 0;
        int[] off = new int[n];
        for (int i = 0; i < n; i++) off[i] = 4 + 4 * n + in.readInt();
        if (n != p.length || p[n - 1] != null || off[n - 1] != f.length) throw new IllegalStateException(name + ": bad header");
        for (int i = 0; i + 1 < n; i++) {
            int len = off[i + 1] - off[i];
            if (p[i] == null) {
                if (len != 0) throw new IllegalStateException(name + "#" + i + ": not empty");
                continue;
            }
            BufferedImage im = ImageIO.read(new ByteArrayInputStream(f, off[i], len));
            if (im == null || im.getWidth() != p[i].getWidth() || im.getHeight() != p[i].getHeight() || im.getHeight() % 6 != 0)
                throw new IllegalStateException(name + "#" + i + ": bad image");
            images++;
        }
        System.out.printf("%-12s N=%-3d %2d images %6d bytes  ok%n", name + ".dat", n, images, f.length);
    }
}
