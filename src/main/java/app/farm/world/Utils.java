/*
 * Static helpers for a MIDP game: seeded random numbers, horizontal image mirroring, integer
 * clamping, digit grouping for display and splitting seconds into clock bytes.
 */
package app.farm.world;

import javax.microedition.lcdui.Image;

import java.util.Random;

public final class Utils {
   public static long seedCounter;
   private static final Random random = new Random();

   /**
    * Reseeds from an incremented counter on every call, so a given seedCounter value always
    * replays the same results; bound must be non-zero.
    */
   public static int nextRandom(int bound) {
      random.setSeed(++seedCounter);
      return Math.abs(random.nextInt()) % bound;
   }

   public static Image mirrorImage(Image image) {
      int width = image.getWidth();
      int height = image.getHeight();
      int half = width >> 1;
      int[] pixels = new int[width * height];
      image.getRGB(pixels, 0, width, 0, 0, width, height);

      // Each row swaps column c with width-1-c for c below width/2; with width 5, columns 0↔4 and
      // 1↔3 swap and column 2 stays.
      for (int row = 0; row < height; row++) {
         int rowEnd = row * width + width - 1;

         for (int col = 0; col < half; col++) {
            int tmp = pixels[row * width + col];
            pixels[row * width + col] = pixels[rowEnd - col];
            pixels[rowEnd - col] = tmp;
         }
      }

      return Image.createRGBImage(pixels, width, height, true);
   }

   public static int clamp(int value, int min, int max) {
      if (value < min) {
         return min;
      } else {
         return value > max ? max : value;
      }
   }

   public static String formatDotted(long value) {
      String tail = "";

      String head;
      // Peels three digits at a time off the right into tail, e.g. 1234567 gives tail "567", then
      // "234.567", leaving head "1".
      for (head = String.valueOf(value);
         head.length() > 3;
         head = head.substring(0, head.length() - 3)
      ) {
         if (tail.length() == 0) {
            tail = head.substring(head.length() - 3, head.length());
         } else {
            tail = head.substring(head.length() - 3, head.length()) + "." + tail;
         }
      }

      return tail.length() == 0 ? head : head + "." + tail;
   }

   /**
    * Same grouping as formatDotted, with commas as separators.
    */
   public static String formatCommas(long value) {
      String tail = "";

      String head;
      for (head = String.valueOf(value);
         head.length() > 3;
         head = head.substring(0, head.length() - 3)
      ) {
         if (tail.length() == 0) {
            tail = head.substring(head.length() - 3, head.length());
         } else {
            tail = head.substring(head.length() - 3, head.length()) + "," + tail;
         }
      }

      return tail.length() == 0 ? head : head + "," + tail;
   }

   public static int abs(int value) {
      return value > 0 ? value : -value;
   }

   public static byte[] toTimeBytes(long seconds) {
      // Any partial minute rounds up: 3661 seconds gives 62 minutes, hence hour 1, minute 2, days
      // 0.
      int minutes = (int)(seconds / 60L);
      if (seconds % 60L != 0L) {
         minutes++;
      }

      int hours = minutes / 60;
      int remainder = minutes % 60;
      byte minute = (byte)remainder;
      byte minuteAgain = (byte)(remainder % 60);
      byte days = (byte)(hours / 24);
      int hourOfDay = hours % 24;
      // Byte order is hour of day, minute, minute again, whole days.
      return new byte[]{(byte)hourOfDay, minute, minuteAgain, days};
   }

   public static int max(int first, int second) {
      return first > second ? first : second;
   }
}
