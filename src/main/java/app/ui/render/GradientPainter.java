/*
 * Draws colour gradients and recolours images on MIDP Graphics. drawGradientRect and
 * drawBackground paint a gradient once into an offscreen Image, keep it in one of two static
 * Hashtables created on first use, and blit that copy on later calls with the same colours and
 * sizes. Both painters blend each RGB channel on its own through setGradientColor and interpolate.
 * clearCaches drops both tables, so the next draw rebuilds them.
 */
package app.ui.render;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GradientPainter {

	private static boolean cacheEnabled = true;
	public static boolean fillCacheEnabled = true;
	private static Hashtable imageCache;
	private static Hashtable fillCache;

	/**
	 * The cache key holds the colours and the size but not the position, so one image serves the
	 * same gradient drawn anywhere. The direction slot is 0 when vertical is true and 1 otherwise.
	 */
	public static void drawGradientRect(Graphics g, int startColor, int endColor, int x, int y, int width, int height, boolean vertical) {
		if(width < 0 || height < 0) {
			return;
		}
		if(!cacheEnabled) {
			paintGradientLines(g, startColor, endColor, x, y, width, height, vertical);
			return;
		}

		Image img = null;
		if((img = findCachedImage(imageCache, startColor, endColor, 0, width, height, vertical ? 0 : 1)) == null) {
			img = Image.createImage(width, height);

			paintGradientLines(img.getGraphics(), startColor, endColor, 0, 0, width, height, vertical);

			if(imageCache == null) {
				imageCache = new Hashtable();
			}

			cacheImage(img, imageCache, startColor, endColor, 0, width, height, vertical ? 0 : 1);
		}

		g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * First fills the sx by sy area from the canvas origin with endColor. It then paints an
	 * elliptical gradient of size x by y whose top sits 10 pixels above the area. With the fill
	 * cache on, this whole composite is rendered once into an image and reused.
	 */
	public static void drawBackground(Graphics g, int startColor, int endColor, int sx, int sy, int x, int y) {
		if(fillCacheEnabled) {
			Image img = null;
			// Type 1 entries are keyed on the ellipse size x, y and, in the direction slot, on the
			// sx, sy canvas size, so each canvas size gets its own image.
			if((img = findCachedImage(fillCache, startColor, endColor, 1, x, y, sx << 16 | sy)) != null) {
				g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
				return;
			}

			img = Image.createImage(sx, sy);
			Graphics cacheGraphics = img.getGraphics();
			cacheGraphics.setColor(endColor);
			cacheGraphics.fillRect(0, 0, sx, sy);
			paintRoundGradient(cacheGraphics, startColor, endColor, 0, -10, x, y);
			g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);

			if(fillCache == null) {
				fillCache = new Hashtable();
			}
			cacheImage(img, fillCache, startColor, endColor, 1, x, y, sx << 16 | sy);
			return;
		}
		g.setColor(endColor);
		g.fillRect(0, 0, sx, sy);
		paintRoundGradient(g, startColor, endColor, 0, -10, x, y);
	}

	/**
	 * With vertical true it draws one line per column, and the colour steps by column over width.
	 * Otherwise it draws one line per row over height. Each line runs from the start edge to x +
	 * width or y + height.
	 */
	private static void paintGradientLines(Graphics g, int startColor, int endColor, int x, int y, int width, int height, boolean vertical) {
		int startR = (startColor >> 16) & 0xFF;
		int startG = (startColor >> 8) & 0xFF;
		int startB = startColor & 0xFF;
		int endR = (endColor >> 16) & 0xFF;
		int endG = (endColor >> 8) & 0xFF;
		int endB = endColor & 0xFF;
		int endX = x + width;
		int endY = y + height;

		if(vertical) {
			for(int i = 0; i < width; ++i) {
				setGradientColor(g, startR, startG, startB, endR, endG, endB, width, i);
				g.drawLine(x + i, y, x + i, endY);
			}
		} else {
			for(int i = 0; i < height; ++i) {
				setGradientColor(g, startR, startG, startB, endR, endG, endB, height, i);
				g.drawLine(x, y + i, endX, y + i);
			}
		}
	}

	/**
	 * Fills concentric ellipses, each 2 pixels smaller and shifted 1 pixel right and down, until
	 * width or height reaches 0. The blend step is the current height, so the outermost ellipse
	 * gets endColor and the colours move toward startColor inward. For a height of 10 it fills
	 * heights 10, 8, 6, 4 and 2.
	 */
	private static void paintRoundGradient(Graphics g, int startColor, int endColor, int x, int y, int width, int height) {
		int startR = (startColor >> 16) & 0xFF;
		int startG = (startColor >> 8) & 0xFF;
		int startB = startColor & 0xFF;
		int endR = (endColor >> 16) & 0xFF;
		int endG = (endColor >> 8) & 0xFF;
		int endB = endColor & 0xFF;
		int fullHeight = height;

		while(width > 0 && height > 0) {
			setGradientColor(g, startR, startG, startB, endR, endG, endB, fullHeight, height);
			g.fillArc(x, y, width, height, 0, 360);
			x++;
			y++;
			width -= 2;
			height -= 2;
		}
	}

	private static void setGradientColor(Graphics g, int startR, int startG, int startB, int endR, int endG, int endB, int steps, int step) {
		int r = interpolate(startR, endR, steps, step);
		int gn = interpolate(startG, endG, steps, step);
		int b = interpolate(startB, endB, steps, step);
		g.setColor((r << 16) & 0xFF0000 | (gn << 8) & 0x00FF00 | (b & 0xFF));
	}

	/**
	 * Uses fixed point with 10 fractional bits. Example: start 0, end 255, 100 steps, step 50
	 * gives scaledStep = 51200 / 100 = 512 and diff = 255 * 512 >> 10 = 127, so the result is 127.
	 */
	private static int interpolate(int start, int end, int totalSteps, int currentStep) {
		if(start == end) {
			return start;
		}
		int scaledStep = (currentStep << 10) / totalSteps;
		int diff = Math.abs(start - end) * scaledStep >> 10;
		if(start > end) {
			return start - diff;
		}
		return start + diff;
	}

	private static void cacheImage(Image img, Hashtable cache, int startColor, int endColor, int type, int width, int height, int direction) {
		cache.put(new int[] { startColor, endColor, type, width, height, direction }, img);
	}

	/**
	 * Hashtable compares int[] keys by identity, so a lookup with a new array would miss. This
	 * method therefore walks every key and compares all six values, which takes time linear in the
	 * cache size.
	 */
	private static Image findCachedImage(Hashtable cache, int startColor, int endColor, int type, int width, int height, int direction) {
		if(cache != null) {
			Enumeration keys = cache.keys();
			while(keys.hasMoreElements()) {
				int[] keyData;
				if((keyData = (int[]) keys.nextElement())[0] == startColor && keyData[1] == endColor && keyData[2] == type && keyData[3] == width
					    && keyData[4] == height && keyData[5] == direction) {
					return (Image) cache.get(keyData);
				}
			}
		}
		return null;
	}

	/**
	 * Draws the image over black and then over white. A pixel that reads pure black the first time
	 * and pure white the second let the background through, so it is cleared to 0. Every remaining
	 * pixel with a nonzero alpha becomes targetColor as a whole int, so the top byte of
	 * targetColor becomes its alpha.
	 */
	public static Image recolorImage(Image image, int targetColor) {
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		int pixelCount = image.getWidth() * image.getHeight();
		int[] blackPixels = new int[pixelCount];
		int[] whitePixels = new int[pixelCount];

		Image tempImage = Image.createImage(image.getWidth(), image.getHeight());
		Graphics tempGraphics = tempImage.getGraphics();
		tempGraphics.setColor(0);
		tempGraphics.fillRect(0, 0, tempImage.getWidth(), tempImage.getHeight());
		tempGraphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);
		tempImage.getRGB(blackPixels, 0, tempImage.getWidth(), 0, 0, tempImage.getWidth(), tempImage.getHeight());

		tempGraphics.setColor(0x00FFFFFF);
		tempGraphics.fillRect(0, 0, tempImage.getWidth(), tempImage.getHeight());
		tempGraphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);
		tempImage.getRGB(whitePixels, 0, tempImage.getWidth(), 0, 0, tempImage.getWidth(), tempImage.getHeight());

		int[] rgbArray = new int[pixelCount];
		image.getRGB(rgbArray, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

		for(int i = 0; i < pixelCount; ++i) {
			if((blackPixels[i] & 0x00FFFFFF) == 0 && (whitePixels[i] & 0x00FFFFFF) == 0x00FFFFFF) {
				rgbArray[i] = 0;
			}
		}

		for(int i = rgbArray.length; --i >= 0;) {
			if(rgbArray[i] >>> 24 > 0) {
				rgbArray[i] = targetColor;
			}
		}

		return Image.createRGBImage(rgbArray, imageWidth, imageHeight, true);
	}

	public static void clearCaches() {
		if(imageCache != null) {
			imageCache.clear();
			imageCache = null;
		}
		if(fillCache != null) {
			fillCache.clear();
			fillCache = null;
		}
	}
}
