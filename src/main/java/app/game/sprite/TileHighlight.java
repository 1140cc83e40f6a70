/*
 * Holds a sprite image and a diamond tile outline placed at origin plus offset, for hit testing
 * and drawing a selection outline. The first constructor marks kinds 1, 2, 4, 5 and 6 as
 * interactive. updateBounds derives the fields read by containsPoint, drawHighlight and anchorY,
 * so it must run again after size or position changes.
 */
package app.game.sprite;

import app.ui3.Command2;
import app.core.Screen;

import javax.microedition.lcdui.Image;

public class TileHighlight
{
  public byte kind = 0;
  public Image image;
  public int originX;
  public int originY;
  public int offsetX;
  public int offsetY;
  public int width;
  public int height;
  public int halfWidth;
  public int halfHeight;
  public int anchorY;
  public Command2 target;
  public byte interactive = 0;
  private int area;
  
  public TileHighlight(byte kind)
  {
    this.kind = kind;
    if ((this.kind == 1) || (this.kind == 2) || (this.kind == 4) || (this.kind == 5) || (this.kind == 6)) {
      this.interactive = 1;
    }
  }
  
  public TileHighlight(byte kind, int originX, int originY, int offsetX, int offsetY, int width, int height, Image image)
  {
    this(kind);
    this.originX = originX;
    this.originY = originY;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.width = width;
    this.height = height;
    this.image = image;
    updateBounds();
  }
  
  public final void updateBounds()
  {
    // halfWidth takes half the height and halfHeight half the width, so width 64 and height 32
    // give 16, 32, area 512 and anchorY = originY + offsetY + 16.
    this.halfWidth = (this.height >> 1);
    this.halfHeight = (this.width >> 1);
    this.area = (this.halfHeight * this.halfWidth);
    this.anchorY = (this.originY + this.offsetY + this.halfWidth);
  }
  

  // Tests whether the point lies inside the diamond-shaped tile outline.
  public final boolean containsPoint(int x, int y)
  {
    // Scaling by the half sizes avoids division; the corners sit at (0, H/2), (W/2, 0), (W, H/2)
    // and (W/2, H), and strict tests leave edges outside. For 64 by 32, centre (32, 16) passes all
    // four tests, and (0, 0) fails the first.
    y = this.halfHeight * (y - this.originY - this.offsetY);
    x = this.halfWidth * (x - this.originX - this.offsetX);
    return 
    
    (y + x - this.area > 0) && (y - x + this.area > 0) && 
      (y - x - this.area < 0) && (y + x - 3 * this.area < 0);
  }
  
  public void update() {}
  
  public void drawHighlight(boolean selected)
  {
    Screen.canvas.translate(this.originX + this.offsetX, this.originY + this.offsetY);
    int lineColor = 16777215;
    int outlineColor = 0;
    if (selected)
    {
      lineColor = 255;
      outlineColor = 16711680;
    }
    Screen.canvas.setColor(lineColor);
    Screen.canvas.drawLine(0, this.halfWidth, this.halfHeight, 0);
    Screen.canvas.drawLine(this.halfHeight, 0, this.width, this.halfWidth);
    Screen.canvas.drawLine(0, this.halfWidth, this.halfHeight, this.height);
    Screen.canvas.drawLine(this.halfHeight, this.height, this.width, this.halfWidth);
    Screen.canvas.setColor(outlineColor);
    // The second outline reaches 6 pixels past each side and 3 above and below the tile.
    Screen.canvas.drawLine(-6, this.halfWidth, this.halfHeight, -3);
    Screen.canvas.drawLine(this.halfHeight, -3, this.width + 6, this.halfWidth);
    Screen.canvas.drawLine(-6, this.halfWidth, this.halfHeight, this.height + 3);
    Screen.canvas.drawLine(this.halfHeight, this.height + 3, this.width + 6, this.halfWidth);
    
    Screen.canvas.translate(-this.originX - this.offsetX, -this.originY - this.offsetY);
  }
  
  public void render()
  {
    Screen.canvas.drawImage(this.image, this.originX, this.originY, 33);
  }
}
