package app.game.avatar;

import app.event.core.EventHandler;
import vn.me.core.BaseCanvas;

public final class Tooltip
{
	private String[] lines;

	public int textWidth;

	public int height;

	private int lineHeight;

	public final void measure(String text)
	{
		lineHeight = EventHandler.font.textHeight() - 1;
		textWidth = EventHandler.font.textWidth(text);

		if (textWidth > 80)
		{
			// Take the widest wrap width whose box is at most about twice as wide as high
			int trial = textWidth;
			while (trial >= 40)
			{
				int lines = textWidth * lineHeight / trial;
				if (trial / lines <= 2)
				{
					textWidth = trial;
					break;
				}
				trial -= 10;
			}

			// Wrap and measure
			lines = EventHandler.font.wrapText(text, textWidth);
			textWidth = 0;
			int i = 0;
			while (i < lines.length)
			{
				int lw = EventHandler.font.textWidth(lines[i]);
				if (textWidth < lw)
				{
					textWidth = lw;
				}
				i++;
			}
			height = lines.length * lineHeight + 8;
		}
		else
		{
			lines = new String[1];
			lines[0] = text;
			height = lineHeight + 10;
		}
		if (textWidth < 30)
		{
			textWidth = 40;
			return;
		}
		textWidth += 10;
	}

	public final void paint(int x, int y, boolean centered)
	{
		if (lines == null)
		{
			return;
		}
		int ox = x - (textWidth >> 1); // Left edge of the box, centred on x
		int oy = y - height - 6; // Box sits above y
		// Shift the canvas to the popup's own coordinate origin
		BaseCanvas.o.translate(ox, oy);
		BaseCanvas.o.setColor(0xF3F1EF);
		BaseCanvas.o.fillRect(2, 2, textWidth - 4, height - 4);

		int i = 0;
		while (i < lines.length)
		{
			if (i < lines.length)
			{
				EventHandler.font.drawText(
						BaseCanvas.o, lines[i], textWidth >> 1, 2 + i * lineHeight, 17);
			}
			i++;
		}
		if (centered)
		{
			drawFrame(textWidth, height, textWidth >> 1);
		}
		else
		{
			drawFrame(textWidth, height, -1);
		}

		// Restore
		BaseCanvas.o.translate(-ox, -oy);
	}

	private static void drawFrame(int w, int h, int poleX)
	{
		BaseCanvas.o.setColor(0); // Outer border colour
		BaseCanvas.o.drawLine(3, 0, w - 4, 0); // Top border
		BaseCanvas.o.fillRect(0, 3, 1, h - 6); // Left border
		BaseCanvas.o.fillRect(3, h - 1, w - 6, 1); // Bottom border
		BaseCanvas.o.fillRect(w - 1, 3, 1, h - 6); // Right border

		BaseCanvas.o.setColor(0xFFFFFF); // Highlight colour
		BaseCanvas.o.drawLine(3, 1, w - 4, 1); // Horizontal top highlight line
		BaseCanvas.o.fillRect(1, 3, 1, h - 6); // Vertical left highlight line
		BaseCanvas.o.fillRect(3, h - 2, w - 6, 1); // Horizontal bottom highlight line
		BaseCanvas.o.fillRect(w - 2, 3, 1, h - 6); // Vertical right highlight line

		// Corner bitmaps from the icon sheet
		BaseCanvas.o.drawRegion(EventHandler.icons.sheet, 0, 0, 2, 2, 0, 1, 1, 0); // Top-left corner
		BaseCanvas.o.drawRegion(EventHandler.icons.sheet, 2, 0, 2, 2, 0, w - 3, 1, 0); // Top-right corner
		BaseCanvas.o.drawRegion(EventHandler.icons.sheet, 0, 2, 2, 2, 0, 1, h - 3, 0); // Bottom-left corner
		BaseCanvas.o.drawRegion(EventHandler.icons.sheet, 2, 2, 2, 2, 0, w - 3, h - 3, 0); // Bottom-right corner

		// Optional pointer below the box
		if (poleX > 0)
		{
			BaseCanvas.o.drawRegion(EventHandler.icons.sheet, 0, 4, 5, 7, 0, poleX, h - 2, 17);
		}
	}

	public static void drawPanel(int color, int x, int y, int width, int height)
	{
		BaseCanvas.o.translate(x, y);
		BaseCanvas.o.setColor(color);
		BaseCanvas.o.fillRect(2, 2, width - 4, height - 4);
		drawFrame(width, height, -1);
		BaseCanvas.o.translate(-x, -y);
	}
}
