/*
 * Reads images out of one packed resource file whose path is static state. readOffsets parses the
 * header once per path into absolute offsets, and getImage decodes the bytes between two adjacent
 * offsets. loadImage switches the path for one call and then puts the old one back, and each
 * switch clears the parsed offsets.
 */
package app.ui.render;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceImages {
	private static byte[] resourceData = null;
	private static String resourcePath;
	private static int[] resourceOffsets;
	private static int loadCount = 0;

	public static void setResourcePath(String path) {
		resourceOffsets = null;
		resourcePath = path;
	}

	public static Image loadImage(String resourcePath, int index) {
		String previousPath = ResourceImages.resourcePath;
		setResourcePath(resourcePath);
		Image image = getImage(index);
		setResourcePath(previousPath);
		return image;
	}

	/**
	 * The file starts with a count N, followed by N offsets relative to the end of this 4 + 4N
	 * byte header. Example: N = 3 with 0, 100, 250 gives 16, 116, 266, so image 0 is 100 bytes at
	 * 16. Errors are swallowed, which leaves the offsets null or partly filled.
	 */
	private static void readOffsets() {
		if(resourceOffsets == null) {
			try {
				InputStream resourceStream = new byte[0].getClass().getResourceAsStream(resourcePath);
				DataInputStream dataInputStream = new DataInputStream(resourceStream);

				resourceOffsets = new int[dataInputStream.readInt()];

				int offset = 4 + (resourceOffsets.length << 2);
				for(int i = 0; i < resourceOffsets.length; ++i) {
					resourceOffsets[i] = offset + dataInputStream.readInt();
				}

				dataInputStream.close();
			} catch(Exception ex) {
			}
		}
	}

	private static byte[] readImageBytes(int index) {
		readOffsets();
		byte[] imageBytes = new byte[1];
		try {
			InputStream resourceStream = new byte[0].getClass().getResourceAsStream(resourcePath);
			DataInputStream dataInputStream = new DataInputStream(resourceStream);
			int imageSize = resourceOffsets[index + 1] - resourceOffsets[index];
			int offset = resourceOffsets[index];
			imageBytes = new byte[imageSize];
			dataInputStream.skipBytes(offset);
			dataInputStream.readFully(imageBytes);
			dataInputStream.close();
		} catch(Exception ex) {
		}
		loadCount++;
		return imageBytes;
	}

	/**
	 * The index must be below N - 1, because the code reads offsets[index + 1]. On any failure the
	 * blank 1 by 1 image is returned instead.
	 */
	public static Image getImage(int index) {
		readOffsets();
		Image image = Image.createImage(1, 1);
		try {
			if(resourceData == null) {
				byte[] imageBytes = readImageBytes(index);
				image = Image.createImage(imageBytes, 0, imageBytes.length);
			} else {
				int imageSize = resourceOffsets[index + 1] - resourceOffsets[index];
				int offset = resourceOffsets[index];
				image = Image.createImage(resourceData, offset, imageSize);
			}
		} catch(Exception ex) {
		}
		loadCount++;
		return image;
	}
}
