/*
 * A paged buddy list screen. showBuddyScreen registers a BuddyScreenLauncher, which calls setItems
 * when the list arrives; setItems builds one slot per buddy, caches ids in buddyIds and adds a
 * prev/next row. handle dispatches Command2 codes: the soft keys, the per-buddy menu (23), paging
 * (20/21), removal (13 then 14) and marking buddies (17), which are then sent with 18. The static
 * page and activeScreen outlive instances, and resetState sets them back to their first-page
 * values.
 */
package app.ui.areaselect;

import vn.me.network.Packet;
import app.ui2.Container;
import app.ui2.Dialog;
import app.ui2.LabelItem;
import app.ui2.Screen;
import app.ui2.ToggleItem;
import app.ui3.Command2;
import app.ui.render.FontHolder;
import app.ui.render.Theme;
import app.farm.GameCommands;
import app.farm.ThumbItem;
import game.menu.StringTable;
import app.chat.ui.SlotView;
import app.net.handler.GameMessageHandler;
import app.farm.world.Assets;
import app.farm.world.WorldScene;
import app.ui.Config;
import app.ui.MainController;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BuddyScreen extends Screen {

	/**
	 * Every switch on activeScreen acts only on value 1, which is the only value this code
	 * assigns.
	 */
	public static byte activeScreen = 1;

	/**
	 * The page is static, so a BuddyScreen created anew by the launcher keeps the current page;
	 * request offsets are derived from it.
	 */
	private static int page;
	private Vector entries = new Vector();
	private Container buddies = new Container();
	private ThumbItem selected;
	/**
	 * Buddies already sent in a code 18 message. clearCaches clears it together with buddyIds;
	 * resetState does not.
	 */
	public static Vector selectedBuddies = new Vector();
	/**
	 * Buddies marked with code 17. While it is not empty, the right key asks whether to send them
	 * before leaving.
	 */
	private Vector filtered;
	/**
	 * Filled by setItems through MainController.cacheEntry with each shown buddy's index and
	 * label; isBuddy looks it up.
	 */
	public static Hashtable buddyIds;

	static {
		buddyIds = new Hashtable();
	}

	public BuddyScreen() {
		super(true);
		name = "BUDDY_SCREEN";
		WorldScene.configureCanvas(this);
		this.rightListener = new Command2(1, StringTable.getString(11), this);
		this.leftListener = new Command2(0, StringTable.getString(37), this);
		updateTitle();
		this.resetState();
	}

	public final void handle(Object args) {
		switch (((Command2) ((Object[]) args)[0]).code) {

		/*************** LEFT ***************/
		case 0: {
			// The focused buddy is captured before the menu opens, so menu codes 19 and 13 act on
			// it even if focus moves.
			selected = getSelectedBuddy();
			Screen s = this;
			Vector v = new Vector();
			switch (activeScreen) {
			case 1:
				v.addElement(
						new Command2(19, StringTable.getString(63), s));
				v.addElement(
						new Command2(22, StringTable.getString(70), s));
				// Code 15 is handled by MainController, not by this screen.
				v.addElement(
						new Command2(15, StringTable.getString(54), MainController.instance));
				v.addElement(
						new Command2(13, StringTable.getString(169), s));
				break;
			default:
				break;
			}
			s.showMenu(v, 0);
			return;
		}

		/*************** RIGHT ***************/
		case 1: {
			// With marked buddies present, the dialog offers sending them (18) or leaving without
			// sending (25).
			if (filtered != null && filtered.size() > 0) {
				Dialog.showChoice(StringTable.getString(257),
						new Command2(18,
								StringTable.getString(59), this),
								new Command2(25,
										StringTable.getString(46), this));
				return;
			}
			// The break falls through to Screen.returnTo after the state is reset.
			if (activeScreen == 1) {
				resetState();
				break;
			}
			activeScreen = 1;
			StringTable.requestBuddies(Config.profile.id, 21 * page);
			Dialog.showInfo();
			return;
		}

		case 2: {
			MainController.visitPlayer(selected);
			return;
		}

		case 3: {
			if (selected != null)
				MainController.showMessagePrompt(selected.index, selected.label);
			return;
		}

		case 4: {
			if (selected != null) {
				Dialog.showInfo();
				StringTable.openBuddy(selected.index);
			}
			return;
		}

		case 5: {
			if (selected != null) {
				Dialog.showInfo();
				StringTable.deleteBuddy(selected.index);
			}
			return;
		}

		default:
			return;

		case 10: {
			Dialog.show(StringTable.getString(355));
			return;
		}

		case 13: {
			if (selected != null) {
				Dialog.showChoice(
						StringTable.getString(267) + " " + selected.label + "?",
						new Command2(14, StringTable.getString(59), this),
						Command2.cancelCommand);
			}
			return;
		}

		case 14: {
			// The confirmation dialog opened by code 13 is closed before the request is sent.
			popDialog(Screen.activeDialog);
			if (selected != null) {
				int index = selected.index;
				Packet msg = new Packet(0x6c);
				msg.writeByte(6);
				msg.writeByte(7);
				msg.writeInt(index);
				GameCommands.NetworkSender.send(msg);
				msg.close();
			}
			return;
		}

		case 17: {
			if (selected != null) {
				// The vector is created lazily. There is no duplicate check, so marking the same
				// buddy twice sends it twice.
				if (filtered == null) {
					filtered = new Vector();
				}
				filtered.addElement(selected);
			}
			return;
		}

		case 18: {
			int size;
			// Assumes filtered is non-null; this code is reached only through the dialog from code
			// 1, which checks for a non-empty vector.
			ThumbItem[] items = new ThumbItem[size = filtered.size()];
			for (int i = 0; i < size; i++) {
				ThumbItem item = (ThumbItem) filtered.elementAt(i);
				// Sent buddies are also kept in the static selectedBuddies, which resetState
				// leaves untouched.
				selectedBuddies.addElement(item);
				items[i] = item;
			}
			Packet msg = new Packet(0x6c);
			msg.writeByte(6);
			msg.writeByte(15);
			// Each buddy is written as index, label and info, in list order.
			for (int i = 0; i < items.length; i++) {
				msg.writeInt(items[i].index);
				msg.writeString(items[i].label);
				msg.writeString(items[i].info);
			}
			GameCommands.NetworkSender.send(msg);
			msg.close();
			// Clears marks and entries, and the break then leaves the screen.
			resetState();
			break;
		}

		case 19: {
			if (selected != null) {
				StringTable.viewBuddy(selected.index);
				Dialog.showInfo();
			}
			return;
		}

		case 20: {
			Dialog.showInfo();
			switch (activeScreen) {
			case 1:
				// Re-registers the launcher, so the reply to this request rebuilds the screen.
				showBuddyScreen();
				// The page is incremented before the offset is computed: going forward from page 0
				// requests offset 20.
				StringTable.requestBuddies(Config.profile.id, ++page * 20);
				Dialog.showInfo();
				break;
			default:
				break;
			}
			return;
		}

		case 21: {
			Dialog.showInfo();
			switch (activeScreen) {
			case 1:
				// The page is decremented before the check; going back from page 1 requests offset
				// 0.
				if (--page >= 0) {
					showBuddyScreen();
					StringTable.requestBuddies(Config.profile.id, page * 20);
					Dialog.showInfo();
				}
				break;
			default:
				break;
			}
			return;
		}

		case 22: {
			Dialog.show(StringTable.getString(355));
			return;
		}

		case 23: {
			selected = getSelectedBuddy();
			if (selected != null) {
				Screen s = this;
				Vector v = new Vector();
				v.addElement(new Command2(2, StringTable.getString(53), s));
				v.addElement(new Command2(3, StringTable.getString(65), s));
				switch (activeScreen) {
				case 1:
					v.addElement(new Command2(17, StringTable.getString(249), s));
					break;
				default:
					break;
				}
				s.showMenu(v, 2);
			}
			return;
		}

		case 25:
			break;
		}
		// codes 1, 18 and 25 leave the screen
		Screen.returnTo(null);
	}

	/** Hiển thị danh sách bạn bè */
	public static void showBuddyScreen() {
		// The next buddy list message is delivered to this one-shot launcher, which fills and
		// shows the screen.
		GameMessageHandler.screenHandler = new BuddyScreenLauncher();
	}

	public final void paintBackground() {
		app.core.Screen.canvas.setColor(0xFFFFFF);
		app.core.Screen.canvas.fillRect(0, 0, app.core.Screen.width, app.core.Screen.height);
	}

	private void updateTitle() {
		switch (activeScreen) {
		case 1: {
			title = StringTable.getString(23);
			break;
		}
		default:
			break;
		}
	}

	public final void setItems(Vector list) {
		updateTitle();

		int size = list.size();
		int last = size;

		// The old container is removed first, so repeated calls replace the list instead of
		// stacking it.
		removeItem(buddies);

		// The container is created starting at the bottom of the screen, with targetY set to the
		// bar height.
		buddies = new Container(0, app.core.Screen.height, app.core.Screen.width, app.core.Screen.height - Theme.barHeight - Theme.itemHeight);
		buddies.targetY = Theme.barHeight;
		// entries is the caller's vector itself, so dropping the 21st element below also changes
		// the caller's list.
		this.entries = list;

		// at most 20 entries are shown; a 21st one means there is a next page
		if (size == 21) {
			last = 20;
			list.removeElementAt(20);
		}

		for (int i = 0; i < last; i++) {
			ThumbItem model = (ThumbItem) list.elementAt(i);
			// Buddies stay cached across pages, so isBuddy keeps reporting them until clearCaches
			// runs.
			MainController.cacheEntry(buddyIds, model.index, model.label);

			SlotView slot = new SlotView(model,
					buddies.width - ((buddies.margin + buddies.padding) << 1),
					Theme.titleHeight + Theme.iconMargin);
			slot.font = Assets.normalFont;
			slot.titleFont = FontHolder.Fonts;
			slot.textFont = Assets.textFont;
			slot.descFont = Assets.descFont;
			// Selecting a slot sends code 23, which opens the per-buddy menu.
			slot.command = new Command2(23, StringTable.getString(10), this);
			buddies.add(slot);
		}

		if (activeScreen == 1) {
			ToggleItem next = new ToggleItem(">>>");
			next.alignment = Graphics.TOP | Graphics.HCENTER;
			next.setBounds(app.core.Screen.width - 70 - Theme.iconMargin, 0, 70, 25);
			next.command = new Command2(20, "", this);
			next.focusColor = -13538619;

			ToggleItem prev = new ToggleItem("<<<");
			prev.alignment = Graphics.TOP | Graphics.HCENTER;
			prev.setBounds(Theme.iconMargin, 0, 70, 25);
			prev.command = new Command2(21, "", this);
			prev.focusColor = -13538619;

			LabelItem title = new LabelItem(
					StringTable.getString(271) + "-" + (activeScreen == 1 ? (page + 1) : 1));
			title.setBounds(0, 0, app.core.Screen.width, 25);
			title.alignment = Graphics.TOP | Graphics.HCENTER;
			title.normalFont = Assets.normalFont;

			Container nav = new Container(0, 0, 70, 25);
			boolean show = false;
			int ptr = (activeScreen == 1 ? page : 1);
			// The previous button appears only beyond the first page.
			if (ptr > 0) {
				show = true;
				nav.add(prev);
			}

			if (activeScreen == 1) {
				if (size == 21) {
					nav.add(next);
					show = true;
				}
			} else if (size == 21) {
				nav.add(next);
				show = true;
			}

			// The nav row is added only when it holds an arrow. For example, page 0 with 15
			// buddies gets no nav row. When added, it is the last child after all slots.
			if (show) {
				nav.add(title);
				buddies.add(nav);
			}
		}

		buddies.padding = 0;
		buddies.spacing = 0;
		buddies.wrapAround = true;
		buddies.scrollable = true;
		buddies.setLayout(1);

		if (activeScreen == 1 && size > 0) {
			buddies.focused = true;
			buddies.getChild(0).requestFocus();
		}

		addItem(buddies);
		buddies.requestFocus();
	}

	/**
	 * The focus index maps straight to entries. The nav row's index equals entries.size(), so
	 * focusing it yields null.
	 */
	private ThumbItem getSelectedBuddy() {
		if (entries.isEmpty())
			return null;
		int index = buddies.getFocusIndex();
		if (index >= 0 && index < entries.size())
			return (ThumbItem) entries.elementAt(index);
		return null;
	}

	/**
	 * Removes the first entry with this id from both entries and the container at the same
	 * position, which keeps the two aligned. It then hands a ThumbItem carrying only the id to
	 * StringTable.saveBuddies.
	 */
	public final void updateBuddy(int buddyId) {
		if (entries != null) {
			int i = 0;
			for (int j = entries.size(); i < j;) {
				if (((ThumbItem) entries.elementAt(i)).index != buddyId) {
					i++;
					continue;
				}
				entries.removeElementAt(i);
				buddies.remove(buddies.getChild(i));
				buddies.setLayout(1);
				break;
			}

		}
		ThumbItem item = new ThumbItem();
		item.index = buddyId;
		StringTable.saveBuddies(new ThumbItem[] { item });
	}

	/**
	 * Does not touch selectedBuddies or buddyIds; clearCaches empties those.
	 */
	private void resetState() {
		activeScreen = 1;
		page = 0;
		if (filtered != null) {
			filtered.removeAllElements();
		}
		if (entries != null) {
			entries.removeAllElements();
		}
	}

	public static void clearCaches() {
		selectedBuddies.removeAllElements();
		buddyIds.clear();
	}

	public static boolean isBuddy(int buddyId) {
		if (buddyIds.get(buddyId) != null) {
			return true;
		}
		return false;
	}
}
