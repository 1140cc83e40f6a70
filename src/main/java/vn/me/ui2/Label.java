/*
 * Draws a single line of text with an optional animated icon and, when the text is wider than the
 * label, scrolls it sideways once as a marquee. updateSize derives the label's own width and
 * height from the fonts, text and icon. resetScroll measures the overflow and arms a one-second
 * timer, and update, called each frame, advances the scroll offset that paintContent reads, then
 * pauses and resets it. With bgMode 1 the label fills a coloured bar, scrolls its whole text, and
 * after the pause slides up off the screen by moving targetY.
 */
package vn.me.ui2;

import game.platform.IImage;

import vn.me.paint.Assets;
import vn.me.paint.Theme;
import vn.me.ui.InputListener;
import vn.me.ui2.geom.Dimension;
import vn.me.ui2.item.AnimatedIcon;
import vn.me.core.BaseCanvas;

public class Label extends Widget {
	public String text;
	public AnimatedIcon icon;
	public int frame = 0;
	public byte animState = 0;
	public boolean animated = false;
	public int align = 20;
	/**
	 * In paintContent, anchor places the icon: 8 at the left, 4 at the right, 32 centred above the
	 * text.
	 */
	public int anchor = 8;
	private int iconGap = 2;
	/**
	 * Horizontal offset of left-anchored text: 0 at rest, stepped down by 2 per update until it
	 * passes -scrollRange.
	 */
	private int scrollX2 = 0;
	private int scrollRange = 0;
	/**
	 * True only between the end of scrollDelay and the next startPause, so each resetScroll gives
	 * a single scroll pass.
	 */
	private boolean scrollReady = false;
	private boolean autoScroll = true;
	public SmileyFont font = Assets.TextRenderer;
	public SmileyFont focusFont = Assets.TextRenderer;
	private boolean dirty = false;
	public byte bgMode = 0;
	private InputListener sizeOverride;
	private long scrollStart;
	private long scrollDelay = -1L;
	private long pauseStart;
	private long pauseDelay = -1L;

	public Label() {
	}

	public Label(final String text64) {
		this(text64, Theme.themeMode == 0 ? Assets.smallFont : Assets.TextRenderer);
	}

	public Label(final String text64, final SmileyFont font) {
		this(text64, font, font);
	}

	private Label(final String text64, final SmileyFont font, final SmileyFont focusFont) {
		this.font = font;
		this.focusFont = focusFont == null ? font : focusFont;
		// margin is set before setText because updateSize adds it into the label's size.
		this.margin = Theme.padding;
		setText(text64);
		selectable = false;
	}
	
	/**
	 * Example: text 50 wide in both fonts, a 16-pixel icon, iconGap 2, margin 2 and padding 0 give
	 * a content width of 68 and a label width of 72. With null text the previous content width is
	 * kept.
	 */
	private void updateSize() {
		contentSize.height = Math.max(font.textHeight(), focusFont.textHeight());
		if (text != null) {
			contentSize.width = Math.max(font.textWidth(text), focusFont.textWidth(text));
		}
		if (icon != null) {
			contentSize.width += icon.width + iconGap;
			contentSize.height = Math.max(icon.height, contentSize.height);
		}
		this.height = contentSize.height + 2 * (margin + padding);
		this.width = contentSize.width + 2 * (margin + padding);
	}

	public final void setText(final String text64) {
		this.text = text64;
		updateSize();
	}

	public final void setFonts(SmileyFont font, SmileyFont focusFont) {
		this.font = font;
		this.focusFont = focusFont == null ? font : focusFont;
		updateSize();
	}

	public final void setIcon(final IImage icon) {
		if (icon != null) {
			setIconSizedFlag(icon, new Dimension(icon.getWidth(), icon.getHeight()), false);
		}
	}

	public final void setIconSized(final IImage icon, final Dimension size) {
		if (icon != null) {
			setIconSizedFlag(icon, size, false);
		}
	}

	/**
	 * Replaces contentSize with the icon size but does not call updateSize, so width and height
	 * keep their earlier values.
	 */
	public final void setIconSizedFlag(final IImage icon, final Dimension size, final boolean flag) {
		if (icon != null) {
			this.icon = new AnimatedIcon(icon, size.width, size.height, flag);
			frame = 0;
			contentSize = new Dimension(size.width, size.height);
		}
	}

	public void paintContent() {
		if (sizeOverride != null) {
			return;
		}
		if (icon != null || (text != null && text.length() != 0)) {
			final int prevClipX = BaseCanvas.graphics.getClipX();
			final int prevClipY = BaseCanvas.graphics.getClipY();
			final int prevClipWidth = BaseCanvas.graphics.getClipWidth();
			final int prevClipHeight = BaseCanvas.graphics.getClipHeight();
			
			if (icon != null) {
				// With no text the icon is centred and the method returns early; the clip has not
				// been changed on that path.
				if (text == null || "".equals(text)) {
					final int iconX = (width >> 1) - margin - padding;
					final int iconY = (height >> 1) - margin - padding;
					// The icon drops 2 pixels on every twelfth tick while animated in states 2 or
					// 4.
					final int yOffset = (animated
							&& (animState == 2 || animState == 4) && (BaseCanvas.tick % 12) == 0)
							? 2 : 0;
					icon.draw(BaseCanvas.graphics, frame, iconX, iconY + yOffset, 3);
					return;
				} else if (anchor == 32) {
					final int textH = Math.max(font.textHeight(), focusFont.textHeight());
					final int contentH = height - ((margin + padding) << 1);
					final int iconX2 = (width >> 1) - margin - padding;
					final int iconY2 = (contentH - textH >> 1);
					final int yOffset2 = (animated
							&& (animState == 2 || animState == 4) && (BaseCanvas.tick % 12) == 0)
							? 2 : 0;
					icon.draw(BaseCanvas.graphics, frame, iconX2, iconY2 + yOffset2, 3);
				} else {
					final int iconX3 = (anchor == 4)
							? width - ((margin + padding) << 1)
							: 1;
					final int iconY3 = 0;
					final int yOffset3 = (animated
							&& (animState == 2 || animState == 4) && (BaseCanvas.tick % 12) == 0)
							? 2 : 0;
					final int iconAnchor = (anchor == 8) ? 20 : 24;
					icon.draw(BaseCanvas.graphics, frame, iconX3, iconY3 + yOffset3, iconAnchor);
					// keep the text out of the icon's area
					if (anchor == 8) {
						BaseCanvas.graphics.clipRect(icon.width, 0, width - icon.width - (margin << 1) - iconGap, height);
					} else if (anchor == 4) {
						BaseCanvas.graphics.clipRect(0, 0, width - icon.width - (margin << 1) - iconGap, height);
					}
				}
			}
			if (align == 24) {
				if (icon == null) {
					(focused ? focusFont : font)
							.drawText(BaseCanvas.graphics, text, width - (margin << 1), (height >> 1)
								- (selectable ? (focusFont.textHeight() >> 1) : (font.textHeight() >> 1))
								- Theme.padding, align);
				} else {
					(focused ? focusFont : font).drawText(BaseCanvas.graphics, text,
							(anchor == 8) ? (width - (margin << 1))
									: (width - (margin << 1) - icon.width + iconGap),
							(height >> 1)
								- (selectable ? (focusFont.textHeight() >> 1) : (font.textHeight() >> 1))
								- Theme.padding, align);
				}
			} else {
				// Left-anchored text starts at scrollX2 plus the icon width and gap, so the
				// marquee moves it while the icon stays put.
				final int textX = (align == 17) ? ((width >> 1) - margin - padding)
						: (anchor == 8) ? (scrollX2
								+ ((icon == null) ? 0 : icon.width + iconGap))
								: ((width >> 1) - (focused ? focusFont.textWidth(text) : font.textWidth(text))
									- Theme.padding);
				final int textH2 = Math.max(font.textHeight(), focusFont.textHeight());
				final int textContentH = height - ((padding + margin) << 1);
				final int textY = (anchor == 32) ? (textContentH - textH2) + 0
						: (height >> 1) - (focused ? (focusFont.textHeight() >> 1) : (font.textHeight() >> 1))
									- Theme.padding;
				(focused ? focusFont : font).drawText(BaseCanvas.graphics, text, textX, textY, align);
			}
			BaseCanvas.graphics.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
		} else {
			(focused ? focusFont : font).drawText(BaseCanvas.graphics, "",
					(align == 17) ? ((width >> 1) - margin)
							: scrollX2,
							0, align);
		}
	}

	public void paintBackground() {
		if (sizeOverride != null) {
			return;
		}
		if (bgMode == 1) {
			if (Theme.themeMode == 0) {
				BaseCanvas.graphics.setColor(Theme.colorRed);
			} else {
				BaseCanvas.graphics.setColor(0x0C3E88);
			}
			BaseCanvas.graphics.fillRect(0, 0, width, height);
		}
	}

	public final void resetScroll() {
		final Label label = this;
		final int textW = label.focusFont.textWidth(label.text);
		if (label.bgMode == 0) {
			// Example: text 120 wide, width 100, margin 4 and no icon give scrollRange 120 - 92 =
			// 28 pixels. With bgMode 1 the whole text width is used, so the text scrolls fully
			// out.
			label.scrollRange = textW - (label.width - (label.margin << 1) - ((label.icon == null || label.align == 1) ? 0 : (label.iconGap + label.icon.width)));
		} else {
			label.scrollRange = textW;
		}
		// only text wider than the label scrolls, after a one second delay
		if (label.scrollRange > 0 && label.width > 0) {
			scrollStart = System.currentTimeMillis();
			scrollDelay = 1000L;
		}
	}

	private void startPause(final int delay) {
		scrollReady = false;
		pauseStart = System.currentTimeMillis();
		pauseDelay = delay;
	}

	public void update() {
		super.update();
		final long c = System.currentTimeMillis();
		if (scrollDelay != -1L && c - scrollStart >= scrollDelay) {
			scrollDelay = -1L;
			scrollReady = true;
		}
		if (pauseDelay != -1L && c - pauseStart >= pauseDelay) {
			pauseDelay = -1L;
			if (bgMode == 1) {
				targetY = -height;
			} else {
				scrollX2 = 0;
			}
		}
		// Scrolling waits while the label is still moving toward its target position.
		if (scrollReady) {
			if (y == targetY && x == targetX) {
				scrollX2 -= 2;
				// Past the end, a one-second pause begins. When it ends, scrollX2 returns to 0, or
				// for bgMode 1 the label slides up by its own height; scrollReady stays false, so
				// another pass needs resetScroll.
				if (scrollX2 < -scrollRange) {
					startPause(1000);
				}
			}
		}
		// Once fully above its origin, the label clears Screen.scrollTarget.
		if (y <= -height) {
			Screen.scrollTarget = null;
		}
		// Frames advance every third tick and wrap at frameCount; states 1 and 4 hold the current
		// frame.
		if ((BaseCanvas.tick % 3) == 0) {
			if (icon != null && animated && animState != 1 && animState != 4) {
				frame++;
				if (frame >= icon.frameCount) {
					frame = 0;
				}
			}
		}
	}

	public void notifyChanged() {
		super.notifyChanged();
		if (autoScroll)
			resetScroll();
	}

	public void onHide() {
		super.onHide();
		// Hiding mid-scroll starts a zero-length pause, so the next update resets the offset or
		// slides the bar away.
		if (autoScroll && scrollReady)
			startPause(0);
	}
}
