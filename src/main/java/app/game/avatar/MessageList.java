/*
 * Lays out chat entries as a sender header followed by wrapped lines; setMessages trims and
 * measures the vector and scrolls to its end, and paintMessages draws it under the current scroll
 * offset.
 */
package app.game.avatar;

import java.util.Vector;

import app.event.core.EventHandler;
import app.ui.popup.GameState;
import vn.me.core.BaseCanvas;
import vn.me.paint.Fonts;
import vn.me.ui2.ScrollArea;
import vn.me.ui2.SmileyFont;

public final class MessageList extends ScrollArea
{
	private ClassicScreen screen;

	public MessageList(ClassicScreen screen)
	{
		super();
		this.screen = screen;
	}

	public final void setMessages(Vector vec)
	{
		if (vec == null)
		{
			return;
		}
		this.maxMessages = EventHandler.maxMessages;
		// Drop the oldest third once the screen's limit is exceeded
		if (vec.size() > screen.maxMessages)
		{
			// Trimming runs once per call: with a limit of 10 and 12 entries, the 3 oldest are
			// removed, leaving 9; the caller's vector is changed in place.
			int i = screen.maxMessages / 3;
			int j = 0;
			while (j < i)
			{
				vec.removeElementAt(0);
				j++;
			}
		}
		this.messages = vec;
		int count = this.messages.size();
		// Height sums, per entry, a header row plus its lines, and a gap before every entry but
		// the last: two one-line entries with row heights 12 and gap 2 give 12+12+12+12+2 = 50.
		this.contentSize.total = 0;
		int k = count;
		for (;;)
		{
		k--;
		if (k < 0) {
		break;
		}
		this.contentSize.total += Fonts.standard.textHeight();
		this.contentSize.total += ((ChatEntry) this.messages.elementAt(k)).lines.length
		* EventHandler.font.textHeight();
		if (k < count - 1) {
		this.contentSize.total += this.lineGap;
		}
		}

		if (verticallyScrollable)
		{
			int baseHeight = height - (margin << 1);
			// Scrolls to the end of the content less both margins, clamped at zero when everything
			// fits.
			targetScrollY = contentSize.total - baseHeight;
			if (targetScrollY < 0)
			{
				targetScrollY = 0;
			}
		}
		scrollRange = contentSize.total - height;
	}

	public final void paintMessages()
	{
		BaseCanvas.o.translate(-scrollX, -scrollY);
		int topY = 0;
		int count = messages.size();
		int totalLines = 0;
		int ii = 0;
		while (ii < count)
		{
			totalLines += ((ChatEntry) messages.elementAt(ii)).lines.length;
			ii++;
		}
		// Content moves up by 4 once the line count reaches BaseCanvas.e divided by a fontOther
		// row plus gap, minus 2.
		if (totalLines >= BaseCanvas.e / (EventHandler.fontOther.textHeight() + lineGap) - 2)
		{
			topY = -4;
		}
		int i = 0;
		while (i < count)
		{
			ChatEntry entry = (ChatEntry) messages.elementAt(i);
			if (GameState.serverInfo.playerName.equals(entry.sender))
			{
				EventHandler.fontSelf.drawText(BaseCanvas.o, entry.sender + ": ", 0, topY, 20);
			}
			else
			{
				EventHandler.fontOther.drawText(BaseCanvas.o, entry.sender + ": ", 0, topY, 20);
			}
			topY += EventHandler.font.textHeight();
			int y = topY;
			SmileyFont font = EventHandler.font;
			int j = 0;
			while (j < entry.lines.length)
			{
				font.drawText(BaseCanvas.o, entry.lines[j], 0, y, 20);
				y += font.textHeight();
				j++;
			}
			i++;
			topY = y + lineGap;
		}
		// Undoes the opening translate so later painting uses unshifted coordinates.
		BaseCanvas.o.translate(scrollX, scrollY);
	}
}
