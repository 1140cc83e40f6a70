/*
 * A toggle list row that can draw ownership badges and a repeat count over its normal look. The
 * badges and the count are drawn only when the owning ItemScreen is in mode 1. In that mode the
 * row's command data must be a ShopItem.
 */
package app.ui.areaselect;

import app.core.Screen;
import app.ui2.EmoticonFont;
import app.ui2.ToggleItem;
import app.ui.render.Theme;
import app.shop.item.ShopItem;
import app.farm.world.Assets;
import app.ui.Config;

import javax.microedition.lcdui.Graphics;

final class BuddyListItem extends ToggleItem {

	/**
	 * Badge sizes are read once at construction, so Assets.badges must be loaded before any row is
	 * created.
	 */
	private int iconWidth = Assets.badges.badgeOn.getWidth();
	private int iconHeight = Assets.badges.badgeOn.getHeight();
	private int badgeWidth = Assets.badges.badgeOff.getWidth();
	private int count;
	private String countText;
	private ItemScreen owner;

	public BuddyListItem(ItemScreen owner, String text, EmoticonFont font) {
		super(text, font);
		this.owner = owner;
	}

	public final void startPause(int count) {
		this.count = count;
		// Only counts above 1 get text, so a single item shows no number and paint skips the
		// count.
		if (count > 1) {
			countText = Integer.toString(count);
			
		} else {
			countText = null;
		}
	}

	public final void paint() {
		super.paint();
		switch (owner.mode) {
		case 1:
			ShopItem item = (ShopItem) command.data;
			if (item.owned) {
				Screen.canvas.drawImage(Assets.badges.badgeOn,
						width - iconWidth - (Theme.iconMargin << 1), Theme.iconMargin << 1, 0);
			} else if (item.status != Config.profile.activeStatus && item.status != -1) {
				Screen.canvas.drawImage(Assets.badges.badgeOff, width - badgeWidth - (Theme.iconMargin << 1),
						Theme.iconMargin << 1, 0);
			}
			if (count > 1) {
				// The count is centred horizontally, one title line plus a margin above the bottom
				// edge.
				Assets.titleFont.drawText(Screen.canvas, countText, width >> 1, height - Assets.titleFont.lineHeight() - Theme.iconMargin,
						Graphics.TOP | Graphics.HCENTER);
			}
			break;
		default:
			break;
		}
	}
}
