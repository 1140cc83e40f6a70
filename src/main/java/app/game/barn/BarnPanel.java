/*
 * Keeps a barn with a back image and a front image, and a list of items drawn between the two
 * images. addItem and removeItem change the list and then rerun layoutItems, which gives each item
 * a fixed offset inside the barn. update and render walk the list from last to first. render
 * shifts the canvas to the panel origin, draws the back image, the items and the front image, then
 * shifts the canvas back.
 */
package app.game.barn;

import app.core.Screen;
import app.game.sprite.TileHighlight;
import app.ui.render.ResourceImages;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class BarnPanel extends TileHighlight {
   private Image[] images;
   public Vector items;
   private int leftImageX;
   private int rightImageX;
   private int leftImageY;
   private int rightImageY;

   public BarnPanel() {
      super((byte)5, 111, 283, -38, -30, 77, 38, (Image)null);
      // These image offsets are relative to the panel origin, because render translates the canvas
      // there before drawing.
      this.leftImageX = -15;
      this.rightImageX = -20;
      this.leftImageY = -20;
      this.rightImageY = -17;
      ResourceImages.setResourcePath("/barn.dat");
      this.images = new Image[2];
      this.images[0] = ResourceImages.getImage(73);
      this.images[1] = ResourceImages.getImage(74);
   }

   public final void addItem(Connection item) {
      // The list is created on the first add, so items stays null until then, and update, render
      // and removeItem check for that.
      if (this.items == null) {
         this.items = new Vector();
      }

      item.state = 1;
      this.items.addElement(item);
      this.layoutItems();
   }

   public final void removeItem(String name) {
      if (this.items != null) {
         int index = this.items.size();

         // Scanning from the end removes only the last-added item with a matching name and
         // releases its slot, kind and amount through Connection; the layout is redone even when
         // nothing matched.
         while(--index >= 0) {
            Connection item;
            if ((item = (Connection)this.items.elementAt(index)).data.name.equals(name)) {
               this.items.removeElementAt(index);
               Connection.release(item.getSlot(), item.data.kind, item.data.amount);
               break;
            }
         }

         this.layoutItems();
      }
   }

   // Places the items inside the barn; items beyond the last slot share its position.
   private void layoutItems() {
      int count = this.items.size();
      int[][] positions = (int[][])null;
      switch(count) {
      case 0:
         return;
      case 1:
         positions = new int[][]{{-7, -25}};
         break;
      case 2:
         positions = new int[][]{{-3, -25}, {-13, -25}};
         break;
      case 3:
         positions = new int[][]{{-3, -25}, {-13, -24}, {-10, -30}};
         break;
      default:
         positions = new int[][]{{-3, -25}, {-13, -24}, {-13, -29}, {-4, -29}};
      }

      for(int i = 0; i < positions.length; ++i) {
         Connection item;
         (item = (Connection)this.items.elementAt(i)).originX = positions[i][0];
         item.originY = positions[i][1];
      }

      // Items past the table all take its last entry, so with six items the fifth and sixth both
      // get (-4, -29) and overlap the fourth.
      for(count = this.items.size(); --count >= positions.length; ((Connection)this.items.elementAt(count)).originY = positions[positions.length - 1][1]) {
         ((Connection)this.items.elementAt(count)).originX = positions[positions.length - 1][0];
      }

   }

   public final void update() {
      if (this.items != null) {
         int index = this.items.size();

         while(--index >= 0) {
            ((Connection)this.items.elementAt(index)).update();
         }
      }

   }

   public final void render() {
      Screen.canvas.translate(super.originX, super.originY);
      Screen.canvas.drawImage(this.images[0], this.leftImageX, this.leftImageY, 0);
      if (this.items != null) {
         int index = this.items.size();

         while(true) {
            --index;
            if (index < 0) {
               break;
            }

            ((Connection)this.items.elementAt(index)).render();
         }
      }

      Screen.canvas.drawImage(this.images[1], this.rightImageX, this.rightImageY, 0);
      // Undoing the translation keeps later drawing on the shared canvas at its own coordinates.
      Screen.canvas.translate(-super.originX, -super.originY);
   }
}
