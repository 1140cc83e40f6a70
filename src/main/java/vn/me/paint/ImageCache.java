/*
 * Draws gradient rectangles and elliptical gradient fills, and keeps each rendered result as an
 * offscreen image so that repeat draws with the same colours and size only blit it. drawCachedRect
 * and drawCachedFill look up rectCache or fillCache through findCached, render through the
 * gradient helpers on a miss, and store the new image with cacheImage. Both tables are created on
 * first store and dropped by clearCaches. recolorImage is separate: it returns a copy of an image
 * with every visible pixel set to one colour.
 */
package vn.me.paint;

import game.platform.DriverManager;
import game.platform.IGraphics;
import game.platform.IImage;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ImageCache {

    private static Hashtable rectCache;
    private static Hashtable fillCache;
    /**
     * When false, drawCachedRect paints straight onto the target on every call instead of using
     * rectCache.
     */
    private static boolean cacheEnabled = true;
    /**
     * Public switch for drawCachedFill only; when false, the fill is redrawn directly on each
     * call.
     */
    public static boolean enabled = true;

    public static void drawCachedRect(IGraphics g, int topColor, int bottomColor, int x, int y, int w, int h, boolean horizontal) {
        if (w < 0 || h < 0) {
            return;
        }
        if (!cacheEnabled) {
            drawGradientLines(g, topColor, bottomColor, x, y, w, h, horizontal);
            return;
        }
        // Position is not part of the key, so one cached image serves the same gradient at any x
        // and y.
        int orientation = horizontal ? 0 : 1;
        IImage img = findCached(rectCache, topColor, bottomColor, 0, w, h, orientation);
        if (img == null) {
            img = DriverManager.imageFactory.createImage(w, h);
            img.beginGraphics();
            drawGradientLines(img.getGraphics2(), topColor, bottomColor, 0, 0, w, h, horizontal);
            img.endGraphics();
            if (rectCache == null) {
                rectCache = new Hashtable();
            }
            cacheImage(img, rectCache, topColor, bottomColor, 0, w, h, horizontal ? 0 : 1);
        }
        g.drawImage(img, x, y, 20);
    }

    public static void drawCachedFill(IGraphics g, int topColor, int bottomColor, int imgW, int imgH, int gradW, int gradH) {
        if (!enabled) {
            g.setColor(bottomColor);
            g.fillRect(0, 0, imgW, imgH);
            drawArcGradient(g, topColor, bottomColor, 0, -10, gradW, gradH);
            return;
        }
        // The orientation slot packs the image size: imgW 240 and imgH 320 give 240 << 16 | 320 =
        // 15728960, so fills that differ only in image size get separate entries.
        IImage img = findCached(fillCache, topColor, bottomColor, 1, gradW, gradH, imgW << 16 | imgH);
        if (img != null) {
            g.drawImage(img, 0, 0, 20);
            return;
        }
        img = DriverManager.imageFactory.createImage(imgW, imgH);
        img.beginGraphics();
        IGraphics gr = img.getGraphics2();
        gr.setColor(bottomColor);
        gr.fillRect(0, 0, imgW, imgH);
        drawArcGradient(gr, topColor, bottomColor, 0, -10, gradW, gradH);
        // On a miss the new image is drawn to the target right away, before it is stored.
        g.drawImage(img, 0, 0, 20);
        if (fillCache == null) {
            fillCache = new Hashtable();
        }
        cacheImage(img, fillCache, topColor, bottomColor, 1, gradW, gradH, imgW << 16 | imgH);
        img.endGraphics();
    }

    private static void drawGradientLines(IGraphics g, int topColor, int bottomColor, int x, int y, int w, int h, boolean horizontal) {
        int r1 = topColor >> 16 & 0xFF;
        int g1 = topColor >> 8 & 0xFF;
        int b1 = topColor & 0xFF;
        int r2 = bottomColor >> 16 & 0xFF;
        int g2 = bottomColor >> 8 & 0xFF;
        int b2 = bottomColor & 0xFF;
        int right = x + w;
        int bottom = y + h;
        int i;
        // horizontal steps across x and draws vertical lines; otherwise it steps down y and draws
        // horizontal lines. Step i of total picks the colour, so the last line gets
        // (total-1)/total of the way to bottomColor rather than bottomColor itself.
        if (horizontal) {
            for (i = 0; i < w; i++) {
                setGradientColor(g, r1, g1, b1, r2, g2, b2, w, i);
                g.drawLine(x + i, y, x + i, bottom);
            }

        } else {
            for (i = 0; i < h; i++) {
                setGradientColor(g, r1, g1, b1, r2, g2, b2, h, i);
                g.drawLine(x, y + i, right, y + i);
            }

        }
    }

    // Concentric filled ellipses shrinking by 2px per step, colored from the outer to the inner color.
    private static void drawArcGradient(IGraphics g, int topColor, int bottomColor, int x, int y, int w, int h) {
        int r1 = topColor >> 16 & 0xFF;
        int g1 = topColor >> 8 & 0xFF;
        int b1 = topColor & 0xFF;
        int r2 = bottomColor >> 16 & 0xFF;
        int g2 = bottomColor >> 8 & 0xFF;
        int b2 = bottomColor & 0xFF;
        // h itself is the interpolation step, so the first and outermost ellipse uses step height
        // and gets bottomColor. With h = 10 the steps run 10, 8, 6, 4, 2 out of 10 and move toward
        // topColor.
        int height = h;
        while (w > 0 && h > 0) {
            setGradientColor(g, r1, g1, b1, r2, g2, b2, height, h);
            g.fillArc(x, y, w, h, 0, 360);
            x++;
            y++;
            w -= 2;
            h -= 2;
        }
    }

    private static void setGradientColor(IGraphics g, int r1, int g1, int b1, int r2, int g2, int b2, int total, int i) {
        int r = interpolate(r1, r2, total, i);
        int gg = interpolate(g1, g2, total, i);
        int b = interpolate(b1, b2, total, i);
        // Each channel is masked back to 8 bits and packed as 0xRRGGBB, so any top byte in the
        // input colours is lost.
        int color = r << 16 & 0xFF0000 | gg << 8 & 0xFF00 | b & 0xFF;
        g.setColor(color);
    }

    // Fixed-point (10 bit) linear interpolation between two channel values.
    private static int interpolate(int from, int to, int total, int step) {
        if (from == to) {
            return from;
        }
        // total must be non-zero when the channels differ. Example: from 0, to 255, total 10, step
        // 5 gives ratio 512 and diff 255 * 512 >> 10 = 127, so the result is 127.
        int ratio = (step << 10) / total;
        int diff = Math.abs(from - to) * ratio >> 10;
        return from > to ? from - diff : from + diff;
    }

    private static void cacheImage(IImage img, Hashtable cache, int topColor, int bottomColor, int type, int w, int h, int orientation) {

        // Int arrays hash and compare by identity, so a freshly built key never matches a stored
        // one through get; lookups therefore go through findCached.
        int[] key = {
                topColor, bottomColor, type, w, h, orientation
        };
        cache.put(key, img);
    }

    private static IImage findCached(Hashtable cache, int topColor, int bottomColor, int type, int w, int h, int orientation) {
        if (cache == null) {
            return null;
        }
        // Linear scan comparing all six fields, so lookup cost grows with the number of cached
        // images.
        Enumeration keys = cache.keys();
        while (keys.hasMoreElements()) {
            int[] key = (int[]) keys.nextElement();

            if (key[0] == topColor && key[1] == bottomColor && key[2] == type && key[3] == w && key[4] == h && key[5] == orientation) {
                return (IImage) cache.get(key);
            }
        }
        return null;
    }

    public static IImage recolorImage(IImage src, int color) {

        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int drawW = src.getWidth();
        int drawH = src.getHeight();
        int area = drawW * drawH;
        int[] black = new int[area];
        int[] white = new int[area];
        IImage buf = DriverManager.imageFactory.createImage(drawW, drawH);

        // Draw the source over black and over white to find fully transparent pixels.
        buf.beginGraphics();
        IGraphics bg = buf.getGraphics2();
        bg.setColor(0);
        bg.fillRect(0, 0, drawW, drawH);
        bg.drawRegion(src, 0, 0, drawW, drawH, 0, 0, 0, 20);
        buf.getRGB(black, 0, drawW, 0, 0, drawW, drawH);

        bg.setColor(0xFFFFFF);
        bg.fillRect(0, 0, drawW, drawH);
        bg.drawRegion(src, 0, 0, drawW, drawH, 0, 0, 0, 20);
        buf.getRGB(white, 0, drawW, 0, 0, drawW, drawH);
        buf.endGraphics();

        int[] result = new int[area];
        src.getRGB(result, 0, drawW, 0, 0, drawW, drawH);
        for (int i = 0; i < result.length; i++) {
            // A pixel that reads pure black over black and pure white over white let the
            // background through unchanged, so it is treated as fully transparent and cleared to
            // 0.
            if ((black[i] & 0xFFFFFF) == 0x000000 && (white[i] & 0xFFFFFF) == 0xFFFFFF) {
                result[i] = 0x0;
            }
        }

        // Every pixel with any alpha left takes the full color value, including its top byte, so
        // partly transparent pixels lose their own alpha.
        for (int i = result.length; --i >= 0;) {
            if (result[i] >>> 24 > 0) {
                result[i] = color;
            }
        }

        return DriverManager.imageFactory.createRGBImage(result, srcW, srcH, true);

    }

    /**
     * Dropping both tables releases the cached images; the next draw rebuilds entries lazily.
     */
    public static void clearCaches() {
        if (rectCache != null) {
            rectCache.clear();
            rectCache = null;
        }
        if (fillCache != null) {
            fillCache.clear();
            fillCache = null;
        }
    }
}
