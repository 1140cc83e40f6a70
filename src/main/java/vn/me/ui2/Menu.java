/*
 * Shows a popup list of Caption entries that slides up above the softkey bar and lets the user
 * pick one by key or by touch. setItems stores the items and computes the row height, size, start
 * position and target position. The key, press and release handlers move focusIndex and the
 * dragged flag. activateItem dismisses the current screen, unless the item list was just replaced,
 * and fires the chosen Caption. Soft commands reach handleEvent, which closes the menu or
 * activates the focused item.
 */
package vn.me.ui2;

import java.util.Vector;

import vn.me.paint.AssetItem;
import vn.me.paint.Assets;
import vn.me.paint.ImageCache;
import vn.me.paint.Theme;
import vn.me.ui2.model.Callback;
import vn.me.ui2.item.Caption;
import vn.me.core.BaseCanvas;

public final class Menu extends Panel implements Callback {
	public Widget target;
	private SmileyFont itemFont = Assets.TextRenderer,
			rowFont = Assets.TextRenderer;
	/**
	 * Row height is the taller of the two fonts plus Theme.padding on each side; setItems
	 * recomputes it.
	 */
	private int rowHeight = Math.max(itemFont.textHeight(), rowFont.textHeight())
			+ (Theme.padding << 1);
	private Vector items;
	private int focusIndex = 0;
	/**
	 * Set when setItems swaps in a different list; activateItem then leaves the current screen
	 * open once and clears the flag.
	 */
	public boolean itemsChanged = false;

	public Menu() {
		this.margin = 1;
		this.padding = 3;
		this.rightCommand = new Caption(0, AssetItem.labelFor(0), this);
		this.fireCommand = new Caption(2, AssetItem.labelFor(7), this);
		this.wrap = true;
		this.verticallyScrollable = true;
	}

	public final void setItems(final Vector items, final int align) {
		this.focusIndex = 0;
		this.dragged = false;
		if (this.items != null && this.items != items) {
			itemsChanged = true;
		}
		this.items = items;
		int i = items.size();

		this.rowHeight = Math.max(itemFont.textHeight(), rowFont.textHeight())
				+ (Theme.padding << 1);
		// Example: five items with a 20-pixel row, padding 3 and margin 1 give a content height of
		// 100 and a height of 108. The height is capped at BaseCanvas.maxPopupHeight, and the rest
		// is reached by scrolling.
		this.contentSize.height = i * rowHeight;
		this.height = contentSize.height + ((this.padding + this.margin) << 1) > BaseCanvas.maxPopupHeight ? (BaseCanvas.maxPopupHeight)
				: (contentSize.height + ((this.padding + this.margin) << 1));
		this.contentSize.width = 0;
		while (--i >= 0) {
			final int itemW = itemFont.textWidth(((Caption) items.elementAt(i)).label);
			contentSize.width = (contentSize.width > itemW ? contentSize.width
					: itemW);
		}
		// Content width is at least half the screen, however short the labels are.
		if (contentSize.width < BaseCanvas.halfWidth) {
			contentSize.width = BaseCanvas.halfWidth;
		}
		this.width = contentSize.width + 2 * (this.margin + this.padding);
		// slides in from below the softkey bar
		this.targetY = BaseCanvas.screenHeight - Theme.softkeyHeight - height - 1;
		this.y = BaseCanvas.screenHeight - Theme.softkeyHeight;
		// Align 0 pins the menu to the left edge, 1 to the right edge, and any other value centres
		// it.
		if (align == 0) {
			this.x = 1;
			this.targetX = 1;
		} else if (align == 1) {
			this.x = BaseCanvas.screenWidth - width;
			this.targetX = x;
		} else {
			this.x = BaseCanvas.halfWidth - (width >> 1);
			this.targetX = x;
		}
	}

	@Override
	public final void paintContent() {
		BaseCanvas.graphics.translate(-scrollX, -scrollY);
		if (items != null && !items.isEmpty()) {
			int i = 0;
			final int len = items.size();
			final int marginW = (this.margin + this.padding) << 1;
			while (i < len) {
				// The focused row gets a filled rect, orange while a touch selection is pending,
				// and a focus-coloured outline over its label.
				if (this.focusIndex == i) {
					ImageCache.drawCachedRect(BaseCanvas.graphics, dragged ? Theme.colorOrange
							: Theme.colorBorder, dragged ? Theme.colorOrangeLight
							: Theme.colorBorderDark, 0, i * rowHeight,
							width - marginW - 1, rowHeight - 1, false);
				}
				itemFont.drawText(BaseCanvas.graphics,
						((Caption) items.elementAt(i)).label, Theme.padding, (i
								* rowHeight + Theme.padding), 20);
				if (this.focusIndex == i) {
					BaseCanvas.graphics.setColor(Theme.colorFocus);
					BaseCanvas.graphics.drawRect(0, i * rowHeight, width - marginW - 1, rowHeight - 1);
				}
				if (((Caption) items.elementAt(i)).image != null) {
					BaseCanvas.graphics.drawImage(((Caption) items.elementAt(i)).image, width
							- marginW - 1, (i * rowHeight + Theme.padding),
							24);
				}
				i++;
			}
		}

		BaseCanvas.graphics.translate(scrollX, scrollY);
	}

	@Override
	public final boolean handlePress(final int x, final int y) {
		// A press on a row focuses it and sets dragged to mark a pending touch selection; a press
		// elsewhere keeps the focus and clears the flag.
		final int i = itemIndexAt(x, y);
		this.focusIndex = i >= 0 ? i : this.focusIndex;
		this.dragged = i >= 0;
		return super.handlePress(x, y);
	}

	@Override
	public final boolean handleDrag(final int x, final int y) {
		// If the inherited drag handling consumes the move, the pending selection is cancelled.
		if (super.handleDrag(x, y)) {
			this.dragged = false;
			return true;
		}
		return false;
	}

	@Override
	public final boolean handleRelease(final int x, final int y) {
		final int i = itemIndexAt(x, y);
		// Activation needs the release to land on the pressed row, the press not to have turned
		// into a scroll, and the inherited pressed flag to be clear.
		if (this.focusIndex == i) {
			this.focusIndex = i;
			if (dragged && !pressed) {
				activateItem();
				return true;
			} else {
				this.dragged = false;
			}
		}
		return super.handleRelease(x, y);
	}

	/**
	 * Converts screen coordinates to content coordinates using position, margin and scroll. The
	 * bounds are strict, so a point exactly on a row edge hits no row and gives -1.
	 */
	private int itemIndexAt(final int x, final int y) {
		if (items != null && !items.isEmpty()) {
			for (int i = 0, len = items.size(); i < len; i++) {
				final int relX = x - this.x - this.margin + scrollX;
				final int relY = y - this.y - this.margin + scrollY;
				if (relX > 0 && relX < width && relY > i * rowHeight && relY < i
						* rowHeight + rowHeight) {
					return i;
				}
			}
		}
		return -1;
	}

	public final boolean handleKey(final int type, final int keyCode) {
		// Codes -3 and -4 are consumed with no effect. For -5, type 1 activates the focused item
		// and any other type only sets dragged to show the highlight.
		if (keyCode == -3 || keyCode == -4) {
			return true;
		} else if (keyCode == -5) {
			if (type == 1) {
				activateItem();
				dragged = false;
			} else {
				dragged = true;
			}
			return true;
		}
		boolean used = false;
		// On type 0, -2 moves focus to the next item and -1 to the previous, wrapping at both
		// ends; clampScroll then brings the focused row into view.
		if (keyCode == -2 && type == 0) {
			if (items != null && !items.isEmpty()) {
				if (focusIndex < items.size() - 1) {
					this.focusIndex++;
				} else {
					this.focusIndex = 0;
				}
				used = true;
			}
		} else if (keyCode == -1 && type == 0) {
			if (items != null && !items.isEmpty()) {
				if (focusIndex > 0) {
					this.focusIndex--;
				} else {
					this.focusIndex = items.size() - 1;
				}
				used = true;
			}
		}
		if (used) {
			this.clampScroll(0, this.focusIndex * rowHeight, width
					- ((padding + margin) << 1), rowHeight);
		}
		return used;
	}

	@Override
	protected final void paintFrame() {
		super.paintFrame();
		Theme.drawPanelFill(this);
	}

	public final void paintBackground() {
		Theme.drawPanelTop(this);
	}

	public static void goBack() {
		((Screen) BaseCanvas.currentScreen()).dismiss();
	}

	private void activateItem() {
		if (items != null && this.focusIndex >= 0
				&& this.focusIndex < items.size()) {
			if (!itemsChanged)
				((Screen) BaseCanvas.currentScreen()).dismiss();
			else
				itemsChanged = false;
			((Caption) items.elementAt(this.focusIndex))
					.fire(new Caption[] { (Caption) items
							.elementAt(this.focusIndex) });
		}

	}

	public final void handleEvent(final Object param) {
		// The right command is built with 0 and the fire command with 2, so these cases close the
		// menu or activate the focused item.
		switch (((Caption) ((Object[]) param)[0]).action) {
		case 0:
			((Screen) BaseCanvas.currentScreen()).dismiss();
			break;
		case 2:
			activateItem();
			break;
		}
	}
}
