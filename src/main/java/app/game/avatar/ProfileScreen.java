/*
 * Runs the profile screen of the local avatar: it forwards input to KeyState, publishes itself and
 * its captions there on show, and each update scrolls two ScrollOffset views toward the current
 * item or the avatar, whose limits then offset the background painting. Command ids open nested
 * menus, confirm dialogs, a shop page, a server message, or a full asset reload that ends in area
 * selection. Static helpers edit the equipped-item vector shared with shop and item list screens.
 */
package app.game.avatar;

import java.util.Vector;

import app.board.GameActions;
import app.board.ScrollOffset;
import app.event.core.EventHandler;
import app.event.core.Formatter;
import app.event.core.MathUtil;
import app.event.model.MessageScreen;
import app.menu.Strings;
import app.screen.area.AreaSelectScreen;
import app.screen.area.ItemListScreen;
import app.screen.area.ShopScreen;
import app.screen.status.StatusOverlay;
import app.shop.item.ShopItem;
import app.ui.HudPainter;
import app.ui.popup.Alerts;
import app.ui.popup.GameState;
import vn.me.net.Message;
import vn.me.core.BaseCanvas;
import vn.me.ui2.Dialog;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.command.Caption;

/**
 * Profile screen of the local player's avatar, with its item and option menus.
 */
public final class ProfileScreen extends MenuScreen
{
	/**
	 * Receives copies of the local avatar's items from restoreItems; it is created in the static
	 * block and never reassigned, so copyList always gets a non-null target.
	 */
	private static Vector savedItems;

	private Caption backCommand;

	private Caption profileCommand;

	private ScrollOffset statsView;

	private ScrollOffset skillView;

	public static ShopItem currentItem;

	public static boolean shopLocked;

	public ProfileScreen()
	{
		super(true);
		screenId = "PROFILE_SCREEN";
		statsView = new ScrollOffset();
		skillView = new ScrollOffset();
		Formatter.attachScreen(this);
		buildLayout();
		profileCommand = new Caption(0, Strings.get(37), this);
		backCommand = new Caption(1, Strings.get(15), this);
		leftCommand = profileCommand;
		refreshCommands();
		Formatter.enterState((byte) 29);
	}

	@Override
	public final void onShow()
	{
		super.onShow();
		// Makes this screen and its captions reachable from KeyState's static handlers.
		KeyState.profileScreen = this;
		KeyState.backCaption = backCommand;
		KeyState.profileCaption = profileCommand;
	}

	public final void handleCommand(Object data)
	{
		Object[] args = (Object[]) data;
		Caption cmd = (Caption) args[0];
		switch (cmd.id)
		{
		case -5:
		case -6:
			handleKey(this, cmd.id);
			break;
		case 21:
			Dialog.closeAll();
			// Order matters: the status overlay is pushed before assets are unloaded, and
			// System.gc runs after every release so old resources can be reclaimed before
			// initAssets reloads them.
			GameActions.switchTo(GameState.height, GameState.serverInfo.baseUrl);
			GameState.mode = 0;
			StatusOverlay overlay;
			(overlay = new StatusOverlay()).start();
			screenStack.addElement(overlay);

			// Drop cached resources, collect garbage and reload them
			Formatter.unloadAssets();
			ShopScreen.clearItems();
			EventHandler.rebuildEvents();
			Formatter.releaseImages();
			System.gc();
			Formatter.initAssets();

			// Reopen area selection
			AreaSelectScreen areaScreen = new AreaSelectScreen();
			areaScreen.enter(0);
			break;
		case 0:
			// When GameState.height equals serverInfo.baseUrl the menu also offers ids 4 and 17,
			// both handled here; the other entries go to Alerts.instance.
			if (GameState.height == GameState.serverInfo.baseUrl)
			{
				Vector items = new Vector();
				items.addElement(new Caption(4, Strings.get(284), this));
				items.addElement(new Caption(24, Strings.get(25), Alerts.instance));
				items.addElement(new Caption(31, Strings.get(23), Alerts.instance));
				items.addElement(new Caption(0, Strings.get(277), Alerts.instance));
				items.addElement(new Caption(17, Strings.get(310), this));
				((MenuScreen) BaseCanvas.l).showList(items, 0);
			}
			else
			{
				Vector items = new Vector();
				items.addElement(new Caption(24, Strings.get(25), Alerts.instance));
				items.addElement(new Caption(31, Strings.get(23), Alerts.instance));
				items.addElement(new Caption(0, Strings.get(277), Alerts.instance));
				((MenuScreen) BaseCanvas.l).showList(items, 0);
			}
			break;
		case 1:
			// Confirming sends id 21 back here, which runs the reload path above.
			Dialog.showConfirm(Strings.get(86), new Caption(21, Strings.get(59), this),
					Caption.NONE);
			break;
		case 2:
			// Copies the avatar's items into savedItems before the shop is given the live vector.
			restoreItems();
			ShopScreen shop = new ShopScreen((byte) -1, (byte) 0, (byte) 1);
			shop.setSourceItems(Avatar.localAvatar.items);
			shop.openPage(1, true);
			break;
		case 3:
			restoreItems();
			Strings.reset();
			Dialog.close();
			break;
		case 4:
		{
			Vector items = new Vector();
			items.addElement(new Caption(2, Strings.get(285), this));
			if (GameState.height == GameState.serverInfo.baseUrl)
			{
				items.addElement(new Caption(23, Strings.get(286), this));
			}
			((MenuScreen) BaseCanvas.l).showList(items, 0);
			break;
		}
		case 23:
		{
			Message message = new Message(108);
			// A failed write is ignored and the message is still sent; cleanup runs only after
			// send.
			try
			{
				message.writer().writeByte(8);
				message.writer().writeByte(6);
				message.writer().writeByte(1);
			}
			catch (Exception e)
			{
			}
			GameActions.connection.send(message);
			message.cleanup();
			Dialog.close();
			break;
		}
		case 30:
			// Confirming leads to id 31, which switches and requests the change to
			// serverInfo.baseUrl.
			Dialog.showConfirm(Strings.get(325), new Caption(31, Strings.get(59), this),
					Caption.NONE);
			break;
		case 31:
			Dialog.close();
			GameActions.switchTo(GameState.height, GameState.serverInfo.baseUrl);
			GameActions.requestChange(GameState.serverInfo.baseUrl);
			break;
		case 17:
		{
			Vector items = new Vector();
			items.addElement(new Caption(39, Strings.get(24), Alerts.instance));
			items.addElement(new Caption(4, Strings.get(62), Alerts.instance));
			items.addElement(new Caption(8, Strings.get(231), Alerts.instance));
			items.addElement(new Caption(41, "Mở cửa nhà", Alerts.instance));
			items.addElement(new Caption(42, "Khóa cửa nhà", Alerts.instance));
			items.addElement(new Caption(23, Strings.get(294), Alerts.instance));
			items.addElement(new Caption(40, Strings.get(555), Alerts.instance));
			((MenuScreen) BaseCanvas.l).showList(items, 0);
			break;
		}
		default:
			super.handleCommand(data);
			break;
		}
	}

	private static void copyList(Vector src, Vector dst)
	{
		// A null src leaves dst untouched; a null dst is replaced by a vector only this method
		// sees, so callers must pass a non-null dst to get the copy.
		if (src != null)
		{
			if (dst == null)
			{
				dst = new Vector();
			}
			dst.removeAllElements();
			int i = 0;
			while (i < src.size())
			{
				dst.addElement(src.elementAt(i));
				i++;
			}
		}
	}

	public static void restoreItems()
	{
		copyList(Avatar.localAvatar.items, savedItems);
	}

	public static void addItem(Vector inventory, ShopItem item, boolean isEquipped)
	{
		if (item == null || inventory == null)
		{
			return;
		}
		boolean swapped = false;
		int i = 0;
		while (i < inventory.size())
		{
			ShopItem other;
			// Types 5 and 10 share a slot
			if ((other = (ShopItem) inventory.elementAt(i)).itemType == item.itemType
					|| other.itemType == 5 && item.itemType == 10
					|| item.itemType == 5 && other.itemType == 10)
			{
				inventory.removeElementAt(i);
				i--;
				if (other.key.equals(item.key))
				{
					item.isLocked = !item.isLocked;
					other.isLocked = item.isLocked;
					swapped = true;
				}
				else
				{
					other.isLocked = false;
					item.isLocked = true;
				}
			}
			i++;
		}
		// Example: adding an item whose key is already present with isEquipped true removes it and
		// leaves it out; with isEquipped false it is appended again and locked; a different item
		// in the same slot replaces the old one, which is unlocked.
		if (swapped && isEquipped)
		{
			Avatar.ensureDefaultItems(inventory, GameState.serverInfo.slot);
			return;
		}
		inventory.addElement(item);
		item.isLocked = true;
		Avatar.ensureDefaultItems(inventory, GameState.serverInfo.slot);
	}

	public static void handleKey(MenuScreen screen, int keyId)
	{
		switch (keyId)
		{
		// -6 toggles the focused widget: an empty one inside the panel is hidden and removed, a
		// non-empty one outside is shown and added, and one whose text is "*" also gets a hidden
		// ItemMenu.
		case -6:
			if (screen.focusedWidget.getText().length() == 0
					&& screen.panel.containsChild(screen.focusedWidget))
			{
				screen.focusedWidget.visible = false;
				screen.removeWidget(screen.focusedWidget);
			}
			else if (screen.focusedWidget.getText().length() > 0
					&& !screen.panel.containsChild(screen.focusedWidget))
			{
				screen.focusedWidget.visible = true;
				screen.addWidget(screen.focusedWidget);
				screen.focusedWidget.show();
				if ("*".equals(screen.focusedWidget.getText()))
				{
					new ItemMenu(screen.focusedWidget).setVisible(false);
					screen.focusedWidget.updateScrollbar();
				}
			}
			break;
		case -5:
			new ItemMenu(screen.focusedWidget).setVisible(false);
			break;
		}
	}

	@Override
	public final boolean handleKey(int keyCode, int action)
	{
		// KeyState sees the key only when the base screen did not consume it, and the result stays
		// false even then.
		if (super.handleKey(keyCode, action))
		{
			return true;
		}
		KeyState.handleKey(keyCode, action);
		return false;
	}

	public final void handleRelease(int x, int y)
	{
		super.handleRelease(x, y);
		KeyState.handleRelease(x, y);
	}

	public final void handlePress(int x, int y)
	{
		super.handlePress(x, y);
		KeyState.handlePress(x, y);
	}

	public final void handleDrag(int x, int y)
	{
		super.handleDrag(x, y);
		// Drag only refreshes KeyState; no coordinates are passed on.
		KeyState.refresh();
	}

	public final void paint()
	{
		if (Formatter.drawEnabled)
		{
			super.paint();
		}
	}

	public final void onHide()
	{
		super.onHide();
		Formatter.updateFrame();
	}

	public final void paintBackground()
	{
		Formatter.saveState();
		// The negated scroll limits shift the frame so the view follows the target chosen in
		// update; the overlays then draw in order, each over the one before.
		Formatter.setOffset(-statsView.limit, -skillView.limit);
		Formatter.beginFrame();
		Formatter.endFrame();
		KeyState.refreshLayout();
		HudPainter.drawStatusBar(GameState.serverInfo, true);
		MessageScreen.drawOverlay();
		Formatter.drawOverlays();
	}

	public final void setTitle(String text)
	{
		KeyState.setTitle(text);
	}

	public final void update()
	{
		super.update();
		Avatar.localAvatar.dirty = false;
		KeyState.updateLayout();
		int sx;
		int sy;
		final ProfileScreen self = this;
		// Follow the current item, or the local avatar when none is set
		if (currentItem != null)
		{
			// Example: originX 300, f 120 and maxScrollX 500 give 180; for the avatar, originY 200
			// and g 100 give 200-100-45 = 55; values below 0 clamp to 0.
			sx = MathUtil.clamp(currentItem.originX - BaseCanvas.f, 0, Formatter.maxScrollX);
			sy = MathUtil.clamp(currentItem.originY - BaseCanvas.g, 0, Formatter.maxScrollY);
		}
		else
		{
			sx = MathUtil.clamp(Avatar.localAvatar.originX - BaseCanvas.f, 0, Formatter.maxScrollX);
			sy = MathUtil.clamp(Avatar.localAvatar.originY - BaseCanvas.g - 45, 0,
					Formatter.maxScrollY);
		}
		self.statsView.position = sx;
		self.statsView.update();
		self.skillView.position = sy;
		self.skillView.update();
		Formatter.layoutPanels();
		EventHandler.updateCache();
	}

	public static void showItems(Vector items)
	{
		// A shop screen in mode 4 takes the list into itemLists[0] and refreshes in place;
		// otherwise a new ItemListScreen opens, type 1 sourced from the local items under
		// multiSelect, else type 5.
		if (((MenuScreen) BaseCanvas.l).screenId.equals("SHOP_SCREEN"))
		{
			ShopScreen shop = (ShopScreen) BaseCanvas.l;
			if (shop.mode == 4)
			{
				ShopScreen.itemLists[0] = items;
				if (KeyState.multiSelect)
				{
					syncItems(items);
				}
				shop.refresh();
				return;
			}
		}
		if (KeyState.multiSelect)
		{
			syncItems(items);
			ItemListScreen listScreen;
			(listScreen = new ItemListScreen((byte) 1)).setSource(Avatar.localAvatar.items);
			listScreen.setOpen(true);
			listScreen.setItems(items);
		}
		else
		{
			ItemListScreen listScreen;
			(listScreen = new ItemListScreen((byte) 5)).setOpen(true);
			listScreen.setItems(items);
		}
	}

	private static void syncItems(Vector incoming)
	{
		// protoCount is fixed before the loop; each match removes one entry and appends one, so
		// the size and bound stay the same, and the incoming item takes the match's place at the
		// end with its old image.
		int protoCount = Avatar.localAvatar.items.size();
		int n = incoming.size();
		int i = 0;
		while (i < n)
		{
			ShopItem item = (ShopItem) incoming.elementAt(i);
			int j = 0;
			while (j < protoCount)
			{
				ShopItem proto;
				if ((proto = (ShopItem) Avatar.localAvatar.items.elementAt(j)).key.equals(item.key))
				{
					item.image = proto.image;
					Avatar.localAvatar.items.removeElement(proto);
					Avatar.localAvatar.items.addElement(item);
					break;
				}
				j++;
			}
			i++;
		}
		// Restores order after matches were moved to the end.
		Avatar.sortItems(Avatar.localAvatar.items);
	}

	static
	{
		ProfileScreen.savedItems = new Vector();
	}

	public final void refreshCommands()
	{
		// Back command when the condition holds or shopLocked is set; otherwise caption 30, which
		// opens the confirm dialog leading to id 31.
		if (GameState.height == GameState.serverInfo.baseUrl || shopLocked)
		{
			rightCommand = backCommand;
		}
		else
		{
			rightCommand = new Caption(30, Strings.get(60), this);
		}
	}
}
