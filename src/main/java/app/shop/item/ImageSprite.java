/*
 * Draws an IsoTile's image at its origin, then the tile's own drawing on top, with white as the
 * current colour.
 */
package app.shop.item;

import app.game.avatar.IsoTile;
import game.platform.IImage;
import vn.me.core.BaseCanvas;

public final class ImageSprite extends IsoTile {
	
	public String label;
	public byte alignment;
	
	public ImageSprite() {
		super((byte)0, 0, 0, 0, 0, 0, 0, null);
	}
	
	public ImageSprite(int id, int type) {
		super((byte)0, id, type, 0, 0, 0, 0, null);
	}
	
	public final void draw() {		
		BaseCanvas.graphics.translate(originX, originY);
		BaseCanvas.graphics.drawImage(image, 0, 0, 33);
		BaseCanvas.graphics.setColor(0xffffff);
        super.draw();
        // Undoes the earlier translate so later drawing keeps its own coordinates.
        BaseCanvas.graphics.translate(-originX, -originY);
	}

}
