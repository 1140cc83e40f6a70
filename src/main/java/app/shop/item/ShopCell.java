/*
 * Shop grid cell that draws its image at its origin in white and then the parent tile highlight,
 * all inside a temporary translation.
 */
package app.shop.item;

import app.game.sprite.TileHighlight;

import app.core.Screen;

import javax.microedition.lcdui.Image;

public final class ShopCell extends TileHighlight
{
    public byte   alignment;
    public String text;
    
    public final void render()
    {
        // The negative translate at the end restores the canvas so later drawing is not shifted.
        Screen.canvas.translate(this.originX, this.originY);
        Screen.canvas.drawImage(this.image, 0, 0, 33);
        Screen.canvas.setColor(0xFFFFFF);
        super.render();
        Screen.canvas.translate(-this.originX, -this.originY);
    }
    
    public ShopCell()
    {
        super((byte) 0, 0, 0, 0, 0, 0, 0, (Image) null);
    }
    
    public ShopCell(int x, int y)
    {
        super((byte) 0, x, y, 0, 0, 0, 0, (Image) null);
    }
}
