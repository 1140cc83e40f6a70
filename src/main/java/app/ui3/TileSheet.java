/*
 * Slices one image into equal tiles laid out in a single vertical column or horizontal row,
 * precomputing each tile's pixel offset along that strip. drawTile copies one tile region to a
 * Graphics at a given anchor, skipping indexes outside the sheet or a null image, and extractFrame
 * returns a tile as a new Image.
 */
package app.ui3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSheet {
   public int tileWidth;
   public int tileHeight;
   public int tileCount;
   private Image image;
   private int[] offsets;
   private int stripLength;
   private boolean horizontal;

   private TileSheet(Image image, int tileWidth, int tileHeight) {
      this(image, tileWidth, tileHeight, false);
   }

   public TileSheet(Image image, int tileWidth, int tileHeight, boolean horizontal) {
      this.horizontal = false;
      this.image = image;
      this.tileWidth = tileWidth;
      this.tileHeight = tileHeight;
      this.stripLength = horizontal ? image.getWidth() : image.getHeight();
      // The count truncates, so leftover pixels are ignored: a 100-pixel-tall strip with 30-pixel
      // tiles gives 3 tiles at offsets 0, 30 and 60.
      this.tileCount = this.stripLength / (horizontal ? tileWidth : tileHeight);
      this.offsets = new int[this.tileCount];

      for(int i = 0; i < this.tileCount; ++i) {
         this.offsets[i] = i * (horizontal ? tileWidth : tileHeight);
      }

      this.horizontal = horizontal;
   }

   /**
    * Vertical sheet whose tiles span the full image width; for example, a height of 60 with rows 6
    * gives 10-pixel-tall tiles.
    */
   public TileSheet(Image image, int rows) {
      this(image, image.getWidth(), image.getHeight() / rows);
   }

   /**
    * Horizontal strip with a tile width of image width / 5, giving five tiles when the width
    * divides evenly; a 12-pixel width gives 2-pixel tiles and a count of 6.
    */
   public TileSheet(Image image) {
      this(image, image.getWidth() / 5, image.getHeight(), true);
   }

   public final void draw(int index, int x, int y, Graphics graphics) {
      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give the tile's top-left corner.
      this.drawTile(graphics, index, x, y, 20);
   }

   public final void drawTile(Graphics graphics, int index, int x, int y, int anchor) {
      if (index >= 0 && index < this.tileCount && !this.horizontal && this.image != null) {
         graphics.drawRegion(this.image, 0, this.offsets[index], this.tileWidth, this.tileHeight, 0, x, y, anchor);
      } else if (index >= 0 && index < this.tileCount && this.image != null && this.horizontal) {
         graphics.drawRegion(this.image, this.offsets[index], 0, this.tileWidth, this.tileHeight, 0, x, y, anchor);
      }

   }

   /**
    * Unlike drawTile there is no range check, so the index must lie within the sheet or
    * createImage throws.
    */
   public final Image extractFrame(int index) {
      int x = this.horizontal ? index * this.tileWidth : 0;
      int y = this.horizontal ? 0 : index * this.tileHeight;
      return Image.createImage(this.image, x, y, this.tileWidth, this.tileHeight, 0);
   }
}
