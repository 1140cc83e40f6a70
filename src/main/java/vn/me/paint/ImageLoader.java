/*
 * Reads images from a single packed asset file whose header is an entry count followed by that
 * many int offsets. loadOffsets caches the offset table for the current path, readBytes reopens
 * the file and copies one entry, and loadImage decodes it. loadImage falls back to a 1x1 image
 * when anything fails.
 */
package vn.me.paint;

import game.platform.DriverManager;
import game.platform.IImage;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ImageLoader {

    private static String assetPath;
    private static byte[] data = null;
    private static int[] offsets;
    private static int loadCount = 0;

    public static void setAssetPath(String filePath) {
        // Clearing offsets forces the header of the new file to be read on the next load.
        offsets = null;
        assetPath = filePath;
    }

    public static IImage loadImageFrom(String filePath, int index) {
        String previousPath = assetPath;
        setAssetPath(filePath);
        IImage ret = loadImage(index);
        setAssetPath(previousPath);
        return ret;
    }

    // The pack starts with an entry count and a table of offsets relative to the end of that header.
    private static void loadOffsets() {
        if (offsets != null) {
            return;
        }
        try {
            InputStream is = DriverManager.fileAssets.open(assetPath);
            DataInputStream dis;

            dis = new DataInputStream(is);
            offsets = new int[dis.readInt()];
            // Stored offsets are relative to the data start: with a count of 3 the header is 4 +
            // 12 = 16 bytes, so a stored 0 becomes 16.
            int dataOffset = 4 + (offsets.length << 2);
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = dis.readInt() + dataOffset;
            }

            dis.close();
        } catch (Exception ex) {
        }
    }

    private static byte[] readBytes(int index) {
        loadOffsets();
        byte[] ret = new byte[1];
        try {

            InputStream is = DriverManager.fileAssets.open(assetPath);
            DataInputStream dis;

            dis = new DataInputStream(is);

            // Entry i ends where entry i+1 begins, so only an index with a following offset can be
            // read; otherwise the exception is swallowed and the 1-byte array is returned.
            int len = (offsets[index + 1] - offsets[index]);

            int offset = offsets[index];

            ret = new byte[len];
            dis.skipBytes(offset);
            dis.readFully(ret);
            dis.close();
        } catch (Exception ex) {
        }
        loadCount++;
        return ret;
    }

    public static IImage loadImage(int index) {
        loadOffsets();

        IImage ret = DriverManager.imageFactory.createImage(1, 1);
        try {

            // When data holds the whole pack in memory, the entry is decoded in place; otherwise
            // it is read from the file.
            if (data == null) {
                byte[] imageData = readBytes(index);
                ret = DriverManager.imageFactory.createImage(imageData, 0, imageData.length);
            } else {
                int len = (offsets[index + 1] - offsets[index]);
                int offset = offsets[index];
                ret = DriverManager.imageFactory.createImage(data, offset, len);
            }
        } catch (Exception ex) {
        }
        loadCount++;
        return ret;
    }
}
