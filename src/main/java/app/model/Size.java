/*
 * Mutable width and height pair with a private state field that every constructor sets to zero.
 */
package app.model;

public final class Size {
   public int width;
   public int height;
   private int state;

   public Size() {
      this.width = this.height = 0;
      this.state = 0;
   }

   public Size(int width, int height) {
      this.width = width;
      this.height = height;
      this.state = 0;
   }
}
