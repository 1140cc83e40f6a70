/*
 * Shows a chat-style screen whose scrolled MessageList is filled from KeyState.top; the
 * constructor sets the title, message limit and soft commands, and menu commands either rebuild
 * KeyState's captions or leave the screen.
 */
package app.game.avatar;

import app.event.core.Formatter;
import app.ui.popup.GameState;
import app.menu.Strings;
import game.platform.IImage;

import java.util.Vector;

import vn.me.core.BaseCanvas;
import vn.me.paint.ImageLoader;
import vn.me.paint.Theme;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.command.Caption;

/**
 * Classic-mode chat screen: a scrolled {@code MessageList} of {@link ChatEntry}.
 */
public final class ClassicScreen extends MenuScreen
{
	private MessageList list;

	private static IImage background;

	/**
	 * Limit read by MessageList.setMessages when trimming; the constructor raises it to 25 when
	 * BaseCanvas.e is at least 320.
	 */
	byte maxMessages = 10;

	public ClassicScreen()
	{
		super(true);
		screenId = "CLASSIC_VIEW";
		Formatter.attachScreen(this);
		if (GameState.theme != null)
		{
			title = "(" + GameState.theme.displayName + ")";
		}
		else if (Formatter.platformId == 30)
		{
			title = "Ao làng";
		}
		buildLayout();
		if (BaseCanvas.e >= 320)
		{
			maxMessages = 25;
		}
		// The image is static, so it is loaded once and shared by every later instance.
		if (background == null)
		{
			background = ImageLoader.loadImageFrom("/profile.dat", 26);
		}
		leftCommand = new Caption(0, Strings.get(37), this);
		rightCommand = new Caption(1, Strings.get(11), this);
		list = new MessageList(this);
		list.setBounds(5, Theme.footerHeight, BaseCanvas.d - 10, BaseCanvas.e
				- Theme.footerHeight - Theme.softkeyHeight);
		list.selectable = true;
		list.messages = new java.util.Vector();
		list.margin = Theme.padding;
		list.verticallyScrollable = true;
		addWidget(list);
		// Must come after list is created, since refreshList dereferences it.
		refreshList();
	}

	public final void setTitle(String text)
	{
		KeyState.setTitle(text);
	}

	public final void refreshList()
	{
		list.setMessages(KeyState.top);
	}

	public final void handleCommand(Object data)
	{
		Object[] args = (Object[]) data;
		Caption cmd = (Caption) args[0];
		// Ids -5 and -6 go to the shared key handler, 0 opens a one-entry menu whose caption id 2
		// comes back here, and 2 rebuilds the captions before reloading the list.
		switch (cmd.id)
		{
		case -5:
		case -6:
			ProfileScreen.handleKey(this, cmd.id);
			break;
		case 0:
			Vector items = new Vector();
			items.addElement(new Caption(2, Strings.get(178), this));
			this.showList(items, 0);
			break;
		case 1:
			this.showScreen(null);
			break;
		case 2:
			KeyState.refreshCaptions();
			this.refreshList();
			break;
		default:
			super.handleCommand(data);
			break;
		}
	}

	public final void paint()
	{
		// Drawn after the widgets so the image sits on top of them.
		super.paint();
		BaseCanvas.o.drawImage(background, 5, 4, 0);
	}

	@Override
	public final void paintBackground()
	{
		BaseCanvas.o.setColor(16777215);
		BaseCanvas.o.fillRect(0, 0, BaseCanvas.d, BaseCanvas.e);
	}
}
