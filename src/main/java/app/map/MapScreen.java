/*
 * Runs the shared public map screen. Each refresh pans the view toward a focus sprite, and
 * paintBackground then draws the scene: cloud slots, a moving cloud that leaves puff effects,
 * banner decor, player markers, battle info boxes and the HUD. Softkey commands open menus, leave
 * for the area select or home, list markers, and show or use a bag list. Markers, the effect pool,
 * panels, focusTarget and offlineMode are static, so they are shared by every instance and cleared
 * by resetMarkers. loadResources must run before addMarker, or new markers get a null image.
 */
package app.map;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.chat.ui.HudRenderer;
import app.chat.ui.ListScreen;
import app.effect.FloatingLabel;
import app.effect.StripeBackground;
import app.farm.GameCommands;
import app.farm.Point2D;
import app.farm.world.Assets;
import app.farm.world.CloudPicker;
import app.farm.world.Utils;
import app.farm.world.WorldScene;
import app.game.barn.Connection;
import app.game.sprite.PlayerSprite;
import app.game.sprite.ProfileScreen;
import app.game.sprite.SpeechBubble;
import app.game.sprite.ScreenController;
import app.game.sprite.TileHighlight;
import vn.me.network.Packet;
import app.shop.item.ShopItem;
import app.ui.MainController;
import app.ui.Config;
import app.ui.areaselect.ShopScreen;
import app.ui.areaselect.AreaSelectScreen;
import app.ui.item.ItemListScreen;
import app.ui.render.ImageItem;
import app.ui.render.ResourceImages;
import app.ui.render.Theme;
import app.ui2.Dialog;
import app.ui2.Screen;
import app.ui3.Command2;
import game.battle.BattleScreen;
import game.battle.SessionInfo;
import game.menu.MenuItem;
import game.menu.StringTable;

public final class MapScreen extends Screen {
	/**
	 * Used as this screen's name; onItemUsed compares the current screen's name with it before
	 * casting that screen to MapScreen.
	 */
	public static String PUBLIC_MAP_ID = "PUBLIC_MAP";

	/**
	 * Loaded once by the first constructor and then shared, because the constructor's null check
	 * skips reloading.
	 */
	private static Image[] backgroundImages;
	private static Image[] decorImages;

	private int cloudX;
	private int cloudY;
	private CloudPicker cloudRandom;
	/**
	 * Six slots, each holding an index into backgroundImages (or -1 when the slot is free), then
	 * an x and a y in map pixels.
	 */
	private short[][] cloudSlots = new short[6][3];

	/**
	 * Pan state per axis: refresh sets target and steps it, and paintBackground and getPanOffset
	 * read offset.
	 */
	private Point2D panX = new Point2D();
	private Point2D panY = new Point2D();

	/**
	 * Pool of seven effects. A timer of 0 marks a free slot, and 1 to 30 is the effect's age in
	 * ticks.
	 */
	private static short[][] effectPositions = new short[7][2];
	private static byte[] effectTimers = new byte[7];

	/**
	 * Slot 0 is kept for the local player and slots 1 to 7 for others, so at most seven remote
	 * markers exist.
	 */
	private static AvatarSprite[] markers = new AvatarSprite[8];

	public static OptionMenu[] panels = new OptionMenu[3];
	private static Command2 backCommand;
	private static Command2 menuCommand;

	public static TileHighlight focusTarget;
	public static boolean offlineMode = false;
	private static Image markerImage;

	/**
	 * Set by placeClouds: the moving cloud is hidden offline and in scene 33, and the banner is
	 * drawn only in scene 33.
	 */
	private boolean showClouds;
	private boolean showBanner;

	public static int mapWidth;
	public static int mapHeight;
	/**
	 * Checked by refresh while Config.state is 28. Once more than 20 seconds have passed since
	 * idleSince, the marker switches to its on image, once.
	 */
	public boolean idleTimerActive;
	public long idleSince;
	private long lastRefreshTime;
	/**
	 * Bag list from showBag. It is kept so it can be removed, re-added by reopenBag, or updated by
	 * onItemUsed.
	 */
	private ListScreen dialog;

	public MapScreen() {
		super(true);
		WorldScene.configureCanvas(this);
		initInputField();
		name = PUBLIC_MAP_ID;
		// Left softkey opens the main menu (code 0); right softkey asks to leave (code 1).
		menuCommand = new Command2(0, StringTable.getString(37), this);
		backCommand = new Command2(1, StringTable.getString(15), this);
		leftListener = menuCommand;
		rightListener = backCommand;
		if (backgroundImages == null) {
			backgroundImages = new Image[3];
			decorImages = new Image[2];
			ResourceImages.setResourcePath("/bg.dat");
			backgroundImages[0] = ResourceImages.getImage(46);
			backgroundImages[1] = ResourceImages.getImage(47);
			backgroundImages[2] = ResourceImages.getImage(48);
			decorImages[0] = ResourceImages.getImage(43);
			decorImages[1] = ResourceImages.getImage(54);
		}
		cloudRandom = new CloudPicker();
		// Starting the clock at construction makes the first refresh request wait a full minute.
		lastRefreshTime = System.currentTimeMillis();
	}

	public static void loadResources() {
		markerImage = ResourceImages.loadImage("/bg.dat", 43);
	}

	public static void resetMarkers() {
		for (int i = 0; i < 8; i++) {
			markers[i] = null;
		}
		ScreenController.selectedSprite = null;
		focusTarget = PlayerSprite.localPlayer;
		for (int i = 0; i < effectPositions.length; i++) {
			effectTimers[i] = 0;
		}
		WorldScene.clearObjects();
		// The marker image is dropped here, so loadResources must run again before addMarker
		// creates new markers.
		markerImage = null;
	}

	/**
	 * Example for an online slot: if nextRandom(60) returns 10, the slot's y is 339. Offline slots
	 * spread over a taller band that starts at 140.
	 */
	public final void placeClouds() {
		showClouds = !offlineMode && WorldScene.sceneId != 33;
		showBanner = WorldScene.sceneId == 33;
		if (showClouds) {
			cloudX = 800 + Utils.nextRandom(200);
			cloudY = 334 + Utils.nextRandom(35);
		}
		for (int i = 0; i < 6; i++) {
			// The picker's value is later used as an index into the three-entry backgroundImages
			// array.
			cloudSlots[i][0] = (short) cloudRandom.next();
			cloudSlots[i][1] = (short) Utils.nextRandom(WorldScene.mapPixelWidth);
			if (!offlineMode) {
				cloudSlots[i][2] = (short) (329 + Utils.nextRandom(60));
			} else {
				cloudSlots[i][2] = (short) (140 + Utils.nextRandom(214));
			}
		}
	}

	/**
	 * Registers this screen as current with its menu and a code 7 right command, and reopens the
	 * battle menu if a battle runs with its menu closed.
	 */
	public final void onHide() {
		ScreenController.currentScreen = this;
		ScreenController.leftCommand = menuCommand;
		ScreenController.rightCommand = new Command2(7, StringTable.getString(573), this);
		if (BattleScreen.active && !BattleScreen.menuOpen) {
			BattleScreen.showMenu();
		}
	}

	/**
	 * Always removes the bag first, then re-adds it only when the battle menu is open. The return
	 * value reports whether it was re-added.
	 */
	public final boolean reopenBag() {
		removeItem(dialog);
		if (BattleScreen.menuOpen && dialog != null) {
			addItem(dialog);
			return true;
		}
		return false;
	}

	public final void onTextEntered(String text) {
		ScreenController.submitText(text);
	}

	/**
	 * The event is an Object array whose first element is the chosen Command2. Codes 1 to 2 and 4
	 * to 5 are confirm-then-act pairs, and unknown codes go to the base class.
	 */
	public final void handle(Object event) {
		Command2 cmd = (Command2) ((Object[]) event)[0];
		switch (cmd.code) {
		case 0:
			Screen self = this;
			// During a battle the menu is shorter and has no code 4 entry for going home.
			if (BattleScreen.active) {
				Vector items = new Vector();
				items.addElement(new Command2(24, StringTable.getString(25), MainController.instance));
				items.addElement(new Command2(38, StringTable.getString(310), MainController.instance));
				items.addElement(new Command2(0, StringTable.getString(277), MainController.instance));
				items.addElement(new Command2(3, StringTable.getString(510), self));
				self.showMenu(items, 0);
				return;
			} else {
				Vector menuItems = new Vector();
				menuItems.addElement(new Command2(4, StringTable.getString(319), self));
				menuItems.addElement(new Command2(24, StringTable.getString(25), MainController.instance));
				menuItems.addElement(new Command2(31, StringTable.getString(23), MainController.instance));
				menuItems.addElement(new Command2(38, StringTable.getString(310), MainController.instance));
				menuItems.addElement(new Command2(0, StringTable.getString(277), MainController.instance));
				if (Config.isDefaultMode()) {
					menuItems.addElement(new Command2(3, StringTable.getString(510), self));
				} else {
					menuItems.addElement(new Command2(41, StringTable.getString(574), MainController.instance));
					menuItems.addElement(new Command2(42, StringTable.getString(575), MainController.instance));
				}
				self.showMenu(menuItems, 0);
				return;
			}
		case 1:
			Dialog.showChoice(StringTable.getString(86), new Command2(2, StringTable.getString(59), this),
					Command2.cancelCommand);
			return;
		case 2:
			// Offline markers are cleared before leaving. The world, shop and battle state are
			// then reset and assets reloaded, and panels are dropped before the collection hint
			// and the switch to the area select.
			Dialog.showDefaultMessage();
			if (offlineMode) {
				resetMarkers();
				offlineMode = false;
			}
			BattleScreen.active = false;
			Assets.unloadAll();
			GameCommands.leaveToAreaSelect(Config.selectedIndex, Config.profile.id);
			Config.state = 0;
			StripeBackground stripes = new StripeBackground();
			stripes.invalidate();
			Screen.tasks.addElement(stripes);
			WorldScene.resetState();
			ShopScreen.reset();
			Assets.loadAll();
			WorldScene.clearObjects();
			BattleScreen.unload();
			for (int i = 0; i < 3; i++) {
				panels[i] = null;
			}
			System.gc();
			WorldScene.resetScene();
			new AreaSelectScreen().show(0);
			return;
		case 3:
			// If both lists have entries, the player chooses between two lists. With only farm
			// objects it opens the unfiltered marker menu, with only scene objects the player
			// list, and with neither it does nothing.
			int objectCount = 0;
			if (WorldScene.farmObjects != null) {
				objectCount = WorldScene.farmObjects.size();
			}
			int sceneCount = 0;
			if (WorldScene.objects != null) {
				sceneCount = WorldScene.objects.size();
			}
			if (objectCount > 0 && sceneCount > 0) {
				Vector choices = new Vector();
				Image icon = ResourceImages.loadImage("/common.dat", 5);
				MenuItem menuItem = new MenuItem();
				menuItem.itemId = 0;
				menuItem.pictureType = 1;
				menuItem.label = StringTable.getString(550);
				menuItem.description = "";
				menuItem.icon = icon;
				choices.addElement(menuItem);
				menuItem = new MenuItem();
				menuItem.itemId = 1;
				menuItem.pictureType = 1;
				menuItem.label = StringTable.getString(551);
				menuItem.description = "";
				menuItem.icon = icon;
				choices.addElement(menuItem);
				MainController.instance.showPagedList((byte) 5, 1, StringTable.getString(510), choices, true,
						false, null, null, null);
				return;
			} else if (objectCount > 0) {
				showMarkerMenu(false, 0);
				return;
			} else {
				if (sceneCount > 0) {
					showMarkerList();
					return;
				}
				return;
			}
		case 4:
			Dialog.showChoice(StringTable.getString(325), new Command2(5, StringTable.getString(59), this),
					new Command2(6, Command2.cancelCommand.label, this));
			return;
		case 5:
			Dialog.showInfo();
			if (offlineMode) {
				resetMarkers();
				offlineMode = false;
			}
			GameCommands.openLobby(0);
			Config.setMode(0);
			GameCommands.openHome(Config.profile.id);
			return;
		case 6:
			app.core.Screen.current.popDialog(Screen.activeDialog);
			return;
		case 7:
			Vector subMenu = new Vector();
			subMenu.addElement(new Command2(40, StringTable.getString(555), MainController.instance));
			// The exit option appears only in default mode, with no session, and when
			// selectedIndex is outside -99999..-90000. For example, -95000 hides it and -100000
			// shows it.
			if (Config.isDefaultMode() && PlayerSprite.localPlayer.sessionInfo == null
					&& (Config.selectedIndex > -90000 || Config.selectedIndex < -99999)) {
				subMenu.addElement(new Command2(8, StringTable.getString(556), this));
			}
			subMenu.addElement(backCommand);
			showMenu(subMenu, 1);
			return;
		case 8:
			GameCommands.exitTo(-2);
			Dialog.showInfo();
			return;
		case 9:
			removeItem(dialog);
			return;
		case 10:
			if (dialog != null) {
				ShopItem shopItem = dialog.getSelectedData();
				if (shopItem != null) {
					String idStr = shopItem.key;
					// Request 108 carries bytes 19 and 12 and then the item key. A write error is
					// swallowed and the packet is still sent.
					Packet packet = new Packet(108);
					try {
						packet.openStream().writeByte(19);
						packet.openStream().writeByte(12);
						packet.openStream().writeUTF(idStr);
					} catch (Exception ex) {
					}
					GameCommands.NetworkSender.send(packet);
					packet.close();
				}
			}
			return;
		default:
			super.handle(event);
			return;
		case -6:
		case -5:
			ProfileScreen.handleKey(this, cmd.code);
		}
	}

	public final boolean keyPressed(int action, int key) {
		// Movement is checked only when the base screen did not consume the key.
		if (super.keyPressed(action, key)) {
			return true;
		}
		ScreenController.checkMove(action, key);
		return false;
	}

	public final void onPointerDrag(int x, int y) {
		super.onPointerDrag(x, y);
		ScreenController.dragAt(x, y);
	}

	public final void onPointerReleased(int x, int y) {
		super.onPointerReleased(x, y);
		ScreenController.releaseAll();
	}

	public final void onPointerPressed(int x, int y) {
		super.onPointerPressed(x, y);
		ScreenController.pressAt(x, y);
	}

	public final void paint() {
		// The screen is painted only while the world background layer is visible.
		if (WorldScene.bgLayerVisible) {
			super.paint();
		}
	}

	public final void onShow() {
		super.onShow();
		WorldScene.updateViewport();
	}

	/**
	 * Returns a new two-element array each call, so callers may keep it.
	 */
	public final int[] getPanOffset() {
		return new int[] { panX.offset, panY.offset };
	}

	public final void paintBackground() {
		// The canvas is moved into map coordinates for the effects and cloud slots, then moved
		// back before objects and the HUD are drawn, which use their own coordinates.
		try {
			WorldScene.fillLetterbox();
			WorldScene.setOffset(-panX.offset, -panY.offset);
			WorldScene.drawBackground();
			app.core.Screen.canvas.translate(WorldScene.offsetX, WorldScene.offsetY);
			// Offline, effects age every frame; online, every second frame.
			if (offlineMode) {
				drawEffects(0);
			} else {
				drawEffects(2);
			}
			int i;
			for (i = 0; i < 6; i++) {
				if (cloudSlots[i][0] != -1) {
					// The y is bobbed by one pixel: + binds tighter than >>, so x 100 and y 340
					// give 440 >> 4 = 27, then 27 % 2 = 1, one pixel lower.
					app.core.Screen.canvas.drawImage(backgroundImages[cloudSlots[i][0]], cloudSlots[i][1],
							cloudSlots[i][2] + (cloudSlots[i][1] + cloudSlots[i][2] >> 4) % 2, 33);
				}
			}
			if (showBanner) {
				app.core.Screen.canvas.drawImage(decorImages[1], 394, 308, 33);
				app.core.Screen.canvas.drawImage(decorImages[1], 394, 336, 33);
				app.core.Screen.canvas.drawImage(decorImages[0], 475, 312, 33);
				app.core.Screen.canvas.drawImage(decorImages[0], 468, 331, 33);
			}
			if (showClouds) {
				// The moving cloud drifts one pixel left every second frame and respawns past the
				// right edge once x drops below -40.
				if (app.core.Screen.frameCounter % 2 == 0) {
					cloudX--;
					if (cloudX < -40) {
						cloudX = 800 + Utils.nextRandom(300);
						cloudY = 334 + Utils.nextRandom(35);
					}
				}
				if (cloudX < 810) {
					// The bob flips every 32 frames. Every 14th frame a puff is added 29 pixels
					// left and 7 up from the cloud.
					app.core.Screen.canvas.drawImage(decorImages[0], cloudX, cloudY + (app.core.Screen.frameCounter >> 5) % 2, 40);
					if (app.core.Screen.frameCounter % 14 == 0) {
						addEffect((short) (cloudX - 29), (short) (cloudY - 7));
					}
				}
			}
			// Cloud slots move one pixel left every fourth frame. Below -10 a slot is freed, and a
			// new one is placed past the map's right edge.
			if (app.core.Screen.frameCounter % 4 == 0) {
				for (i = 0; i < 6; i++) {
					if (cloudSlots[i][0] != -1) {
						cloudSlots[i][1] = (short) (cloudSlots[i][1] - 1);
						if (cloudSlots[i][1] < -10) {
							cloudSlots[i][0] = -1;
							// Respawn into the first free slot, off the right edge of the map
							int slot = 0;
							// Slot i was just freed, so the search from 0 always stops at or
							// before i.
							while (i < 6) {
								if (cloudSlots[slot][0] == -1) {
									cloudSlots[slot][0] = (short) cloudRandom.next();
									cloudSlots[slot][1] = (short) (WorldScene.mapPixelWidth + Utils.nextRandom(20));
									if (!offlineMode) {
										cloudSlots[slot][2] = (short) (329 + Utils.nextRandom(60));
									} else {
										cloudSlots[slot][2] = (short) (140 + Utils.nextRandom(214));
									}
									break;
								}
								slot++;
							}
						}
					}
				}
			}
			app.core.Screen.canvas.translate(-WorldScene.offsetX, -WorldScene.offsetY);
			BattleScreen.drawEffects();
			WorldScene.drawObjects();
			ScreenController.updateSprites();
			if (BattleScreen.active) {
				// Java's remainder keeps the dividend's sign. For -90005, % 10000 gives -5, minus
				// 1 gives -6, and negation gives "Kv.6".
				String levelStr = "Kv." + -(Config.selectedIndex % 10000 - 1);
				int w = Assets.TextDrawer.textWidth(levelStr) + (Theme.iconMargin << 1);
				SpeechBubble.drawBox(255, app.core.Screen.width - w, 19, w, Assets.TextDrawer.lineHeight() + 2);
				Assets.TextDrawer.drawText(app.core.Screen.canvas, levelStr, app.core.Screen.width - Theme.iconMargin, 19, 24);
				// The bet box sits centered just above the bottom item bar and shows only when a
				// bet is set and the battle menu is closed.
				if (BattleScreen.roomBet >= 0 && !BattleScreen.menuOpen) {
					String coinStr = "C: " + BattleScreen.roomBet + "$";
					int cw = Assets.TextDrawer.textWidth(coinStr) + (Theme.iconMargin << 1);
					int cy = app.core.Screen.height - Theme.itemHeight - Assets.TextDrawer.lineHeight() - 4;
					SpeechBubble.drawBox(255, app.core.Screen.centerX - (cw >> 1), cy, cw, Assets.TextDrawer.lineHeight() + 2);
					Assets.TextDrawer.drawText(app.core.Screen.canvas, coinStr, app.core.Screen.centerX, cy, 17);
				}
				BattleScreen.render();
			}
			HudRenderer.drawStatus(Config.profile, true);
			if (!BattleScreen.active) {
				ItemListScreen.drawOverlay();
			}
			WorldScene.drawWarningIcon();
		} catch (Exception ex) {
			return;
		}
	}

	private static void drawEffects(int interval) {
		// Interval 0 means age every frame; otherwise ages only on frames divisible by the
		// interval.
		boolean advance = interval == 0 || app.core.Screen.frameCounter % interval == 0;
		for (int i = 0; i < effectPositions.length; i++) {
			if (effectTimers[i] > 0) {
				int frame;
				// A timer t shows frame t / 3 for frames 1 to 8. For example, t = 7 draws
				// effectFrames[1]. Timers 1 to 2 and 27 to 30 draw nothing.
				if ((frame = effectTimers[i] / 3) > 0) {
					if (frame < 9) {
						app.core.Screen.canvas.drawImage(SessionInfo.effectFrames[frame - 1], effectPositions[i][0],
								effectPositions[i][1], 3);
					}
				}
				if (advance) {
					effectTimers[i]++;
					// Past 30 the slot is freed for addEffect.
					if (effectTimers[i] > 30) {
						effectTimers[i] = 0;
					}
				}
			}
		}
	}

	public static void addEffect(short x, short y) {
		// Takes the first free slot; when all seven are busy, the effect is dropped.
		for (int i = 0; i < effectPositions.length; i++) {
			if (effectTimers[i] == 0) {
				effectTimers[i] = 1;
				effectPositions[i][0] = x;
				effectPositions[i][1] = y;
				return;
			}
		}
	}

	public final void refresh() {
		super.refresh();
		BattleScreen.updateEffects();
		PlayerSprite.localPlayer.moving = false;
		ScreenController.refreshSlots();
		MapScreen self = this;
		// Centers focusTarget on screen, clamped to the map. For example, a focus x of 100 with
		// centerX 120 gives -20, which clamps to 0. The y target is shifted up a further 45
		// pixels.
		panX.target = Utils.clamp(focusTarget.originX - app.core.Screen.centerX, 0,
				WorldScene.mapPixelWidth - app.core.Screen.width);
		panY.target = Utils.clamp(focusTarget.originY - app.core.Screen.centerY - 45, 0,
				WorldScene.mapPixelHeight - app.core.Screen.height);
		panX.step();
		panY.step();
		WorldScene.updateObjects();
		Assets.updateAssets();
		if (Config.state == 28) {
			long now;
			// Send a refresh request at most once a minute
			if ((now = System.currentTimeMillis()) - lastRefreshTime >= 60000L) {
				lastRefreshTime = now;
				int profileId = Config.selectedIndex;
				// Request 108 carries bytes 4 and 8 and then selectedIndex as an int.
				Packet packet = new Packet(108);
				try {
					packet.openStream().writeByte(4);
					packet.openStream().writeByte(8);
					packet.openStream().writeInt(profileId);
				} catch (Exception ex) {
				}
				GameCommands.NetworkSender.send(packet);
				packet.close();
			}
			if (self.idleTimerActive && now - self.idleSince > 20000L) {
				self.idleTimerActive = false;
				refreshMarkerState(true);
			}
		}
	}

	/**
	 * Scans from the end and stops at the highest-index object of kind 6. The second kind check
	 * covers a scan that ends without a match.
	 */
	public static void refreshMarkerState(boolean on) {
		TileHighlight target = null;
		int i = WorldScene.objects.size();
		while (--i >= 0) {
			target = (TileHighlight) WorldScene.objects.elementAt(i);
			if (target.kind == 6) {
				break;
			}
		}
		if (target != null && target.kind == 6) {
			if (on) {
				target.image = Assets.markerOnImage;
			} else {
				target.image = Assets.markerOffImage;
			}
		}
	}

	/**
	 * Builds the list while holding Connection.lock. Filter 0 takes farm objects of every kind,
	 * and isAll skips farm objects and lists only remote-group entries. Entries are numbered from
	 * 1 in reverse list order.
	 */
	public static void showMarkerMenu(boolean isAll, int filter) {
		if (WorldScene.farmObjects == null) {
			return;
		}
		synchronized (Connection.lock) {
			Vector vector = new Vector();
			int idx = 1;
			Connection conn;
			Image icon;
			ImageItem item;
			if (!isAll) {
				for (int i = WorldScene.farmObjects.size(); --i >= 0;) {
					conn = (Connection) WorldScene.farmObjects.elementAt(i);
					if (conn.kind() != filter && filter != 0) {
						continue;
					}
					icon = Connection.buildIcon(conn.kind(), conn.item.kind, conn.item.style);
					MenuItem entry = new MenuItem();
					entry.name = conn.item.hint;
					entry.label = conn.item.label + " (" + idx++ + ")";
					entry.description = conn.item.subtitle;
					entry.icon = icon;
					entry.pictureType = 1;
					vector.addElement(entry);
				}
			}
			if (WorldScene.remoteGroup != null && WorldScene.remoteGroup.connections != null) {
				for (int i = WorldScene.remoteGroup.connections.size(); --i >= 0;) {
					item = ((Connection) WorldScene.remoteGroup.connections.elementAt(i)).item;
					MenuItem entry = new MenuItem();
					entry.name = item.hint;
					entry.label = item.label + " (" + idx++ + ")";
					entry.description = item.subtitle;
					entry.icon = Assets.defaultIcon;
					entry.pictureType = 1;
					vector.addElement(entry);
				}
			}
			// The default title is used for filter 0 or any filter other than 1 to 3.
			String title = StringTable.getString(576);
			if (isAll) {
				title = StringTable.getString(577);
			} else {
				switch (filter) {
				case 1:
					title = StringTable.getString(563);
					break;
				case 2:
					title = StringTable.getString(564);
					break;
				case 3:
					title = StringTable.getString(565);
				}
			}
			MainController.instance.showPagedList((byte) 6, 1, title, vector, true, false, null, null, null);
		}
	}

	/**
	 * Collects kind 1 players with a positive id and, offline, the players behind avatar markers,
	 * in reverse scene order.
	 */
	public static void showMarkerList() {
		if (WorldScene.objects.isEmpty()) {
			return;
		}
		Vector players = new Vector();
		for (int i = WorldScene.objects.size(); --i >= 0;) {
			TileHighlight obj = (TileHighlight) WorldScene.objects.elementAt(i);
			if (obj.kind == 1) {
				if (((PlayerSprite) obj).playerId > 0) {
					players.addElement(obj);
				}
			} else if (offlineMode && obj instanceof AvatarSprite) {
				players.addElement(((AvatarSprite) obj).target);
			}
		}
		int count;
		if ((count = players.size()) > 0) {
			String[] names = new String[count];
			for (int i = 0; i < count; i++) {
				names[i] = ((PlayerSprite) players.elementAt(i)).name;
			}
			MainController.instance.showDialog("",
					StringTable.getString(509) + " " + -1 * Config.selectedIndex % 10000, names, null, null,
					null, false);
		}
	}

	public static void addMarker(PlayerSprite player) {
		// The origin is randomized even when no free slot is left and no marker is added.
		player.originX = 120 + Utils.nextRandom(720);
		player.originY = 150 + Utils.nextRandom(130);
		if (player.isLocal) {
			// The local player's marker becomes the pan focus and the selected sprite.
			markers[0] = new AvatarSprite(markerImage);
			markers[0].target = player;
			PlayerSprite.localPlayer = player;
			focusTarget = markers[0];
			ScreenController.selectedSprite = markers[0];
			WorldScene.objects.addElement(markers[0]);
		} else {
			for (int i = 1; i < 8; i++) {
				if (markers[i] == null) {
					markers[i] = new AvatarSprite(markerImage);
					markers[i].target = player;
					WorldScene.objects.addElement(markers[i]);
					break;
				}
			}
		}
	}

	/**
	 * Removes only the first matching marker. Clearing target lets the player object be released
	 * with it.
	 */
	public static void removeMarker(int playerId) {
		for (int i = 0; i < 8; i++) {
			if (markers[i] != null && markers[i].target.playerId == playerId) {
				WorldScene.objects.removeElement(markers[i]);
				markers[i].target = null;
				markers[i] = null;
				return;
			}
		}
	}

	/**
	 * Returns the player behind the marker, not the marker itself.
	 */
	public static PlayerSprite findMarker(int playerId) {
		for (int i = 0; i < 8; i++) {
			if (markers[i] != null && markers[i].target.playerId == playerId) {
				return markers[i].target;
			}
		}
		return null;
	}

	public final void showBag(Vector items) {
		removeItem(dialog);
		Command2 closeCmd = new Command2(9, "Đóng", this);
		dialog = new ListScreen(null, null, closeCmd);
		// The list spans the screen width minus margins, 40 pixels high, with its top 80 pixels
		// above the bottom. Use sends code 10 and close sends code 9.
		dialog.setBounds(Theme.iconMargin, app.core.Screen.height - 80, app.core.Screen.width - (Theme.iconMargin << 1), 40);
		dialog.setItems((byte) 2, items, null, null, new Command2(10, "Sử dụng", this), closeCmd);
		addItem(dialog);
	}

	/**
	 * Acts only while a bag is open. Only the local player's bag loses the used item.
	 */
	public final void onItemUsed(int playerId, String itemKey, int effect) {
		if (dialog != null) {
			if (playerId == PlayerSprite.localPlayer.playerId) {
				dialog.removeItem(itemKey);
			}
			if (effect == 32) {
				TileHighlight target;
				if ((target = WorldScene.findPlayerById(playerId)) != null) {
					// The pan offset is applied only when the current screen is the public map;
					// otherwise map and screen coordinates are treated as equal.
					int[] offset = new int[] { 0, 0 };
					if (app.core.Screen.current.name.equals(PUBLIC_MAP_ID)) {
						offset = ((MapScreen) app.core.Screen.current).getPanOffset();
					}
					// Centers the backdrop image on the target's screen position as a blinking
					// label that does not rise.
					FloatingLabel label = new FloatingLabel(
							target.originX - offset[0] - (BattleScreen.backdrop.getWidth() >> 1),
							target.originY - offset[1] - (BattleScreen.backdrop.getHeight() >> 1),
							BattleScreen.backdrop);
					label.invalidate();
					label.blinking = true;
					label.rising = false;
					BattleScreen.addEffect(label);
				}
				// For the local player's own use, the bag and any overlay are closed after the
				// label is added.
				if (playerId == PlayerSprite.localPlayer.playerId) {
					removeItem(dialog);
					ScreenController.closeOverlay();
				}
			}
		}
	}
}
