/*
 * Lays out and paints one message entry from a MessageContent: an optional image in a left column,
 * the body line, text wrapped into lines beneath it, a footer strip near the bottom edge, a title
 * at the top right and a badge at the bottom right. The constructor wraps the text once and grows
 * the height to fit it, and paintContent reads that cached array on every frame. The footer is
 * drawn directly unless the item is focused without a badgeImage. In that case notifyChanged
 * supplies a scrolling Label child, which super.paintContent paints only while the item is focused
 * or dragged.
 */
package vn.me.ui2;

import game.platform.IImage;

import vn.me.paint.Assets;
import vn.me.paint.Theme;
import vn.me.ui2.model.Callback;
import vn.me.ui2.model.MessageContent;
import vn.me.core.BaseCanvas;

public class ContentItem extends Panel implements Callback {
	public MessageContent content;
	public SmileyFont titleFont = Assets.TextRenderer,
			bodyFont = Assets.TextRenderer, smallFont = Assets.smallFont,
			captionFont = Assets.smallFont,
			footerFont = Assets.TextRenderer;
	/**
	 * Optional two-cell sheet: paintContent cuts two 20 by 20 regions from it, at x 0 and x 20,
	 * and places them beside the footer. While it is null, notifyChanged builds a caption Label
	 * for the footer instead.
	 */
	public IImage badgeImage;
	private String[] lines;
	private byte state = 0;

	public ContentItem(final MessageContent content, final int w, int h) {
		super(0, 0, w, h);
		this.content = content;
		this.padding = 1;
		final String text;
		if ((text = this.content.getText()) != null && !"".equals(text)) {
			// The wrapping width leaves room for the image column; textIndent already holds 43
			// here because field initializers run before the constructor body, even though the
			// field is declared further down.
			lines = smallFont.wrapText(text, w - (this.textIndent) - this.margin);
			if (lines != null) {
				for (int i = 0; i < lines.length; i++) {
					// The height passed in covers only the body row; each wrapped line adds the
					// small font height plus 2, so three lines at a 12-pixel font grow h by 42,
					// the same step paintContent uses when drawing them.
					h += smallFont.textHeight() + 2;
				}
			}
		}
		setBounds(0, 0, w, h);
	}
	private int textIndent = 43;

	public final void setState() {
		this.state = 0;
	}

	public void paintBackground() {
		Theme.drawPanelFill(this);
	}
	private boolean focused2 = false;

	public void paintContent() {
		final MessageContent c;
		final IImage image = (c = content).getImage();
		int y = this.margin;

		if (image != null) {
			BaseCanvas.graphics
					.drawImage(image, Theme.padding + (textIndent >> 1), this.height >> 1,
							3);
		}
		int clipX, clipY, clipW, clipH;
		// When focused, the body is drawn inside a clip limited to the text column so it cannot
		// spill over the image; the previous clip is saved first and put back straight after.
		if (this.focused) {
			clipX = BaseCanvas.graphics.getClipX();
			clipY = BaseCanvas.graphics.getClipY();
			clipW = BaseCanvas.graphics.getClipWidth();
			clipH = BaseCanvas.graphics.getClipHeight();
			BaseCanvas.graphics.clipRect(Theme.padding + (image != null ? textIndent : 0), 0, this.width - textIndent,
					this.height);
			this.bodyFont
					.drawText(BaseCanvas.graphics, c.getBody(),
							Theme.padding + ((image != null) ? textIndent : 0),
							y, 20);
			BaseCanvas.graphics.setClip(clipX, clipY, clipW, clipH);
			y += this.bodyFont.textHeight();
		} else {
			this.titleFont.drawText(BaseCanvas.graphics, c.getBody(),
					Theme.padding + ((image != null ? textIndent : 0)), y, 20);
			y += this.titleFont.textHeight();
		}
		if (lines != null) {
			if (this.focused) {
				for (int i = 0; i < lines.length; i++) {
					this.captionFont
							.drawText(BaseCanvas.graphics, lines[i],
									Theme.padding
											+ ((image != null) ? textIndent : 0),
									y, 20);
					y += this.captionFont.textHeight() + 2;
				}
			} else {
				for (int i = 0; i < lines.length; i++) {
					this.smallFont
							.drawText(BaseCanvas.graphics, lines[i],
									Theme.padding
											+ ((image != null) ? textIndent : 0),
									y, 20);
					y += this.smallFont.textHeight() + 2;
				}
			}
		}

		final String footer;
		// The footer sits in a strip 10 pixels plus the margin above the bottom edge, clipped to
		// the text column, and the saved clip is restored at the end of this block.
		if ((footer = c.getFooter()) != null) {
			clipX = BaseCanvas.graphics.getClipX();
			clipY = BaseCanvas.graphics.getClipY();
			clipW = BaseCanvas.graphics.getClipWidth();
			clipH = BaseCanvas.graphics.getClipHeight();
			BaseCanvas.graphics.clipRect(Theme.padding + (image != null ? textIndent : 0),
					this.height - captionFont.textHeight() - margin - 10, this.width
							- (20) - Theme.padding - textIndent,
					this.height);
			// A focused item without a badgeImage draws no footer here, because the caption Label
			// child added by notifyChanged paints it instead.
			if (this.focused && badgeImage != null) {
				this.captionFont
						.drawText(BaseCanvas.graphics, footer,
								Theme.padding
										+ ((image != null) ? textIndent : 0),
								this.height - captionFont.textHeight() - margin
										- 10,
								20);
			} else if(!this.focused) {
				this.smallFont
						.drawText(BaseCanvas.graphics, footer,
								Theme.padding
										+ ((image != null) ? textIndent : 0),
								this.height - captionFont.textHeight() - margin
										- 10,
								20);
			}
			// Each cell's x is Theme.padding plus textIndent plus the footer width in smallFont,
			// minus 56 for the first cell and 24 for the second, so the cells follow the footer's
			// length.
			if (badgeImage != null) {
				BaseCanvas.graphics.drawRegion(badgeImage, 0, 0, 20, 20, 0, Theme.padding
						+ textIndent
						+ smallFont.textWidth(footer) - 56,
						this.height - captionFont.textHeight() - margin - 3,
						6);
				BaseCanvas.graphics.drawRegion(badgeImage, 20, 0, 20, 20, 0, Theme.padding
						+ textIndent
						+ smallFont.textWidth(footer) - 24,
						this.height - captionFont.textHeight() - margin - 3,
						6);
			}
			BaseCanvas.graphics.setClip(clipX, clipY, clipW, clipH);
		}

		final String title;
		if ((title = c.getTitle()) != null) {
			this.footerFont.drawText(BaseCanvas.graphics, title, this.x + width - Theme.padding,
					1, 24);
		}

		final IImage badge;
		if ((badge = c.getBadge()) != null) {
			BaseCanvas.graphics.drawImage(badge, this.x + this.width - Theme.padding, height - Theme.padding,
					40);
		}

		if (this.focused || dragged) {
			super.paintContent();
		}
	}

	protected void paintFrame() {
		if(this.padding > 0) {
			Theme.drawPanelTop(this);
		}
	}

	/**
	 * Rebuilds the footer caption child on refresh. It is sized to the footer strip, narrowed by a
	 * 40-pixel image column, both side paddings and the badge width, and made taller by twice
	 * Theme.padding when themeMode is 1. removeAll runs before addChild so repeated calls leave a
	 * single caption, and resetScroll starts its marquee.
	 */
	public void notifyChanged() {
		super.notifyChanged();
		if (this.content.getFooter() != null && badgeImage == null) {
			final Label captionLabel;
			captionLabel = new Label(content.getFooter(), captionFont);
			int extraPadding;
			extraPadding = 0;
			captionLabel.margin = 0;
			final IImage badge = content.getBadge();
			if(Theme.themeMode == 1) {
				extraPadding = Theme.padding << 1;
			}
			if (lines == null) {
				captionLabel
						.setBounds(
								Theme.padding + (content.getImage() != null ? 40 : 0),
								this.height - this.captionFont.textHeight()
										- this.margin - 10,
								this.width
										- (Theme.padding << 1)
										- 40
										- ((badge == null) ? 0 : badge
												.getWidth()), this.captionFont
										.textHeight() + extraPadding);
			} else {
				captionLabel
						.setBounds(
								Theme.padding + (content.getImage() != null ? 40 : 0),
								this.height - this.captionFont.textHeight()
										- this.margin - 10,
								this.width
										- (Theme.padding << 1)
										- 40
										- ((badge == null) ? 0 : badge
												.getWidth()), this.captionFont
										.textHeight() + extraPadding);
			}
			captionLabel.selectable = false;
			removeAll();
			this.addChild(captionLabel);
			captionLabel.resetScroll();
		}
	}

	public void onHide() {
		super.onHide();
		removeAll();
	}

	public final void handleEvent(final Object param) {
		switch (state) {
		case 0:
			break;
		default:
			break;
		}
	}
}
