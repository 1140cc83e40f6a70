/*
 * Shows wrapped text in a dialog anchored above the softkey area, with up to three soft commands.
 * Style 1 paints a red, dismissable box, and style 2 adds an animated smiley to the left of the
 * text. The constructor wraps the text and fixes the size, position and first line's y.
 * paintContent draws from those cached values, and update advances the smiley frame.
 */
package vn.me.ui2;

import vn.me.paint.Assets;
import vn.me.paint.Theme;
import vn.me.ui2.item.Caption;
import vn.me.core.BaseCanvas;

public final class TextDialog extends Dialog {
	public int style = 0;
	private String[] lines;
	private int firstLineY, iconWidth, iconHeight;
	private byte frame = 0;

	public TextDialog(final String text, final Caption leftCmd,
			final Caption fireCmd, final Caption rightCmd, final int style) {
		this.margin = Theme.padding;
		// Missing commands fall back to EMPTY, so these fields are not null after construction.
		leftCommand = leftCmd == null ? (EMPTY) : leftCmd;
		fireCommand = fireCmd == null ? (EMPTY) : fireCmd;
		rightCommand = rightCmd == null ? (EMPTY) : rightCmd;
		this.style = style;
		if(style == 2) {
			iconWidth = Assets.smileyFont.sheetWidth >> 2;
			iconHeight= Assets.smileyFont.sheetHeight;
		} else if(style == 1) {
			this.dismissable = true;
		}
		this.width = BaseCanvas.screenWidth - (Theme.padding << 1);
		contentSize.width = width - (margin << 1);
		lines = Assets.TextRenderer.wrapText(text, width
				- (style == 2 ? (iconWidth + margin + padding)
						: (((margin + padding) << 1)))
				);
		height = Assets.TextRenderer.textHeight() * lines.length
				+ ((margin + padding) << 1);
		// Example: three lines at 14 pixels with margin 2 and padding 0 give 46, which is raised
		// to the 60 minimum. firstLineY is then 30 - 21 - 2 = 7, which centres the text block.
		if(height < 60) {
			height = 60;
		}
		final int softkeyHeight = Theme.itemHeight;
		setBounds(Theme.padding, BaseCanvas.screenHeight - softkeyHeight - height - margin,
				width, height);
		firstLineY = ((height >> 1) - lines.length
				* Assets.TextRenderer.textHeight() / 2)
				- margin - padding;
	}

	public final void paintBackground() {
		if (style == 1) {
			BaseCanvas.graphics.setColor(Theme.colorRed);
			BaseCanvas.graphics.fillRect(2, 2, width - 4, height - 4);
		} else {
			super.paintBackground();
		}
	}

	public final void paintContent() {
		super.paintContent();
		if(style == 2) {
			Assets.smileyFont.drawSmiley(BaseCanvas.graphics, frame, margin, (height >> 1) - (iconHeight >> 1) - margin, 0);
		}
		// Lines are horizontally centred; for style 2 the centre moves right by half the icon
		// width plus the margin, clearing the smiley.
		for (int i = 0, y = firstLineY; i < lines.length; i++) {
			Assets.TextRenderer.drawText(BaseCanvas.graphics, lines[i],
					(((width + (style == 2 ? (iconWidth + margin) : 0) ) >> 1) - (margin << 1)), y, 17);
			y += Assets.TextRenderer.textHeight();
		}
	}
	
	public final void update() {
		super.update();
		if (style == 2) {
			// The smiley frame advances every second tick and wraps at frameCount.
			if ((BaseCanvas.tick % 2) == 0) {
				frame++;
				if (frame == Assets.smileyFont.frameCount) {
					frame = 0;
				}
			}
		}
	}
}
