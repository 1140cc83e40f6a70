/*
 * Routes the game's menu and dialog commands. Each Command2 built here carries a code and this
 * controller, and handle switches on that code to run the matching step. Many flows take two
 * steps: one code opens a dialog whose OK command carries a second code, and that code reads the
 * dialog's fields from Screen.activeDialog, then sends a Packet or calls GameCommands or
 * StringTable. The static instance is the shared listener for commands built in static methods.
 * The class also keeps a friend-name cache, stored in a record store as id and name pairs, and
 * helpers that open forms, lists and alerts.
 */
package app.ui;

import app.chat.ui.ChatScreen;
import app.chat.ui.ListScreen;
import app.chat.ui.MenuScreen;
import app.chat.ui.SlotView;
import app.contract.Listener;
import app.farm.FarmScreen;
import app.farm.GameCommands;
import app.farm.ThumbItem;
import app.farm.world.Assets;
import app.farm.world.WorldScene;
import app.game.sprite.ProfileScreen;
import vn.me.network.Packet;
import app.net.handler.GameMessageHandler;
import app.ui.areaselect.ShopScreen;
import app.ui.areaselect.BuddyScreen;
import app.ui.areaselect.ItemScreen;
import app.ui.areaselect.MoneyScreen;
import app.ui.item.ItemListScreen;
import app.ui.render.ResourceImages;
import app.ui2.Component;
import app.ui2.Dialog;
import app.ui2.InputField;
import app.ui2.ListDialog;
import app.ui2.Screen;
import app.ui3.Command2;
import game.menu.MenuItem;
import game.menu.StringTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MainController implements Listener, CommandListener {
	/**
	 * Shared controller that commands created in static methods use as their listener;
	 * startDownload also stores its URL on it.
	 */
	public static MainController instance;

	/**
	 * Notified with null by clearSession after the profile has been cleared.
	 */
	public static Listener sessionListener;
	public static Command2 actionCommand;
	public Listener callback;

	public static void clearSession() {
		Config.profile = null;
		if (sessionListener != null) {
			sessionListener.handle(null);
		}

	}

	/**
	 * Does nothing for a null item or for a Config.state not listed below. In states 28, 29, 30,
	 * 31 and 33 the player first leaves the current map unless Config.selectedIndex equals
	 * Config.pendingCount. States 30, 31 and 33 also switch ProfileScreen to guest mode before the
	 * home visit.
	 */
	public static void visitPlayer(ThumbItem item) {
		if (item != null) {
			switch (Config.state) {
				case 0:
					GameCommands.visitHome(item.index);
					Dialog.showInfo();
					break;
				case 27:
					// State 27 clears the busy flag and deletes the thumb instead of visiting.
					FarmScreen.isBusy = false;
					GameCommands.deleteThumb(item.index);
					Dialog.showInfo();
					break;
				case 28:
				case 29:
					if (Config.selectedIndex != Config.pendingCount) {
						GameCommands.leaveMap(Config.selectedIndex, Config.profile.index);
					}

					GameCommands.visitHome(item.index);
					Dialog.showInfo();
					break;
				case 30:
				case 31:
				case 33:
					if (Config.selectedIndex != Config.pendingCount) {
						GameCommands.leaveMap(Config.selectedIndex, Config.profile.index);
					}

					ProfileScreen.guestMode = true;
					GameCommands.visitHome(item.index);
					Dialog.showInfo();
					break;
				default:
			}
		}
	}

	public static void showFindFriendPrompt() {
		// Its OK command carries code 17, which reads the entered name back from the active
		// dialog.
		Command2 okCommand = new Command2(17, StringTable.get(59), instance);
		Dialog.createMenu(StringTable.get(229), okCommand, Command2.cancelCommand, 0);
	}

	// Dispatches menu and dialog commands by their code.
	public final void handle(Object data) {
		// data is an array whose first element is the chosen command.
		Command2 command = (Command2) ((Object[]) data)[0];
		switch (command.code) {
			case 0:
				(new ItemListScreen()).showScreen(1, true);
				break;
			case 3:
				if (Screen.activeDialog instanceof ListDialog) {
					ListDialog dialog = (ListDialog) Screen.activeDialog;
					app.core.Screen.current.popDialog(Screen.activeDialog);
					// The dialog is kept in a local so its text can still be read after it is
					// popped. An empty text sends nothing. command.data holds the player id set
					// by showMessagePrompt.
					if (dialog.getOptionText(0).length() != 0) {
						StringTable.sendMessage(((Integer) command.data).intValue(), dialog.getOptionText(0));
						Dialog.showInfo();
					}
				}
				break;
			case 4: {
				// Three text fields. Code 18 reads them back by position 0, 1 and 2, so their
				// order here must match.
				Command2 okCommand = new Command2(18, StringTable.get(59), instance);
				Dialog.createMenu(StringTable.get(236), new String[]{StringTable.get(234), StringTable.get(235), StringTable.get(18)}, new int[]{2, 2, 2}, okCommand, Command2.cancelCommand);
				break;
			}
			case 5:
				StringTable.deleteItem(Config.profile.index);
				Dialog.showInfo();
				break;
			case 6:
				StringTable.clearItems();
				Dialog.showInfo();
				break;
			case 7: {
				Command2 okCommand = new Command2(19, StringTable.get(59), instance);
				// The prompt wording follows the current setting, which code 19 then flips.
				if (Config.enabled) {
					Dialog.showChoice(StringTable.get(237), okCommand, Command2.cancelCommand);
				} else {
					Dialog.showChoice(StringTable.get(238), okCommand, Command2.cancelCommand);
				}
				break;
			}
			case 8:
				GameCommands.resetFarm();
				Dialog.show(StringTable.get(239));
				break;
			case 9: {
				// A one-byte body. A failed write is ignored and the send still happens.
				Packet message = new Packet(108);

				try {
					message.dataOutput().writeByte(2);
				} catch (Exception e) {
				}

				GameCommands.NetworkSender.send(message);
				message.release();
				Dialog.showInfo();
				break;
			}
			case 10:
				showFindFriendPrompt();
				break;
			case 12:
				Dialog.showInfo();
				// Registers a ListResultCallback so that the buddy reply opens a BuddyScreen; the
				// callback removes itself after one reply.
				StringTable.requestBuddies(Config.profile.index, 0);
				GameMessageHandler.screenHandler = new ListResultCallback(this);
				BuddyScreen.activeScreen = 1;
				break;
			case 15:
				// Two fields whose OK command carries code 16.
				Dialog.createMenu(StringTable.get(54), new String[]{StringTable.get(266), StringTable.get(166)}, new int[]{0, 0}, new Command2(16, StringTable.get(59), this), Command2.cancelCommand);
				break;
			case 16:
				if (Screen.activeDialog != null && Screen.activeDialog instanceof ListDialog) {
					ListDialog dialog = (ListDialog) Screen.activeDialog;
					String name = dialog.getOptionText(0);
					dialog.getOptionText(1);
					// An empty name leaves the dialog open and sends nothing.
					if (name.length() > 0) {
						dialog.dismiss();
						Dialog.showInfo();
						StringTable.addFriend(name);
					}
				}
				break;
			case 17: {
				ListDialog dialog;
				String name;
				// Expects the active dialog to be the one opened by showFindFriendPrompt; an empty
				// name sends nothing.
				if ((dialog = (ListDialog) Screen.activeDialog) != null && (name = dialog.getOptionText(0)).length() > 0) {
					Packet message = new Packet(101);

					try {
						message.dataOutput().writeUTF(name);
					} catch (Exception e) {
					}

					GameCommands.NetworkSender.send(message);
					message.release();
					Dialog.show(StringTable.get(499), true);
				}
				break;
			}
			case 18: {
				// Options 0, 1 and 2 as built by code 4. For example, a second value "abc" with a
				// repeat of "abd", or two empty values, shows message 233 and returns with the
				// dialog still open. Only a matching, non-empty pair clears the dialogs and sends
				// packet 100 with the profile index, first and second.
				ListDialog dialog = (ListDialog) Screen.activeDialog;
				String first = dialog.getOptionText(0);
				String second = dialog.getOptionText(1);
				String repeated = dialog.getOptionText(2);
				if (!repeated.equals(second) || "".equals(second)) {
					Dialog.show(StringTable.get(233));
					return;
				}

				app.core.Screen.current.clearDialogs();
				int profileIndex = Config.profile.index;
				Packet message = new Packet(100);

				try {
					message.dataOutput().writeInt(profileIndex);
					message.dataOutput().writeUTF(first);
					message.dataOutput().writeUTF(second);
				} catch (Exception e) {
				}

				GameCommands.NetworkSender.send(message);
				message.release();
				break;
			}
			case 19:
				// Toggles the setting that the code 7 prompt describes, then closes that prompt.
				Config.enabled = !Config.enabled;
				app.core.Screen.current.popDialog(Screen.activeDialog);
				break;
			case 22:
				// With buddies selected, lists them; otherwise clears the item list.
				if (BuddyScreen.selectedBuddies.size() > 0) {
					showList(BuddyScreen.selectedBuddies);
				} else {
					StringTable.clearItems();
					Dialog.showInfo();
				}
				break;
			case 23:
				GameCommands.updateFarm();
				Dialog.showInfo();
				break;
			case 24:
				Dialog.showInfo();
				MoneyScreen.requestMoneyInfo();
				break;
			case 25:
				// Only a CheckListForm is handled. Any empty InputField shows message 296 and
				// leaves the form open; otherwise its states are sent and the form is dismissed.
				if (Screen.activeDialog != null && Screen.activeDialog instanceof CheckListForm) {
					CheckListForm form = (CheckListForm) Screen.activeDialog;
					int count = form.getChildCount();
					boolean allFilled = true;

					// Every text field of the form must be filled in.
					for (int i = 0; i < count; ++i) {
						Component field;
						if ((field = form.getChild(i)) instanceof InputField && ((InputField) field).getText().equals("")) {
							allFilled = false;
							break;
						}
					}

					if (!allFilled) {
						Dialog.showConfirm(StringTable.get(296), false);
					} else {
						CheckListForm.sendStates(form);
						form.dismiss();
					}
				}
				break;
			case 26:
				try {
					// Pops the dialog opened by startDownload, then asks the platform to open the
					// stored URL; a ConnectionNotFoundException is ignored.
					app.core.Screen.current.popDialog(Screen.activeDialog);
					app.core.Screen.instance.midlet.platformRequest(instance.downloadUrl);
				} catch (ConnectionNotFoundException e) {
				}
				break;
			case 28:
				// State 27 deletes the default item and state 29 the selected index. Other states
				// delete nothing, but the info dialog shows either way.
				switch (Config.state) {
					case 27:
						StringTable.deleteItem(Config.defaultItem.index);
						break;
					case 29:
						StringTable.deleteItem(Config.selectedIndex);
						break;
					default:
						break;
				}

				Dialog.showInfo();
				break;
			case 29: {
				Integer index;
				// Codes 29 and 30 run the same step; a null index in the command data does
				// nothing.
				if ((index = (Integer) command.data) != null) {
					GameCommands.processIndex(index);
					Dialog.showInfo();
				}
				break;
			}
			case 30: {
				Integer index;
				if ((index = (Integer) command.data) != null) {
					GameCommands.processIndex(index);
					Dialog.showInfo();
				}
				break;
			}
			case 31: {
				ItemListScreen screen;
				(screen = new ItemListScreen()).showFriendsMenu(true);
				screen.showScreen(1, true);
				break;
			}
			case 32:
				(new MenuScreen()).showDialog(true);
				break;
			case 33:
				// Code 33 is the search button on the compose dialog of code 35; the text of that
				// dialog's first field is the prefix.
				if (Screen.activeDialog != null && Screen.activeDialog instanceof ListDialog && ((ListDialog) Screen.activeDialog).options.length > 0) {
					Hashtable buddyIds = BuddyScreen.buddyIds;
					String prefix = ((ListDialog) Screen.activeDialog).options[0].getText();
					if (buddyIds != null && buddyIds.size() > 0) {
						// Walks the values of buddyIds, which are names, and keeps those that
						// start with the prefix; an empty prefix keeps every name. For example,
						// prefix "ab" keeps "abc" but not "cab". At most 100 matches are kept.
						Enumeration names = buddyIds.elements();
						Vector matches = new Vector();
						int size = buddyIds.size();
						Image icon = ResourceImages.loadImage("/common.dat", 14);
						int found = 0;

						for (int i = 0; i < size && found < 100; ++i) {
							String name = (String) names.nextElement();
							if (name.startsWith(prefix) || prefix.equals("")) {
								MenuItem menuItem;
								(menuItem = new MenuItem()).itemId = 0;
								menuItem.label = name;
								menuItem.description = "";
								menuItem.pictureType = 1;
								menuItem.icon = icon;
								menuItem.picturePath = "";
								menuItem.iconPath = "";
								matches.addElement(menuItem);
								++found;
							}
						}

						if (matches.size() > 0) {
							// Shown only when something matched; picking an entry sends code 34.
							instance.showPagedList((byte) 0, -1, StringTable.get(311), matches, true, false, (Command2) null, new Command2(34, StringTable.get(10), instance), Command2.cancelCommand);
						}
					}
				}
				break;
			case 34: {
				Dialog dialog;
				// After the search list is dismissed, the code expects the compose dialog to be
				// active again, and it copies the chosen label into that dialog's first field.
				if ((dialog = Screen.activeDialog) != null) {
					Component component;
					if ((component = dialog.findFocus(true)) != null && component instanceof SlotView) {
						SlotView slot = (SlotView) component;
						dialog.dismiss();
						ListDialog listDialog;
						if (Screen.activeDialog != null && Screen.activeDialog instanceof ListDialog && (listDialog = (ListDialog) Screen.activeDialog).options != null && listDialog.options.length > 0) {
							listDialog.options[0].setText(((MenuItem) slot.model).label);
						}
					}
				}
				break;
			}
			case 35:
				// Builds the compose dialog: field 0 is the recipient, field 1 is the message, and
				// OK sends code 36. The first field's own command is replaced with code 33 so that
				// it can search buddies.
				Dialog.createMenu("Nhắn tin", new String[]{" Gửi tới : ", "Tin nhắn:"}, new int[]{0, 0}, new Command2(36, "", this), Command2.cancelCommand);
				if (Screen.activeDialog != null) {
					((ListDialog) Screen.activeDialog).options[0].command = new Command2(33, "T.kiếm", instance);
					if (Screen.activeDialog.rightCommand != null) {
						Screen.activeDialog.rightCommand.label = "Gửi";
					}
				}
				break;
			case 36:
				if (Screen.activeDialog != null && Screen.activeDialog instanceof ListDialog) {
					ListDialog dialog = (ListDialog) Screen.activeDialog;
					// Sends by recipient name, then pops the active dialog even when it was not a
					// ListDialog.
					StringTable.sendMessage(dialog.getOptionText(0), dialog.getOptionText(1));
				}

				app.core.Screen.current.popDialog(Screen.activeDialog);
				break;
			case 37:
				app.core.Screen.current.popDialog(Screen.activeDialog);
				// command.data holds the name set by confirmAddFriend.
				if (command.data != null) {
					String name = (String) command.data;
					Dialog.showInfo();
					StringTable.addFriend(name);
				}
				break;
			case 38: {
				Vector menu;
				(menu = new Vector()).addElement(new Command2(39, StringTable.get(24), instance));
				menu.addElement(new Command2(4, StringTable.get(62), instance));
				menu.addElement(new Command2(8, StringTable.get(231), instance));
				menu.addElement(new Command2(23, StringTable.get(294), instance));
				menu.addElement(new Command2(40, StringTable.get(555), instance));
				app.core.Screen.current.showMenu(menu, 0);
				break;
			}
			case 39: {
				Packet message = new Packet(122);

				try {
					message.dataOutput().writeByte(2);
					message.dataOutput().writeByte(7);
				} catch (Exception e) {
				}

				GameCommands.NetworkSender.send(message);
				message.release();
				Dialog.showInfo();
				break;
			}
			case 40:
				(new ChatScreen()).onHide();
				break;
			case 41:
				// active mirrors the lock state passed to GameCommands.setHomeLocked.
				active = false;
				GameCommands.setHomeLocked(false);
				break;
			case 42:
				active = true;
				GameCommands.setHomeLocked(true);
				break;
			case 43:
				if (Screen.activeDialog instanceof ItemMenu) {
					ItemMenu menu = (ItemMenu) Screen.activeDialog;

					try {
						// Places the item behind the focused slot. A missing focus or another
						// model type throws, the exception is swallowed, and nothing is placed.
						MenuItem menuItem = (MenuItem) ((SlotView) menu.findFocus(true)).model;
						GameCommands.placeItem(menu.itemIndex, menuItem.itemId);
						Dialog.showInfo();
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
		}

	}

	/**
	 * The record is a run of (int id, UTF name) pairs, read until the stream is empty. The cache
	 * is cleared only when the record holds data, so a missing or empty record leaves its entries
	 * in place. A read error stops the loop and keeps the pairs already read.
	 */
	public static void loadFriendCache(Hashtable cache) {
		try {
			if (cache == null) {
				cache = new Hashtable();
			}

			byte[] bytes;
			if ((bytes = GameCommands.loadRecord("cachedFriendListRMS")) != null && bytes.length != 0) {
				ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
				DataInputStream input;
				if ((input = new DataInputStream(byteStream)).available() > 0) {
					cache.clear();
				}

				while (input.available() > 0) {
					int id = input.readInt();
					String name = input.readUTF();
					cache.put(Integer.valueOf(id), name);
				}

			}
		} catch (Exception e) {
		}
	}

	public static void saveFriendCache(Hashtable cache) {
		try {
			if (cache == null && cache.isEmpty()) {
				return;
			}

			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(byteStream);
			// Writes each key and name in the layout that loadFriendCache reads.
			Enumeration keys = cache.keys();

			while (keys.hasMoreElements()) {
				Integer id = (Integer) keys.nextElement();
				String name = (String) cache.get(id);
				output.writeInt(id.intValue());
				output.writeUTF(name);
			}

			byte[] bytes;
			if ((bytes = byteStream.toByteArray()) != null && bytes.length > 0) {
				String storeName = "cachedFriendListRMS";

				// The old store is deleted first; a failure there, for example when none exists
				// yet, is ignored.
				try {
					RecordStore.deleteRecordStore(storeName);
				} catch (Exception e) {
				}

				GameCommands.saveRecord("cachedFriendListRMS", bytes);
			}
		} catch (Exception e) {
		}
	}

	public static void clearAllCaches() {
		Assets.releaseImages();
		WorldScene.clearObjects();
		Assets.releaseTiles();
		Assets.releaseFonts();
		Assets.releaseSprites();
		ShopScreen.reset();
		ItemListScreen.resetItems();
		ListScreen.releasePlaceholder();
		ChatScreen.messages.removeAllElements();
		Assets.clearCache();
	}

	/**
	 * Adds a name for any id above zero other than the player's own, and never overwrites an
	 * existing entry. At 500 entries the first key from the Hashtable enumeration is removed. That
	 * key is not necessarily the oldest, since Hashtable keeps no insertion order.
	 */
	public static void cacheEntry(Hashtable cache, int id, String name) {
		if (id > 0 && id != Config.profile.index) {
			if (cache == null) {
				cache = new Hashtable();
			} else if (cache.size() >= 500) {
				// Full: drop one entry to make room.
				cache.remove(cache.keys().nextElement());
			}

			if (cache.get(Integer.valueOf(id)) == null) {
				cache.put(Integer.valueOf(id), name);
			}

		}
	}

	public static void confirmAddFriend(String name) {
		// The name rides on the OK command's data; code 37 reads it back and adds the friend.
		Command2 okCommand = new Command2(37, StringTable.get(59), instance);
		okCommand.data = name;
		Dialog.showChoice(StringTable.get(58) + " " + name, okCommand, Command2.cancelCommand);
	}

	public static void showList(Vector items) {
		// Clears any open dialogs before showing the item list as a dialog.
		app.core.Screen.current.clearDialogs();
		ItemScreen screen = new ItemScreen((byte) 0);
		screen.setItems(items);
		screen.showDialog(true);
	}

	public static void showListWithTitle(String title, Vector items) {
		ShopScreen screen = new ShopScreen((byte) -1, (byte) 2, (byte) -1);
		screen.title = title;
		screen.setList(items);
		screen.showScreen(1, true);
	}

	public static void showSearchResults(Vector targets) {
		ShopScreen screen;
		// Reuses the current shop screen when it is the one shown, so that repeated results
		// refresh it in place; otherwise a new screen with its own title is made.
		if (app.core.Screen.current.name.equals("SHOP_SCREEN")) {
			screen = (ShopScreen) app.core.Screen.current;
		} else {
			(screen = new ShopScreen((byte) -1, (byte) 5, (byte) -1)).title = "Lôi đài";
		}

		screen.setList(targets);
		screen.showScreen(1, false);
	}

	public static void showMessagePrompt(int playerId, String name) {
		Dialog.createMenu(StringTable.get(65) + " (" + name + ")", new Command2(3, StringTable.get(66), instance), Command2.cancelCommand, 0);
		// The player id is boxed as an Integer on the OK command, and code 3 casts it back.
		Screen.activeDialog.command.data = playerId;
	}

	public static boolean pendingReload;

	/**
	 * This method and the next fix the persistence flags: a list form is neither persistent nor
	 * dismissable, while an id-based form is both. The other show methods copy their flag into
	 * both fields.
	 */
	public final void showMenuScreen(Vector items, byte type, String title, String[] labels, Command2 leftCommand, Command2 centerCommand, Command2 rightCommand) {
		DetailForm form;
		(form = new DetailForm(this, items, type, title, labels, leftCommand, centerCommand, rightCommand)).persistent = false;
		form.dismissable = false;
		form.showDialog(true);
	}

	public final void showMenuScreenWithId(int id, byte type, String title, String[] labels, Command2 leftCommand, Command2 centerCommand, Command2 rightCommand) {
		DetailForm form;
		(form = new DetailForm(this, id, type, title, labels, leftCommand, centerCommand, rightCommand)).persistent = true;
		form.dismissable = true;
		form.showDialog(true);
	}

	public final void showImageDialog(Image image, String title, String[] labels, Command2 leftCommand, Command2 centerCommand, Command2 rightCommand, boolean persistent) {
		DetailForm form;
		(form = new DetailForm(this, image, title, labels, leftCommand, centerCommand, rightCommand)).persistent = persistent;
		form.dismissable = persistent;
		form.showDialog(true);
	}

	public final void showDialog(String title, String text, String[] labels, Command2 leftCommand, Command2 centerCommand, Command2 rightCommand, boolean persistent) {
		DetailForm form;
		(form = new DetailForm(this, title, text, labels, leftCommand, centerCommand, rightCommand)).persistent = persistent;
		form.dismissable = persistent;
		form.showDialog(true);
	}

	/**
	 * A server alert: the title over the text, closed with the right key; a persistent alert is
	 * kept under later dialogs.
	 */
	public final void show(String title, String text, boolean persistent) {
		// showDialog gets no title: the alert title goes in its text slot, and the text becomes
		// its only label.
		showDialog(null, title, new String[]{text}, (Command2) null, (Command2) null, (Command2) null, persistent);
	}

	public final void showDataDialog(int id, String title, String[] labels, byte[] values, boolean persistent, Command2 leftCommand, Command2 centerCommand, Command2 rightCommand) {
		CheckListForm form;
		(form = new CheckListForm(this, id, title, labels, values, leftCommand, centerCommand, rightCommand)).persistent = persistent;
		form.dismissable = persistent;
		form.showDialog(true);
	}

	private String downloadUrl;

	public final void startDownload(String text, String url, boolean persistent) {
		// The URL is stored on the shared instance, which code 26 reads when the download button
		// is chosen. The dialog's persistence also decides whether it can be dismissed.
		instance.downloadUrl = url;
		Dialog.showWithButtons(text, new Command2(26, "Tải", this), (Command2) null, Command2.cancelCommand);
		Dialog dialog = Screen.activeDialog;
		dialog.persistent = persistent;
		dialog.dismissable = persistent;
	}

	public final void showPagedList(byte type, int selected, String title, Vector items, boolean persistent, boolean multiSelect, Command2 leftCommand, Command2 centerCommand, Command2 rightCommand) {
		// An empty list opens nothing.
		if (!items.isEmpty()) {
			ItemMenu menu;
			(menu = new ItemMenu(this, type, selected, title, items, multiSelect, leftCommand, centerCommand, rightCommand, (byte) 0)).persistent = persistent;
			menu.dismissable = persistent;
			menu.showDialog(true);
		}

	}

	public final void showTextForm(int id, String title, String text, String[] labels, boolean persistent, boolean editable) {
		DetailForm form;
		(form = new DetailForm(this, id, title, labels, text, editable)).persistent = persistent;
		form.dismissable = persistent;
		form.showDialog(true);
	}

	/**
	 * The LCDUI callback is empty; commands reach this class through handle.
	 */
	public final void commandAction(Command command, Displayable displayable) {
	}

	/**
	 * Runs the same steps as code 23.
	 */
	public static void closeAndRefresh() {
		GameCommands.updateFarm();
		Dialog.showInfo();
	}

	/**
	 * Set by codes 41 and 42 along with the home lock.
	 */
	public boolean active;
}
