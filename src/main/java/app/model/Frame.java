/*
 * Mutable rectangle record holding a size and an origin Point built from the x and y arguments.
 */
package app.model;

public final class Frame {
   public int width;
   public int height;
   public Point origin;

   public Frame(int width, int height, int x, int y) {
      this.width = width;
      this.height = height;
      this.origin = new Point(x, y);
   }
}
