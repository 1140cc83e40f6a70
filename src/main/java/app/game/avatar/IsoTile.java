/*
 * Models one isometric map tile as a diamond inside a bounding box placed at origin plus offset,
 * with a solidity flag chosen from its type. The full constructor copies the bounds and image and
 * then calls updateGeometry, which caches the half sizes and area term that contains and
 * drawHighlight read. After changing any bound, call updateGeometry again or those two methods use
 * stale values. draw places the image at the origin alone, while hit testing and highlighting add
 * the offset.
 */
package app.game.avatar;

import game.platform.IImage;

import vn.me.core.BaseCanvas;
import vn.me.ui2.d.Caption;

public class IsoTile
{
    /**
     * Types 1, 2, 4, 5 and 6 mark the tile solid; every other type, including 3, leaves solid at
     * 0.
     */
    public IsoTile(final byte type)
    {
        this.solid = 0;
        this.type = type;
        if (type == 1 || type == 2 || this.type == 4 || this.type == 5 || this.type == 6) {
            this.solid = 1;
        }
    }
    
    public IsoTile(final byte type, final int originX, final int originY, final int offsetX, final int offsetY, final int width, final int height, final IImage image) {
        this(type);
        this.originX = originX;
        this.originY = originY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.image = image;
        this.updateGeometry();
    }
    
    // Recomputes the half sizes, the diamond area term and the center line from the current bounds.
    public final void updateGeometry() {
        this.halfHeight = this.height >> 1;
        this.halfWidth = this.width >> 1;
        this.area = this.halfWidth * this.halfHeight;
        this.centerY = this.originY + this.offsetY + this.halfHeight;
    }
    
    // Tests whether the point lies inside the tile's diamond.
    public final boolean contains(final int px, final int py) {
        // Works in box-local coordinates and tests the four edge lines of the diamond with corners
        // (0,hh), (hw,0), (2hw,hh) and (hw,2hh). The inequalities are strict, so points on an edge
        // count as outside. For width 40 and height 20, hw is 20, hh is 10 and area is 200, so the
        // center (20,10) gives 200, 200, -200 and -200 and passes all four tests.
        return this.halfWidth * (py - this.originY - this.offsetY) + this.halfHeight * (px - this.originX - this.offsetX) - this.area > 0 && this.halfWidth * (py - this.originY - this.offsetY) - this.halfHeight * (px - this.originX - this.offsetX) + this.area > 0 && this.halfWidth * (py - this.originY - this.offsetY) - this.halfHeight * (px - this.originX - this.offsetX) - this.area < 0 && this.halfWidth * (py - this.originY - this.offsetY) + this.halfHeight * (px - this.originX - this.offsetX) - 3 * this.area < 0;
    }
    
    public void update() {
    }
    
    public void drawHighlight(final boolean selected) {
        BaseCanvas.o.translate(this.originX + this.offsetX, this.originY + this.offsetY);
        int lineColor = 16777215;
        int outlineColor = 0;
        if (selected) {
            outlineColor = 16711680;
            lineColor = 255;
        }
        BaseCanvas.o.setColor(lineColor);
        BaseCanvas.o.drawLine(0, this.halfHeight, this.halfWidth, 0);
        BaseCanvas.o.drawLine(this.halfWidth, 0, this.width, this.halfHeight);
        BaseCanvas.o.drawLine(0, this.halfHeight, this.halfWidth, this.height);
        BaseCanvas.o.drawLine(this.halfWidth, this.height, this.width, this.halfHeight);
        BaseCanvas.o.setColor(outlineColor);
        // The second diamond is drawn 6 pixels wider on each side and 3 pixels taller at top and
        // bottom.
        BaseCanvas.o.drawLine(-6, this.halfHeight, this.halfWidth, -3);
        BaseCanvas.o.drawLine(this.halfWidth, -3, this.width + 6, this.halfHeight);
        BaseCanvas.o.drawLine(-6, this.halfHeight, this.halfWidth, this.height + 3);
        BaseCanvas.o.drawLine(this.halfWidth, this.height + 3, this.width + 6, this.halfHeight);
        // Undoes the earlier translate so the shared canvas origin is unchanged for later drawing.
        BaseCanvas.o.translate(-this.originX - this.offsetX, -this.originY - this.offsetY);
    }
    
    public void draw() {
        BaseCanvas.o.drawImage(this.image, this.originX, this.originY, 33);
    }
    
    public byte solid;
    public int centerY;
    public int originX;
    public int originY;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int halfHeight;
    public int halfWidth;
    public IImage image;
    private int area;
    public byte type;
    public Caption target;
    
}
