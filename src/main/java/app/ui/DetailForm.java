/*
 * Shows a scrollable dialog with a fixed header, a centered title with a gradient rule, and
 * bulleted wrapped entries, optionally followed by a text input. The header is a fetched or given
 * image, or an avatar drawn from item rows. The private constructor wraps the items and fixes the
 * width, contentHeight and the clamped viewHeight, reserving h pixels for the header. Later,
 * ImageLoadListener or VectorUpdateListener replace the image or rows. update moves scroller
 * toward a target set by held keys, paintBackground draws at that offset, and handle sends the
 * input text for command code 0.
 */
package app.ui;

import app.chat.ui.HudRenderer;
import app.contract.Listener;
import app.core.Screen;
import app.farm.GameCommands;
import app.farm.Point2D;
import app.farm.world.Assets;
import app.game.sprite.PlayerSprite;
import vn.me.network.Packet;
import app.net.client.ResponseListener;
import app.net.client.ServerConnection;
import app.ui.render.GradientPainter;
import app.ui.render.Theme;
import app.ui2.Dialog;
import app.ui2.EmoticonFont;
import app.ui2.InputField;
import app.ui3.Command2;
import game.menu.StringTable;

import java.util.Vector;

import javax.microedition.lcdui.Image;

final class DetailForm extends Dialog implements Listener {
	/**
	 * Held state of the scroll keys: index 0 scrolls up and index 1 scrolls down. keyPressed sets
	 * it and update reads it.
	 */
	private boolean[] keysDown;
	/**
	 * Height of the visible content area, capped by a screen-dependent maximum; the input row and
	 * border are laid out from it.
	 */
	public int viewHeight;
	private MainController canvas;
	Image image;
	Vector rows;
	byte listType;
	private int buttonY;
	/**
	 * Full, unclamped content height; when it differs from viewHeight the entries scroll and a
	 * blinking indicator appears.
	 */
	int contentHeight;
	/**
	 * Becomes true once drawAvatar returns false; after that, the result of drawHeldItem decides
	 * it.
	 */
	private boolean loaded = false;
	private String[] entries;
	private EmoticonFont font;
	private Point2D scroller;
	private InputField inputField;

	private DetailForm(MainController canvas2, String title, String[] items, Command2 ok, Command2 alt, Command2 cancel, int h) {
		this.canvas = canvas2;
		int minWidth = Screen.dialogWidth;
		int maxW;
		if (items != null && items.length != 0) {
			int bulletWidth = Assets.uiIcons.bullet.getWidth() + Theme.iconMargin;
			int widest = 0;
			for (int i = 0; i < items.length; i++) {
				int temp;
				if ((temp = Assets.defaultFont.textWidth(items[i]) + bulletWidth) > widest) {
					widest = temp;
				}
			}
			maxW = widest;
		} else {
			maxW = 0;
		}
		// Width is the wider of the widest bulleted item and the title, at least Screen.dialogWidth
		// and kept within the screen.
		int itemsWidth = maxW + (Theme.iconMargin << 1);
		int titleWidth = Assets.defaultFont.textWidth(title) + (Theme.iconMargin << 1);
		int desiredWidth;
		if ((desiredWidth = itemsWidth > titleWidth ? itemsWidth : titleWidth) < minWidth) {
			desiredWidth = minWidth;
		}
		if (desiredWidth > Screen.width) {
			desiredWidth = Screen.width - (Theme.iconMargin << 1);
		}
		EmoticonFont wrapFont = Assets.defaultFont;
		Vector lines = new Vector();
		int wrapWidth = desiredWidth - (Theme.iconMargin << 2);
		for (String item : items != null ? items : new String[0]) {
			String[] parts;
			int count = (parts = wrapFont.wrapText(item, wrapWidth)).length;
			for (int j = 0; j < count; j++) {
				// continuation lines get a trailing marker so that no bullet is drawn for them
				if (j > 0) {
					parts[j] = parts[j] + "     ";
				}
				lines.addElement(parts[j]);
			}
		}
		int size;
		String[] results = new String[size = lines.size()];
		for (int i = 0; i < size; i++) {
			results[i] = (String) lines.elementAt(i);
		}
		int top = h + (Theme.iconMargin << 1);
		this.viewHeight = top;
		// Adds the header space h plus margins, one line per wrapped entry plus one for the title,
		// and an item-height row; for example, h=10, iconMargin=2, lineHeight 12, itemHeight 20
		// and 3 lines give 14 + 4*14 + 20 = 90.
		this.viewHeight = top + (results.length + 1) * (Assets.defaultFont.lineHeight() + Theme.iconMargin) + Theme.itemHeight;
		this.contentHeight = this.viewHeight;
		// Screens at most 210 pixels tall use nearly their whole height; larger screens cap at
		// Screen.maxHeight.
		int maxHeight = Screen.height <= 210 ? Screen.height - (Theme.iconMargin << 1) : Screen.maxHeight;
		this.viewHeight = this.viewHeight > maxHeight ? maxHeight : this.viewHeight;
		// The bounds are 40 pixels taller than viewHeight; paintBorder and paintBackground size
		// themselves from viewHeight instead.
		setBounds(Screen.centerX - (desiredWidth >> 1), Screen.centerY - (this.viewHeight >> 1), desiredWidth, this.viewHeight + 40);
		this.keysDown = new boolean[2];
		this.rightCommand = Command2.cancelCommand;
		this.entries = new String[(results.length + 1)];
		System.arraycopy(results, 0, this.entries, 1, results.length);
		this.entries[0] = title;
		this.scroller = new Point2D();
		if (ok != null) {
			this.leftCommand = ok;
		}
		if (alt != null) {
			this.command = alt;
		}
		if (cancel != null) {
			this.rightCommand = cancel;
		}
	}

	public DetailForm(MainController canvas2, String url, String title, String[] items, Command2 ok, Command2 alt, Command2 cancel) {
		// The 10-pixel header is a placeholder that ImageLoadListener swaps for the image height
		// when the download arrives.
		this(canvas2, title, items, ok, alt, cancel, 10);
		// Nothing is requested for a null, empty or single-space url.
		if (url != null && url.length() != 0 && !" ".equals(url)) {
			ServerConnection.connect();
			ResponseListener.getInstance().registerCallback(url, new ImageLoadListener(this, url));
			ResponseListener.getInstance().sendRequest(Config.profile.appName, url);
		}
	}

	public DetailForm(MainController canvas2, Image backgroundImage, String title, String[] items, Command2 ok, Command2 alt, Command2 cancel) {
		this(canvas2, title, items, ok, alt, cancel, backgroundImage != null ? backgroundImage.getHeight() : 1);
		this.image = backgroundImage;
	}

	public DetailForm(MainController canvas2, Vector rows2, byte type, String title, String[] items, Command2 ok, Command2 alt, Command2 cancel) {
		// The 70 pixels match the avatar area paintBackground draws on screens taller than 210.
		this(canvas2, title, items, ok, alt, cancel, 70);
		this.rows = rows2;
		this.listType = type;
		PlayerSprite.ensureBaseItems(this.rows, this.listType);
	}

	public DetailForm(MainController canvas2, int languageChoiceId, byte type, String title, String[] items, Command2 ok, Command2 alt, Command2 cancel) {
		this(canvas2, title, items, ok, alt, cancel, 70);
		this.listType = type;
		this.rows = new Vector();
		PlayerSprite.ensureBaseItems(this.rows, this.listType);
		StringTable.requestWornItems(languageChoiceId);
		// Rows start empty and are replaced when VectorUpdateListener receives a reply carrying
		// the same languageChoiceId.
		MainController.instance.callback = new VectorUpdateListener(this, canvas2, languageChoiceId);
	}

	public DetailForm(MainController canvas2, int choiceId, String url, String[] items, String title, boolean loginScreen) {
		// With ok set to cancelCommand and no cancel given, both soft commands end up as
		// cancelCommand.
		this(canvas2, title, items, Command2.cancelCommand, null, null, 10);
		this.font = Assets.titleFont;
		// Command code 0 carries choiceId as its data and is handled by this form's handle method.
		this.command = new Command2(0, StringTable.get(67), this);
		this.command.data = Integer.valueOf(choiceId);
		loadImage(url);
		if (loginScreen) {
			// The login variant fills the screen from the top, minus one item row, and recomputes
			// contentHeight to leave room for the input row.
			int fullHeight = Screen.height - Theme.itemHeight;
			this.contentHeight = fullHeight - (Theme.itemHeight + (Theme.iconMargin << 1));
			setBounds(this.x, 0, this.width, fullHeight);
		} else {
			// Otherwise the dialog grows by one input row plus margins and is recentered.
			int newHeight = this.height + Theme.itemHeight + (Theme.iconMargin << 1);
			setBounds(this.x, Screen.centerY - (newHeight >> 1), this.width, newHeight);
		}
		// The input sits just below the visible content area, outside the scrolled region.
		this.inputField = new InputField(Theme.iconMargin, this.viewHeight + 2, this.width - (Theme.iconMargin << 2), Theme.itemHeight);
		add(this.inputField);
	}

	private void loadImage(String url) {
		if (url != null && url.length() != 0 && !" ".equals(url)) {
			ServerConnection.connect();
			ResponseListener.getInstance().registerCallback(url, new ImageLoadListener(this, url));
			ResponseListener.getInstance().sendRequest(Config.profile.appName, url);
		}
	}

	public final void paintBorder() {
		int h = 0;
		if (this.inputField != null) {
			h = Theme.itemHeight + (Theme.iconMargin << 1);
		}
		int t = this.height;
		// height is swapped only for the super call, so the border encloses the content and input
		// row rather than the 40-pixel-larger bounds.
		this.height = this.viewHeight + h;
		super.paintBorder();
		this.height = t;
	}

	public final void paintBackground() {
		int clipLeft = Screen.canvas.getClipX();
		int clipTop = Screen.canvas.getClipY();
		int clipW = Screen.canvas.getClipWidth();
		int clipH = Screen.canvas.getClipHeight();
		int addHeight = this.inputField != null ? Theme.itemHeight + (Theme.iconMargin << 1) : 0;
		Screen.canvas.clipRect(2, 2, this.width - 4, (this.viewHeight + addHeight) - 4);
		HudRenderer.drawTiledBackground(2, 2, this.width, this.viewHeight + addHeight, Screen.canvas);
		if (addHeight != 0) {
			// With an input row present, the entries are clipped again so they cannot scroll over
			// the input.
			Screen.canvas.clipRect(2, 2, this.width - 4, this.viewHeight - 4);
		}
		// y follows the scroll offset and is used only for the bulleted entries; entryY ignores
		// it, so the header, title and rule stay fixed.
		int y = Theme.iconMargin - this.scroller.offset;
		int entryY = Theme.iconMargin;
		int entryX = Theme.iconMargin << 1;
		int entryIconW = Assets.uiIcons.bullet.getWidth() + 2;
		int iconH = Assets.uiIcons.bullet.getHeight();
		if (this.font == null) {
			this.font = Assets.defaultFont;
		}
		int lineHeight = this.font.lineHeight() + Theme.iconMargin;
		if (this.image != null) {
			Screen.canvas.drawImage(this.image, (this.width - this.image.getWidth()) >> 1, entryY, 0);
			entryY += this.image.getHeight() + Theme.iconMargin;
			y += this.image.getHeight() + Theme.iconMargin;
		} else if (this.rows != null) {
			// On short screens the avatar is clipped to a 40-pixel band and only 40 pixels are
			// reserved instead of 70.
			if (Screen.height <= 210) {
				int innerClipLeft = Screen.canvas.getClipX();
				int innerClipTop = Screen.canvas.getClipY();
				int innerClipW = Screen.canvas.getClipWidth();
				int innerClipH = Screen.canvas.getClipHeight();
				Screen.canvas.clipRect(0, entryY, Screen.width, 40);
				if (!this.loaded) {
					this.loaded = !PlayerSprite.drawAvatar(this.rows, this.listType, this.width >> 1, entryY + 70, 1, false, 0, 0, null);
				} else {
					this.loaded = PlayerSprite.drawHeldItem(this.rows, this.width >> 1, entryY + 70, 1, false, 0, null);
				}
				Screen.canvas.setClip(innerClipLeft, innerClipTop, innerClipW, innerClipH);
				y += 40 + Theme.iconMargin;
				entryY += 40 + Theme.iconMargin;
			} else {
				if (!this.loaded) {
					this.loaded = !PlayerSprite.drawAvatar(this.rows, this.listType, this.width >> 1, entryY + 70, 1, false, 0, 0, null);
				} else {
					this.loaded = PlayerSprite.drawHeldItem(this.rows, this.width >> 1, entryY + 70, 1, false, 0, null);
				}
				y += 70 + Theme.iconMargin;
				entryY += 70 + Theme.iconMargin;
			}
		}
		if (this.entries != null && this.entries.length > 0) {
			Assets.defaultFont.drawText(Screen.canvas, this.entries[0], this.width >> 1, (Theme.iconMargin << 1) + entryY, 17);
			this.buttonY = ((Theme.iconMargin << 1) + entryY) + lineHeight;
			// Two 50-pixel gradients in mirrored color order meet at the center, forming a
			// 100-pixel rule under the title.
			GradientPainter.drawGradientRect(Screen.canvas, 104906, 6815742, (this.width >> 1) - 50, this.buttonY, 50, 1, true);
			GradientPainter.drawGradientRect(Screen.canvas, 6815742, 104906, this.width >> 1, this.buttonY, 50, 1, true);
			int innerClipLeft = Screen.canvas.getClipX();
			int innerClipTop = Screen.canvas.getClipY();
			int innerClipW = Screen.canvas.getClipWidth();
			int innerClipH = Screen.canvas.getClipHeight();
			// Entries are clipped to start below the title rule, so scrolled lines disappear under
			// the header.
			Screen.canvas.clipRect(0, (entryY + (Theme.iconMargin << 2)) + lineHeight, this.width, this.height);
			y += lineHeight + (Theme.iconMargin << 2);
			int entryCount = this.entries.length;
			for (int i = 1; i < entryCount; i++) {
				// Continuation lines carry the five-space marker added in the constructor and get
				// no bullet.
				if (!this.entries[i].endsWith("     ")) {
					Screen.canvas.drawImage(Assets.uiIcons.bullet, entryX, y + iconH, 0);
				}
				this.font.drawText(Screen.canvas, this.entries[i], entryX + entryIconW, y, 0);
				y += lineHeight;
			}
			Screen.canvas.setClip(innerClipLeft, innerClipTop, innerClipW, innerClipH);
		}
		Screen.canvas.setClip(clipLeft, clipTop, clipW, clipH);
		// When content overflows the view, the indicator blinks below it: (frameCounter>>1)%20 is
		// above 5 for 14 of its 20 values, so it shows on 28 of every 40 frames.
		if (this.contentHeight != this.viewHeight && ((Screen.frameCounter >> 1) % 20) > 5) {
			Screen.canvas.drawImage(Assets.uiIcons.indicator, (this.width - Assets.uiIcons.indicator.getWidth()) >> 1, (this.viewHeight + 1) + addHeight, 0);
		}
	}

	public final void update() {
		super.update();
		if (this.entries != null) {
			if (this.keysDown[0]) {
				// Scrolling up moves the target 10 pixels per update and stops at 0.
				if (this.scroller.offset > 10) {
					this.scroller.target = this.scroller.offset - 10;
				} else {
					this.scroller.target = 0;
				}
			}
			if (this.keysDown[1]) {
				// Scrolling down stops where the bottom of the view reaches contentHeight; for
				// example, contentHeight 300 and viewHeight 200 cap the target at 100.
				if ((this.scroller.offset + 10 + this.viewHeight) < this.contentHeight) {
					this.scroller.target = this.scroller.offset + 10;
				} else {
					this.scroller.target = this.contentHeight - this.viewHeight;
				}
			}
			this.scroller.step();
			this.scroller.step();
		}
	}

	public final boolean keyPressed(int action, int keyCode) {
		switch (keyCode) {
			case -2:
				// Action 0 marks the key as held and any other action releases it; the key is
				// still passed on to the Dialog handling.
				this.keysDown[1] = action == 0;
				break;
			case -1:
				this.keysDown[0] = action == 0;
				break;
			default:
				break;
		}
		return super.keyPressed(action, keyCode);
	}

	public final void handle(Object s) {
		Command2 c = (Command2) ((Object[]) s)[0];
		switch (c.code) {
			case 0:
				if (this.inputField != null) {
					String text = this.inputField.getText();
					// An empty input shows a notice and keeps the form open.
					if (text.length() == 0) {
						Dialog.showConfirm(StringTable.get(506), true);
						return;
					}
					// The form id is the choiceId stored on the command by the input constructor.
					int formId = ((Integer) c.data).intValue();
					Packet packet = new Packet(122);
					try {
						packet.getOutput().writeByte(1);
						packet.getOutput().writeByte(9);
						packet.getOutput().writeInt(formId);
						packet.getOutput().writeUTF(text);
					} catch (Exception e) {
					}
					// A write exception is swallowed and the packet is still sent; the form then
					// closes.
					GameCommands.NetworkSender.send(packet);
					packet.close();
					dismiss();
					return;
				}
				return;
			default:
				return;
		}
	}
}
