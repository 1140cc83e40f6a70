/*
 * Models one on-screen character on an isometric board: its position, facing, equipped ShopItems,
 * chat bubble, emote overlay and timed action pose, and how each is painted every frame. An avatar
 * with profileType 0 is drawn as layered item images over a shared body picture and moves along
 * paths. An avatar with a nonzero profileType is drawn from five preloaded frames and roams on its
 * own between anchor points through updateAi. update and updateState drive the per-frame logic:
 * the local avatar samples its position into a shared static trail and periodically sends it with
 * GameActions.sendTrail, while the other avatars walk their received path through stepTowardTarget
 * and advancePath. loadImages must run before any drawing or default-item creation, because both
 * read the static image arrays it fills.
 */
package app.game.avatar;

import game.platform.IImage;

import java.util.Random;
import java.util.Vector;

import app.battle.Aimer;
import app.battle.BattleController;
import app.battle.Launcher;
import app.board.GameActions;
import app.event.core.EventHandler;
import app.event.core.Formatter;
import app.event.core.MathUtil;
import app.event.dialog.MessageBox;
import app.ui.HudPainter;
import app.shop.item.ShopItem;
import app.ui.popup.GameState;
import app.ui.action.GameContext;
import vn.me.core.BaseCanvas;
import vn.me.net.Packet;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.geom.Point;
import vn.me.paint.ImageLoader;
import vn.me.ui2.widget.AnimatedIcon;

/**
 * Per-avatar state lives in instance fields. The trail, the drawing scratch values, the images and
 * targetCell are static, so every avatar shares them.
 */
public final class Avatar extends IsoTile {
	/**
	 * Waypoints for wander, indexed by cell number. linkPairs connects these indices.
	 */
	public static final short[][] spotCoords = {
		{ 65, 125 }, // 0
		{ 65, 157 }, // 1
		{ 65, 188 }, // 2
		{ 65, 223 }, // 3
		{ 95, 260 }, // 4
		{ 138, 260 }, // 5
		{ 179, 260 }, // 6
		{ 222, 260 }, // 7
		{ 252, 223 }, // 8
		{ 252, 188 }, // 9
		{ 252, 157 }, // 10
		{ 252, 125 }, // 11
		{ 222, 104 }, // 12
		{ 179, 104 }, // 13
		{ 138, 104 }, // 14
		{ 95, 104 }  // 15
	};
	/**
	 * Undirected edges between spotCoords indices. wander picks uniformly among the rows that
	 * touch targetCell, so a pair listed twice, as the first four are, is chosen twice as often.
	 */
	private static short[][] linkPairs = {
		{ 0, 15 }, { 3, 4 }, { 7, 8 }, { 11, 12 }, { 0, 15 }, { 3, 4 }, { 7, 8 }, { 11, 12 }, { 0, 1 }, { 0, 2 }, { 0, 3 }, { 1, 2 }, { 1, 3 }, { 2, 3 }, { 4, 5 }, { 4, 6 }, { 4, 7 }, { 5, 6 }, { 5, 7 }, { 6, 7 }, { 8, 9 }, { 8, 10 }, { 8, 11 }, { 9, 10 }, { 9, 11 }, { 10, 11 }, { 12, 13 }, { 12, 14 }, { 12, 15 }, { 13, 14 }, { 13, 15 }, { 14, 15 }
	};
	/**
	 * Two sets of eight roaming points, selected by tier. The inner index is the cell number used
	 * by edgePairs and currentCell.
	 */
	public static final short[][][] anchorPoints = {
		{ { 133, 122 }, { 211, 92 }, { 394, 93 }, { 536, 133 }, { 546, 176 }, { 413, 186 }, { 218, 187 }, { 89, 159 } },
		{ { 153, 161 }, { 234, 154 }, { 346, 156 }, { 517, 155 }, { 578, 181 }, { 415, 187 }, { 219, 200 }, { 74, 179 } }
	};
	/**
	 * Edges among anchor cells 0–7. Every cell from 0 to 7 appears in at least one pair, so
	 * updateAi's candidate list is never empty while currentCell stays in that range.
	 */
	private static short[][] edgePairs = {
		{ 0, 1 }, { 0, 2 }, { 0, 3 }, { 1, 2 }, { 1, 3 }, { 2, 3 }, { 3, 4 }, { 4, 5 }, { 4, 6 }, { 4, 7 }, { 5, 6 }, { 5, 7 }, { 6, 7 }, { 7, 0 }
	};
	/**
	 * Shared by every avatar that calls wander, so their walks continue from the same cell.
	 */
	public static int targetCell = 0;
	/**
	 * Static like targetCell, so wander retargets at most once per delay across all avatars.
	 */
	private static long lastRetargetTime;
	private static int retargetDelay = 2000 + MathUtil.nextRandom(5000);
	/**
	 * Per-avatar timer for updateAi. The first pick happens once moveDelay has passed since
	 * lastMoveTime, which starts at zero, so it fires on the first update.
	 */
	private long lastMoveTime;
	private int moveDelay = 4000 + MathUtil.nextRandom(7000);
	/**
	 * Index into anchorPoints[tier]. It must stay 0–7 to match edgePairs.
	 */
	public int currentCell;
	/**
	 * While paused, setPaused keeps the previous moving flag in savedMoving and restores it on
	 * resume.
	 */
	private boolean paused = false;
	private boolean savedMoving;
	public byte phase;
	/**
	 * Filled by loadImages and indexed [side][facing], where facing 1 is the horizontally flipped
	 * copy. createItem reads these for the default items.
	 */
	private static IImage[][] itemFrameImagesA = new IImage[2][2];
	private static IImage[][] itemFrameImagesB = new IImage[2][2];
	private static IImage[] bannerImages = new IImage[2];
	private static IImage[] badgeImages = new IImage[2];
	private static IImage[] bodyImages = new IImage[2];
	private static IImage[] accessoryImages = new IImage[2];
	private static IImage pedestalImage;
	public static IImage[] nameIcons;
	/**
	 * Emote frames for this avatar, indexed [frame][facing]. Frame 1 stays null for single-frame
	 * emotes, and drawSlot uses that to decide whether to animate.
	 */
	private IImage[][] overlayImages = new IImage[2][2];
	public static IImage[][] emoteImages;
	/**
	 * Only allocated when profileType is nonzero: five frames, each with an unflipped and a
	 * flipped copy.
	 */
	private IImage[][] profileImages;
	/**
	 * Selects which anchorPoints set updateAi roams over, 0 or 1.
	 */
	public int tier = 0;
	/**
	 * Rows follow profileType - 1. Each holds five frames of {x, y, width}, and width is needed to
	 * mirror: 67 - width - x.
	 */
	private static short[][][] spriteOffsets = {
		{ { 17, 63, 28 }, { 23, 78, 20 }, { 22, 78, 23 }, { 9, 19, 46 }, { 9, 0, 46 } },
		{ { 18, 60, 29 }, { 22, 79, 24 }, { 22, 79, 23 }, { 11, 23, 42 }, { 11, -1, 42 } },
		{ { 17, 61, 31 }, { 24, 79, 19 }, { 23, 79, 22 }, { 12, 17, 42 }, { 12, 1, 42 } },
		{ { 2, 16, 64 }, { 18, 84, 26 }, { 16, 84, 28 }, { 19, 17, 25 }, { 19, 2, 25 } }
	};
	/**
	 * Indexed by emoteType - 1, then by frame, each entry {x, y, width}. The rows with two entries
	 * belong to the emotes that setEmote gives a second frame (1, 2, 3, 4, 11, 13).
	 */
	private static short[][][] slotOffsets = {
		{ { 26, 42, 22 }, { 24, 42, 24 } },
		{ { 22, 5, 27 }, { 0, 20, 67 } },
		{ { 23, 43, 26 }, { 23, 43, 26 } },
		{ { 9, 0, 47 }, { 23, 42, 26 } },
		{ { 21, 42, 28 } },
		{ { 24, 43, 25 } },
		{ { 25, 41, 23 } },
		{ { 23, 44, 26 } },
		{ { 23, 44, 26 } },
		{ { 26, 41, 23 } },
		{ { 23, 40, 27 }, { 23, 40, 27 } },
		{ { 25, 45, 24 } },
		{ { 26, 43, 35 }, { 26, 42, 36 } },
		{ { 21, 40, 30 } }
	};
	/**
	 * Destination of the body image inside the 67-pixel-wide local drawing box used by drawItems.
	 */
	private static int bodyX = 13;
	private static int bodyY = 27;
	/**
	 * Destination x for each regionBounds row. Rows 1 and 2 alternate while walking.
	 */
	private static int[] sideX = {
		0,
		25,
		23
	};
	private static int sideY = 71;
	/**
	 * Source rectangles {x, y, w, h} within the 40-pixel-wide body image. Row 0 is always drawn.
	 * Rows 1 and 2 lie below it, starting at y 51, and are swapped per walk frame.
	 */
	private static byte[][] regionBounds = {
		{ 0, 0, 40, 51 },
		{ 22, 51, 18, 20 },
		{ 0, 51, 22, 20 }
	};
	/**
	 * Single body rectangle drawn under an action pose.
	 */
	private static byte[] regionBox = {
		0,
		0,
		40,
		35
	};
	/**
	 * Indexed [actionState - 1][frame]. startAction copies one row into currentPose.
	 */
	private static IImage[][] poseImages;
	private static IImage titleImage;
	public static IImage timerIcon;
	private static IImage markerImage;
	private IImage[] currentPose = new IImage[2];
	/**
	 * Indexed [actionState - 1][frame]. Each holds {pose x, pose y, shift x, shift y}; the shift
	 * moves the body and items underneath the pose.
	 */
	private static byte[][][] poseRegions = {
		{ { 16, 58, 0, 2 }, { 20, 43, 0, 0 } },
		{ { -2, 60, 0, 0 }, { -2, 46, 0, 0 } }
	};
	/**
	 * Scratch values shared by the static draw helpers. They are overwritten for each item, so
	 * drawing one avatar must finish before the next begins.
	 */
	private static int drawX;
	private static int drawY;
	private static int drawWidth;
	private static int drawHeight;
	private static int splitWidth;
	private static int splitX;
	private static int splitSpan;
	/**
	 * A random non-negative offset added to gameTick so that avatars spawned together animate out
	 * of step.
	 */
	private int phaseOffset;
	public long spawnTime;
	/**
	 * 1 draws unflipped images facing right. -1 draws mirrored images.
	 */
	public int direction = 1;
	public boolean moving;
	public boolean local = false;
	public int id;
	public String displayName = "";
	private String pendingName = "";
	public byte side;
	public int variant;
	/**
	 * The ShopItems worn, kept sorted by defense and padded with default types by
	 * ensureDefaultItems.
	 */
	public Vector items = new Vector();
	/**
	 * Static, so only one avatar, the local one, can record positions into it at a time.
	 */
	private static Vector trail = new Vector();
	public boolean visible = true;
	/**
	 * Waypoints as {x, y}. pathIndex -1 means the next advancePath call targets path[0].
	 */
	public short[][] path;
	/**
	 * The end point and facing of the last sent trail. flushTrail compares against them to skip
	 * duplicate sends.
	 */
	private int lastDirection;
	public int targetDirection;
	private int lastPathX;
	private int lastPathY;
	private boolean recordingTrail = false;
	/**
	 * Milliseconds between trail flushes while the local avatar is recording.
	 */
	private static int trailInterval = 2000;
	/**
	 * Chat bubble lifetime in updateState. updateAi uses its own 4000 ms limit.
	 */
	private static int bubbleTimeout = 8000;
	public int pathIndex = 0;
	/**
	 * A target of (0, 0) means no target, so stepTowardTarget asks advancePath for the next
	 * waypoint.
	 */
	public int targetX;
	public int targetY;
	private long bubbleStart;
	private Tooltip chatBubble;
	private int emoteType;
	private long emoteStart;
	/**
	 * 0 means no action. 1 and 2 select a poseImages row and time out after 45000 ms in
	 * updateState.
	 */
	private int actionState;
	private long actionStart;
	public static Avatar localAvatar;
	public int profileType;
	private boolean hidden = false;
	/**
	 * Static flag for the one-time position send that updateState makes 10 seconds after the local
	 * avatar spawns.
	 */
	public static boolean syncSent = false;
	public boolean hasTitle;
	public Launcher effect;
	public Aimer behavior;
	/**
	 * Set by drawItems when an item of type 10 with a loaded image is present. Cleared by
	 * drawRearItems when none is found. draw picks its branch from this flag.
	 */
	private boolean useCustomDraw = false;
	public boolean inBattle = false;
	public int shield;
	public int energy;
	/**
	 * Used only as the full value for the energy bar. setEnergy does not clamp to it.
	 */
	public int maxEnergy = 1000;
	public int stamina;
	public int maxStamina = 1000;
	private long lastSampleTime;

	/**
	 * id decides whether this is the local avatar. A nonzero profileType loads five frames from
	 * "/profile.dat" and derives their mirrored copies.
	 */
	public Avatar(final int id, final int profileType) {
		super((byte)1, 160, 200, -27, -15, 54, 27, (IImage)null);
		this.id = id;
		// The avatar counts as local when its id equals GameState.serverInfo.baseUrl.
		this.local = (id == GameState.serverInfo.baseUrl);
		// The generator is seeded with time plus id, and abs keeps the phase non-negative for the
		// modulo frame choices in draw.
		this.phaseOffset = MathUtil.abs(new Random(System.currentTimeMillis() + id).nextInt());
		this.spawnTime = System.currentTimeMillis();
		this.emoteType = 0;
		this.profileType = profileType;
		if (profileType != 0) {
			this.profileImages = new IImage[5][2];
			// The asset path has to be set before loadImage, which reads indices from that pack.
			ImageLoader.setAssetPath("/profile.dat");
			switch (profileType) {
				case 1: {
					this.profileImages[0][0] = ImageLoader.loadImage(69);
					this.profileImages[1][0] = ImageLoader.loadImage(70);
					this.profileImages[2][0] = ImageLoader.loadImage(71);
					this.profileImages[3][0] = ImageLoader.loadImage(72);
					this.profileImages[4][0] = ImageLoader.loadImage(73);
					break;
				}
				case 2: {
					this.profileImages[0][0] = ImageLoader.loadImage(74);
					this.profileImages[1][0] = ImageLoader.loadImage(75);
					this.profileImages[2][0] = ImageLoader.loadImage(76);
					this.profileImages[3][0] = ImageLoader.loadImage(77);
					this.profileImages[4][0] = ImageLoader.loadImage(78);
					break;
				}
				case 3: {
					this.profileImages[0][0] = ImageLoader.loadImage(79);
					this.profileImages[1][0] = ImageLoader.loadImage(80);
					this.profileImages[2][0] = ImageLoader.loadImage(81);
					this.profileImages[3][0] = ImageLoader.loadImage(82);
					this.profileImages[4][0] = ImageLoader.loadImage(83);
					break;
				}
				case 4: {
					this.profileImages[0][0] = ImageLoader.loadImage(84);
					this.profileImages[1][0] = ImageLoader.loadImage(85);
					this.profileImages[2][0] = ImageLoader.loadImage(86);
					this.profileImages[3][0] = ImageLoader.loadImage(87);
					this.profileImages[4][0] = ImageLoader.loadImage(88);
					break;
				}
			}
			// Builds the facing -1 frames once here, so draw only picks an index.
			for (int frame = 0; frame < 5; ++frame) {
				this.profileImages[frame][1] = MathUtil.flipHorizontal(this.profileImages[frame][0]);
			}
		}
	}

	/**
	 * Keeps the static reference and the GameContext reference pointing at the same avatar.
	 */
	public static void setLocalAvatar(final Avatar avatar) {
		Avatar.localAvatar = avatar;
		GameContext.currentAvatar = avatar;
	}

	/**
	 * Restarts the bubble timer on every call and reuses one Tooltip, so a new line replaces the
	 * previous text.
	 */
	public final void showBubble(final String text) {
		this.bubbleStart = System.currentTimeMillis();
		if (this.chatBubble == null) {
			this.chatBubble = new Tooltip();
		}
		this.chatBubble.measure(text);
	}

	/**
	 * Positive 2 or 3 pauses the avatar and starts action 2 or 3's pose. The matching negative
	 * value resumes it and ends the action. 1 attaches the first name icon. Whatever the type, a
	 * MessageBox is created, displayed and queued in MenuScreen.messages.
	 */
	public final void showMessage(final int type, final String text) {
		IImage icon = null;
		switch (type) {
			case -3:
			case 3: {
				// Both signs share one case, and the sign chooses between starting and ending the
				// action.
				if (type > 0) {
					this.setPaused(true);
					this.startAction(1);
					break;
				}
				this.setPaused(false);
				this.endAction();
				break;
			}
			case -2:
			case 2: {
				if (type > 0) {
					this.setPaused(true);
					this.startAction(2);
					break;
				}
				this.setPaused(false);
				this.endAction();
				break;
			}
			case 1: {
				// If nameIcons has not been loaded yet, the exception is swallowed and the box
				// shows no icon.
				try {
					icon = Avatar.nameIcons[0];
					break;
				}
				catch (Exception e) {
					break;
				}
			}
		}
		final MessageBox message = new MessageBox(this, text, icon, (AnimatedIcon)null);
		message.display();
		MenuScreen.messages.addElement(message);
	}

	/**
	 * Loads emote frames for emoteType from "/profile.dat". An unknown type keeps the blank image
	 * as frame 0 with no second frame. When broadcast is set on the local avatar, packet 108 is
	 * sent with bytes 9, 16 and the emote id.
	 */
	public final void setEmote(final int emoteType, final boolean broadcast) {
		final Avatar avatar = this;
		final int n = emoteType;
		ImageLoader.setAssetPath("/profile.dat");
		// Resets both frames first, so a single-frame emote cannot keep a second frame left over
		// from an earlier emote.
		avatar.overlayImages[0][0] = EventHandler.blankImage;
		avatar.overlayImages[1][0] = null;
		switch (n) {
			case 1: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(45);
				avatar.overlayImages[1][0] = ImageLoader.loadImage(46);
				break;
			}
			case 2: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(33);
				avatar.overlayImages[1][0] = ImageLoader.loadImage(34);
				break;
			}
			case 3: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(36);
				avatar.overlayImages[1][0] = ImageLoader.loadImage(37);
				break;
			}
			case 4: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(43);
				avatar.overlayImages[1][0] = ImageLoader.loadImage(44);
				break;
			}
			case 5: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(41);
				break;
			}
			case 6: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(54);
				break;
			}
			case 7: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(53);
				break;
			}
			case 8: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(35);
				break;
			}
			case 9: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(52);
				break;
			}
			case 10: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(49);
				break;
			}
			case 11: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(47);
				avatar.overlayImages[1][0] = ImageLoader.loadImage(48);
				break;
			}
			case 12: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(42);
				break;
			}
			case 13: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(50);
				avatar.overlayImages[1][0] = ImageLoader.loadImage(51);
				break;
			}
			case 14: {
				avatar.overlayImages[0][0] = ImageLoader.loadImage(38);
				break;
			}
		}
		// Frame 0 is always flipped. Frame 1 is flipped only when this emote has one.
		avatar.overlayImages[0][1] = MathUtil.flipHorizontal(avatar.overlayImages[0][0]);
		if (avatar.overlayImages[1][0] != null) {
			avatar.overlayImages[1][1] = MathUtil.flipHorizontal(avatar.overlayImages[1][0]);
		}
		// Restarts the 15-second emote lifetime checked in updateState and updateAi.
		this.emoteType = emoteType;
		this.emoteStart = System.currentTimeMillis();
		if (this.local && broadcast) {
			final byte emoteId = (byte)emoteType;
			final Packet packet = new Packet(108);
			try {
				// Write errors are swallowed, and the packet is still sent and closed afterwards.
				packet.writer().writeByte(9);
				packet.writer().writeByte(16);
				packet.writer().writeByte(emoteId);
			}
			catch (Exception ex) {}
			GameActions.connection.send(packet);
			packet.close();
		}
		// An emote cancels the action state, so the action branch in draw stops being taken.
		this.actionState = 0;
	}

	/**
	 * Starting an action clears the emote, so draw does not paint both. For the local avatar it
	 * also flips the two input flags, which endAction later reverses.
	 */
	private void startAction(final int actionState) {
		this.actionState = actionState;
		this.actionStart = System.currentTimeMillis();
		this.emoteType = 0;
		if (this.local) {
			PlayerControls.controlsEnabled = false;
			Formatter.inputLocked = false;
		}
		// Relies on loadImages having filled poseImages. Any other value leaves currentPose
		// unchanged.
		switch (actionState) {
			case 1: {
				this.currentPose[0] = Avatar.poseImages[0][0];
				this.currentPose[1] = Avatar.poseImages[0][1];
				break;
			}
			case 2: {
				this.currentPose[0] = Avatar.poseImages[1][0];
				this.currentPose[1] = Avatar.poseImages[1][1];
				break;
			}
		}
	}

	/**
	 * Drops the pose images, so draw falls back to item rendering on the next frame.
	 */
	private void endAction() {
		this.actionState = 0;
		this.currentPose[0] = null;
		this.currentPose[1] = null;
		if (this.local) {
			PlayerControls.controlsEnabled = true;
			Formatter.inputLocked = true;
		}
	}

	/**
	 * Faces right only when n lies strictly right of originX. An equal x faces left.
	 * targetDirection is set too, so advancePath does not turn the avatar back.
	 */
	public final void setFacing(final int n) {
		if (this.originX < n) {
			this.direction = 1;
			this.targetDirection = 1;
		}
		else {
			this.direction = -1;
			this.targetDirection = -1;
		}
	}

	/**
	 * Sets moving even when the step is rejected. A direction of 0 keeps the current facing.
	 * Returns true only if the clamped destination is not blocked. For example, in screen mode 29
	 * with originX 295, n = 10 gives 305, which is clamped to 300.
	 */
	public final boolean tryMoveBy(final int n, final int n2, final int direction) {
		if (direction != 0) {
			this.direction = direction;
		}
		this.moving = true;
		int x;
		int y;
		// Screen mode 29 uses a fixed box (x 20–300, y 115–310). Other modes use x 20 to
		// screenWidth - 20 and y 50–277.
		if (Formatter.screenMode == 29) {
			x = MathUtil.clamp(originX + n, 20, 300);
			y = MathUtil.clamp(originY + n2, 115, 310);
		}
		else {
			x = MathUtil.clamp(originX + n, 20, Formatter.screenWidth - 20);
			y = MathUtil.clamp(originY + n2, 50, 277);
		}
		if (!Formatter.isBlocked(x, y)) {
            this.originX = x;
            this.originY = y;
            return true;
        }
		return false;
	}

	/**
	 * Chooses one of four renderings: profile frames, an action pose, rear items when
	 * useCustomDraw is set, or the normal layered items. After that it draws the name, chat
	 * bubble, battle countdown and turn marker. Each translate is undone before the method moves
	 * on, so later draws use screen coordinates.
	 */
	public final void draw() {
		if (this.visible) {
			if (this.profileType != 0) {
				final Avatar avatar = this;
				final int n = this.profileType - 1;
				int n3 = 1;
				// The leg frame alternates between 1 and 2 every 4 ticks while moving, offset by
				// phaseOffset.
				if (avatar.moving && (BaseCanvas.gameTick + this.phaseOffset) % 8 < 4) {
					n3 = 2;
				}
				int n4 = 3;
				// Emote 2 alternates the head between frames 3 and 4 every 8 ticks.
				if (this.emoteType == 2) {
					n4 += ((BaseCanvas.gameTick + this.phaseOffset >> 3) % 2);
				}
				// Moves the origin to a 67-pixel-wide box whose feet point sits 33 pixels right
				// and 91 pixels down. The mirror formula 67 - width - x depends on that width.
				final int n5 = this.originX - 33;
				final int n6 = this.originY - 91;
				BaseCanvas.graphics.translate(n5, n6);
				BaseCanvas.graphics.drawImage(Avatar.pedestalImage, 33, 84, 17);
				final short[][] array = Avatar.spriteOffsets[n];
				if (this.direction == 1) {
					BaseCanvas.graphics.drawImage(this.profileImages[0][0], array[0][0], array[0][1], 0);
					BaseCanvas.graphics.drawImage(this.profileImages[n3][0], array[n3][0], array[n3][1], 0);
					BaseCanvas.graphics.drawImage(this.profileImages[n4][0], array[n4][0], array[n4][1], 0);
				}
				else {
					// Mirrored x for frame 0 of profileType 1: 67 - 28 - 17 = 22.
					BaseCanvas.graphics.drawImage(this.profileImages[0][1], 67 - array[0][2] - array[0][0], array[0][1], 0);
					BaseCanvas.graphics.drawImage(this.profileImages[n3][1], 67 - array[n3][2] - array[n3][0], array[n3][1], 0);
					BaseCanvas.graphics.drawImage(this.profileImages[n4][1], 67 - array[n4][2] - array[n4][0], array[n4][1], 0);
				}
				BaseCanvas.graphics.translate(-n5, -n6);
				EventHandler.textRenderer.draw(BaseCanvas.graphics, this.displayName, this.originX, this.originY - 91 + 2, 17);
				if (this.chatBubble != null) {
	                // Places the bubble beside the head on the facing side, shifted by half its
	                // text width so it does not cover the sprite.
	                this.chatBubble.paint(this.originX + (25 + (this.chatBubble.textWidth >> 1)) * this.direction, this.originY - 91 + 27 + this.chatBubble.height, false);
				}
				return;
			}
			// The action pose alternates two frames every 8 ticks. The body and item types 2 and 3
			// are drawn under it, shifted by the pose shift. Type 4 appears only on frame 0.
			if (this.actionState != 0) {
				final Avatar avatar2 = this;
				// Pads the items first, so the loop below has the default item types to draw.
				if (this.items == null) {
	                avatar2.items = new Vector();
	                Avatar.ensureDefaultItems(avatar2.items, avatar2.side);
				}
				else if (avatar2.items.size() < 4) {
					Avatar.ensureDefaultItems(avatar2.items, avatar2.side);
				}
				final int n7 = avatar2.actionState - 1;
				final int n8 = (BaseCanvas.gameTick >> 3) % 2;
				final int n9 = this.originX - 33;
				final int n10 = this.originY - 91;
				final byte b = Avatar.poseRegions[n7][n8][2];
				final byte b2 = Avatar.poseRegions[n7][n8][3];
				BaseCanvas.graphics.translate(n9, n10);
				BaseCanvas.graphics.drawImage(Avatar.pedestalImage, 33, 84, 17);
				BaseCanvas.graphics.translate(b, b2);
				BaseCanvas.graphics.drawRegion(Avatar.bodyImages[0], Avatar.regionBox[0], Avatar.regionBox[1], Avatar.regionBox[2], Avatar.regionBox[3], 0, Avatar.bodyX, Avatar.bodyY, 20);
				for (int i = 0; i < avatar2.items.size(); ++i) {
					final ShopItem shopItem = (ShopItem)avatar2.items.elementAt(i);
					ShopItem shopItem2 = shopItem;
					// The image is reloaded into the stored item on each frame. A width of 1 or
					// less is treated as not loaded, and the stock default item of that type is
					// used instead.
					shopItem.image = EventHandler.loadItemImage(shopItem.iconPath, false);
					if (shopItem2.image.getWidth() <= 1) {
						shopItem2 = Avatar.createItem(shopItem2.itemType, avatar2.side);
					}
					if (shopItem2 != null && ((shopItem2.itemType == 4 && n8 == 0) || shopItem2.itemType == 2 || shopItem2.itemType == 3)) {
						BaseCanvas.graphics.drawImage(shopItem2.image, shopItem2.posX, shopItem2.posY, 0);
					}
				}
				// Undoes only the pose shift, so the pose image is placed relative to the box
				// origin.
				BaseCanvas.graphics.translate(-b, -b2);
				BaseCanvas.graphics.drawImage(avatar2.currentPose[n8], Avatar.poseRegions[n7][n8][0], Avatar.poseRegions[n7][n8][1], 0);
				BaseCanvas.graphics.translate(-n9, -n10);
			}
			else if (this.useCustomDraw) {
	            drawRearItems(this.items, this.originX, this.originY, this.direction, this.moving, this.phaseOffset, this);
	        }
			else {
	            drawItems(this.items, this.side, this.originX, this.originY, this.direction, this.moving, this.phaseOffset, this.emoteType, this);
				if (this.behavior != null) {
	                this.behavior.paint();
				}
			}
			// The host, or the local avatar in local mode, gets the name icon to the left of its
			// centered name. Other remote avatars show either the plain name or the title image
			// plus the name.
			if ((GameState.serverInfo.localMode && this.local) || GameState.serverInfo.hostId == id) {
				if (this.displayName.length() > 0) {
					BaseCanvas.graphics.drawImage(Avatar.nameIcons[0], this.originX - Avatar.nameIcons[0].getWidth() - (EventHandler.textRenderer.width(this.displayName) >> 1), this.originY - 91 + 6, 0);
					EventHandler.textRenderer.draw(BaseCanvas.graphics, this.displayName, this.originX, this.originY - 91 + 2, 17);
				}
			}
			else if (!this.local) {
	            if (!this.hasTitle) {
	                EventHandler.textRenderer.draw(BaseCanvas.graphics, this.displayName, this.originX, this.originY - 91 + 2, 17);
	            }
	            else {
					// The sum is halved as a whole, so the title and name are centered as one
					// unit. With a title 20 pixels wide and a name 40 pixels wide, n14 is 30: the
					// title starts at originX - 30 and the name ends at originX + 30.
					int n14 = Avatar.titleImage.getWidth() + 1 + EventHandler.textRenderer.width(this.displayName) >> 1;
					BaseCanvas.graphics.drawImage(Avatar.titleImage, this.originX - n14, this.originY - 91 + 7, 20);
					EventHandler.textRenderer.draw(BaseCanvas.graphics, this.displayName, this.originX + n14, this.originY - 91 + 2, 24);
				}
			}
			if (this.chatBubble != null) {
	            this.chatBubble.paint(this.originX, this.originY - 91 + 23, false);
			}
			// The countdown shows when no battle menu is open and this is a remote avatar in
			// battle. While the menu is open, it shows on remote avatars when the player cannot
			// act, and on the local avatar when the player can.
			final int width = EventHandler.textRenderer.width(this.displayName);
			boolean b3 = false;
			if (!BattleController.menuOpen) {
				b3 = (this.inBattle && this.id != GameState.serverInfo.baseUrl);
			}
			else if (!BattleController.canAct && !this.local) {
				b3 = true;
			}
			else if (BattleController.canAct && this.local) {
				b3 = true;
			}
			// Only the avatar selected in the open battle menu shows its energy bar.
			if (BattleController.menuOpen && BattleController.selectedIndex == this.id) {
				HudPainter.drawExpBar(16711680, this.originX - 25, this.originY + 2, 50, 3, this.energy, this.maxEnergy);
			}
			if (b3) {
				if (BattleController.menuOpen) {
					// Remaining seconds equal the limit minus whole elapsed seconds, floored at 0.
					// With a limit of 30 and 12500 ms elapsed, 30 - 12 = 18.
					int n18 = (int)(BattleController.timeLimit - (System.currentTimeMillis() - BattleController.lastTime) / 1000L);
					if (n18 < 0) {
						n18 = 0;
					}
					// The number is skipped while a chat bubble is showing. The icon sits centered
					// over the local avatar, or to the right of a remote avatar's name.
					if (this.chatBubble == null) {
						if (this.local) {
							BaseCanvas.graphics.drawImage(Avatar.timerIcon, this.originX - (Avatar.timerIcon.getWidth() >> 1), this.originY - 91 + 2, 0);
							EventHandler.font.draw(BaseCanvas.graphics, String.valueOf(n18), this.originX + Avatar.timerIcon.getWidth() - 2, this.originY - 91 + 7, 0);
						}
						else {
							BaseCanvas.graphics.drawImage(Avatar.timerIcon, this.originX + (width >> 1) + 2, this.originY - 91 + 2, 0);
							EventHandler.font.draw(BaseCanvas.graphics, String.valueOf(n18), this.originX + (width >> 1) + 2 + Avatar.timerIcon.getWidth(), this.originY - 91 + 7, 0);
						}
					}
				}
				else if (this.local) {
	                BaseCanvas.graphics.drawImage(Avatar.timerIcon, this.originX - (Avatar.timerIcon.getWidth() >> 1), this.originY - 91 + 2, 0);
	            }
				else {
	                BaseCanvas.graphics.drawImage(Avatar.timerIcon, this.originX + (width >> 1) + 2, this.originY - 91 + 2, 0);
	            }
			}
			// The turn marker goes 15 pixels right of a right-facing avatar, or just left of its
			// feet point otherwise.
			if (BattleController.active && !BattleController.menuOpen && BattleController.turn == this.id) {
				if (this.direction != 1) {
					BaseCanvas.graphics.drawImage(Avatar.markerImage, this.originX - Avatar.markerImage.getWidth() - (Avatar.markerImage.getWidth() >> 1) - 6, this.originY - Avatar.markerImage.getHeight(), 0);
				}
				else {
					BaseCanvas.graphics.drawImage(Avatar.markerImage, this.originX + 15, this.originY - Avatar.markerImage.getHeight(), 0);
				}
			}
		}
	}

	/**
	 * Parameters: the item list, side, feet x and y, facing n3, moving b, phase offset n4, emote
	 * type n5, and the avatar. The first pass draws items of type -128 behind the body. Then the
	 * body is drawn. The second pass draws the other types in front, ending with the emote.
	 * Returns false and sets avatar.useCustomDraw as soon as a type 10 item with a loaded image is
	 * met.
	 */
	public static boolean drawItems(Vector vector, final byte side, final int n, final int n2, final int n3, final boolean b, final int n4, final int n5, final Avatar avatar) {
		final int n6 = BaseCanvas.gameTick + n4;
		// n7 is the walk frame, 1 on the first four of every eight ticks while moving. n8 is 1
		// while an emote is active.
		final int n7 = (b && n6 % 8 < 4) ? 1 : 0;
		final int n8 = (n5 != 0) ? 1 : 0;
		// Picks regionBounds row 1 when standing or on walk frame 0, and row 2 otherwise.
		int n9 = (n7 == 0) ? 1 : 2;
		int n10 = 0;
		// Idle bob: 0 or 1, toggling every 32 ticks, only while standing still. Walking sprites
		// get no bob.
		if (!b) {
            n10 = (n6 >> 5) % 2;
		}
		final int n11 = n - 33;
		final int n12 = n2 - 91;
		BaseCanvas.graphics.translate(n11, n12);
		BaseCanvas.graphics.drawImage(Avatar.pedestalImage, 33, 84, 17);
		IImage image = EventHandler.blankImage;
		for (int i = 0; i < vector.size(); ++i) {
			// Facing -1 asks for the flipped item image.
			image = EventHandler.loadItemImage(((ShopItem)vector.elementAt(i)).iconPath, n3 == -1);
			ShopItem shopItem;
			// An unloaded image falls back to the stock item of the same type. createItem returns
			// null for type -128, so such an item is skipped.
			if (image.getWidth() <= 1) {
				if ((shopItem = createItem(((ShopItem)vector.elementAt(i)).itemType, side)) != null) {
					image = ((n3 == 1) ? shopItem.image : shopItem.image2);
				}
			}
			else {
				shopItem = (ShopItem)vector.elementAt(i);
				if (shopItem.animated) {
					// An animated item cycles through numbered frame files, one step every 5
					// ticks, with gemCost as the frame count. With gemCost 4 at tick 23, the frame
					// is 23 / 5 % 4 = 0.
					image = EventHandler.loadItemImage(String.format("Cape_Frame/%s/%s.png", shopItem.itemId, BaseCanvas.gameTick / 5 % ((ShopItem)vector.elementAt(i)).gemCost), n3 == -1);
				}
			}
			if (shopItem != null) {
                Avatar.drawX = shopItem.posX;
                Avatar.drawY = shopItem.posY;
                Avatar.drawWidth = image.getWidth();
                Avatar.drawHeight = image.getHeight();
				if (shopItem.itemType == -128) {
					if (!shopItem.animated) {
						if (n3 == 1) {
							BaseCanvas.graphics.drawImage(image, Avatar.drawX, Avatar.drawY + n10, 0);
						}
						else {
							// Mirrors inside the 67-pixel box: x becomes 67 - x - width.
							BaseCanvas.graphics.drawImage(image, 67 - Avatar.drawX - Avatar.drawWidth, Avatar.drawY + n10, 0);
						}
					}
					else if (n3 == 1) {
						BaseCanvas.graphics.drawImage(image, Avatar.drawX, Avatar.drawY + n10, 0);
					}
					else {
						BaseCanvas.graphics.drawImage(image, 67 - Avatar.drawX - Avatar.drawWidth, Avatar.drawY + n10, 0);
					}
				}
			}
		}
		if (n3 == 1) {
			// Upper body at bodyX/bodyY with the bob, then the leg row n9 at sideX[n9] and sideY,
			// which carries no bob.
			BaseCanvas.graphics.drawRegion(Avatar.bodyImages[0], Avatar.regionBounds[0][0], Avatar.regionBounds[0][1], Avatar.regionBounds[0][2], Avatar.regionBounds[0][3], 0, Avatar.bodyX, Avatar.bodyY + n10, 0);
			BaseCanvas.graphics.drawRegion(Avatar.bodyImages[0], Avatar.regionBounds[n9][0], Avatar.regionBounds[n9][1], Avatar.regionBounds[n9][2], Avatar.regionBounds[n9][3], 0, Avatar.sideX[n9], Avatar.sideY, 0);
		}
		else {
			// Source x is mirrored inside the 40-pixel flipped image. For row 1: source 40 - 22 -
			// 18 = 0, destination 67 - 25 - 18 = 24.
			BaseCanvas.graphics.drawRegion(Avatar.bodyImages[1], 40 - Avatar.regionBounds[0][0] - Avatar.regionBounds[0][2], Avatar.regionBounds[0][1], Avatar.regionBounds[0][2], Avatar.regionBounds[0][3], 0, 67 - Avatar.bodyX - 40, Avatar.bodyY + n10, 0);
			BaseCanvas.graphics.drawRegion(Avatar.bodyImages[1], 40 - Avatar.regionBounds[n9][0] - Avatar.regionBounds[n9][2], Avatar.regionBounds[n9][1], Avatar.regionBounds[n9][2], Avatar.regionBounds[n9][3], 0, 67 - Avatar.sideX[n9] - Avatar.regionBounds[n9][2], Avatar.sideY, 0);
		}
		// The list is padded before the front pass, so every default type gets drawn.
		if (vector == null) {
            ensureDefaultItems(vector = new Vector(), side);
		}
		else if (vector.size() < 4) {
            ensureDefaultItems(vector, side);
		}
		for (int j = 0; j < vector.size(); ++j) {
			if (((ShopItem)vector.elementAt(j)).itemType != -128) {
				ShopItem shopItem = (ShopItem)vector.elementAt(j);
				IImage image2 = EventHandler.loadItemImage(shopItem.iconPath, n3 == -1);
				// Same fallback as the first pass: an unloaded image is replaced by the stock
				// item's image for the current facing.
				if (image2.getWidth() <= 1 && (shopItem = createItem(shopItem.itemType, side)) != null) {
					image2 = ((n3 == 1) ? shopItem.image : shopItem.image2);
				}
				if (shopItem != null) {
					Avatar.drawX = shopItem.posX;
					Avatar.drawY = shopItem.posY;
					Avatar.drawWidth = image2.getWidth();
					Avatar.drawHeight = image2.getHeight();
					// A type 10 item switches this avatar to drawRearItems. The translation is
					// undone before the early return, so the caller's coordinates stay correct.
					if (shopItem.itemType == 10 && Avatar.drawWidth > 1) {
						BaseCanvas.graphics.translate(-n11, -n12);
						if (avatar != null) {
							avatar.useCustomDraw = true;
						}
						return false;
					}
					// Type 4 is hidden during an emote, and also on step 13 of each 16-step cycle
					// of 5 ticks. On that step the accessory image is drawn instead, but only when
					// there is no emote.
					if ((shopItem.itemType != 4 || (n6 / 5 % 16 != 13 && n8 == 0))) {
						if (shopItem.itemType == 8 || shopItem.itemType == 9) {
							// Types 8 and 9 draw a split image. For example, with drawX 26 and
							// width 50: splitWidth = 41, type 8 gives splitX = 50 - 41 + 1 = 10
							// and splitSpan = 40. Facing right, walk frame 0 shows the left 41
							// pixels at drawX, and frame 1 shows the right 40 pixels at x 0.
							Avatar.splitWidth = 67 - Avatar.drawX;
							if (shopItem.itemType == 9) {
                                Avatar.splitX = Avatar.drawWidth - Avatar.splitWidth - 3;
							}
							else {
                                Avatar.splitX = Avatar.drawWidth - Avatar.splitWidth + 1;
							}
                            Avatar.splitSpan = Avatar.drawWidth - Avatar.splitX;
							if (n3 == 1) {
								if (n7 == 0) {
									BaseCanvas.graphics.drawRegion(image2, 0, 0, Avatar.splitWidth, Avatar.drawHeight, 0, Avatar.drawX, Avatar.drawY, 0);
								}
								else {
									BaseCanvas.graphics.drawRegion(image2, Avatar.splitX, 0, Avatar.splitSpan, Avatar.drawHeight, 0, 0, Avatar.drawY, 0);
								}
							}
							else if (n7 == 0) {
								BaseCanvas.graphics.drawRegion(image2, Avatar.splitX, 0, Avatar.splitSpan, Avatar.drawHeight, 0, Avatar.splitWidth - Avatar.splitSpan, Avatar.drawY, 0);
							}
							else {
								BaseCanvas.graphics.drawRegion(image2, 0, 0, Avatar.splitWidth, Avatar.drawHeight, 0, Avatar.drawX + Avatar.splitWidth - Avatar.splitSpan, Avatar.drawY, 0);
							}
						}
						else if (n3 == 1) {
							BaseCanvas.graphics.drawImage(image2, Avatar.drawX, Avatar.drawY + n10, 0);
						}
						else {
							BaseCanvas.graphics.drawImage(image2, 67 - Avatar.drawX - Avatar.drawWidth, Avatar.drawY + n10, 0);
						}
					}
					else if (n8 == 0) {
						if (n3 == 1) {
							BaseCanvas.graphics.drawImage(Avatar.accessoryImages[0], 26, n10 + 46, 0);
						}
						else {
							BaseCanvas.graphics.drawRegion(Avatar.accessoryImages[1], 0, 0, 23, 13, 0, 18, n10 + 46, 0);
						}
					}
				}
			}
		}
		// Any positive emote type draws its overlay last, on top of the items. This path needs a
		// non-null avatar.
		if (n5 > 0) {
            avatar.drawSlot(n5, n3, n4, n10);
		}
		BaseCanvas.graphics.translate(-n11, -n12);
		return true;
	}

	/**
	 * Draws only the first type 10 item with a loaded image, split by walk frame like types 8 and
	 * 9, and returns true. If there is none, it clears useCustomDraw, so draw goes back to
	 * drawItems on the next frame.
	 */
	public static boolean drawRearItems(final Vector vector, final int n, final int n2, final int n3, final boolean b, final int n4, final Avatar avatar) {
		final int n5 = BaseCanvas.gameTick + n4;
		final int n6 = (b && n5 % 8 < 4) ? 1 : 0;
		final int n7 = n - 33;
		final int n8 = n2 - 91;
		BaseCanvas.graphics.translate(n7, n8);
		BaseCanvas.graphics.drawImage(Avatar.pedestalImage, 33, 84, 17);
		for (int i = 0; i < vector.size(); ++i) {
			final ShopItem shopItem = (ShopItem)vector.elementAt(i);
			final IImage loadItemImage = EventHandler.loadItemImage(shopItem.iconPath, n3 == -1);
			if (shopItem.itemType == 10 && loadItemImage.getWidth() > 1) {
                Avatar.drawX = shopItem.posX;
                Avatar.drawY = shopItem.posY;
                Avatar.drawWidth = loadItemImage.getWidth();
                Avatar.drawHeight = loadItemImage.getHeight();
                // The piece left of the box edge is splitWidth = 67 - drawX, and the rest is
                // splitSpan. The walk frame decides which piece is drawn and where.
                Avatar.splitWidth = 67 - Avatar.drawX;
                Avatar.splitSpan = Avatar.drawWidth - Avatar.splitWidth;
				if (n3 == 1) {
					if (n6 == 0) {
						BaseCanvas.graphics.drawRegion(loadItemImage, 0, 0, Avatar.splitWidth, Avatar.drawHeight, 0, Avatar.drawX, Avatar.drawY, 0);
					}
					else {
						BaseCanvas.graphics.drawRegion(loadItemImage, Avatar.splitWidth, 0, Avatar.splitSpan, Avatar.drawHeight, 0, 0, Avatar.drawY, 0);
					}
				}
				else if (n6 == 0) {
					BaseCanvas.graphics.drawRegion(loadItemImage, Avatar.splitSpan, 0, Avatar.splitWidth, Avatar.drawHeight, 0, 0, Avatar.drawY, 0);
				}
				else {
					BaseCanvas.graphics.drawRegion(loadItemImage, 0, 0, Avatar.splitWidth, Avatar.drawHeight, 0, Avatar.drawX + Avatar.splitWidth - Avatar.splitSpan, Avatar.drawY, 0);
				}
				BaseCanvas.graphics.translate(-n7, -n8);
				return true;
			}
		}
		if (avatar != null) {
            avatar.useCustomDraw = false;
		}
		BaseCanvas.graphics.translate(-n7, -n8);
		return false;
	}

	/**
	 * n is the emote type, n2 the facing, n3 the phase offset and n4 the idle bob. For emote 5,
	 * slotOffsets[4][0] = {21, 42, 28}, which places the mirrored image at 67 - 21 - 28 = 18.
	 */
	private void drawSlot(final int n, final int n2, final int n3, final int n4) {
		final int n5 = n - 1;
		int n6 = 0;
		// Two-frame emotes alternate every 8 ticks. Single-frame emotes stay on frame 0.
		if (this.overlayImages[1][0] != null) {
			n6 = ((BaseCanvas.gameTick + n3 >> 3) % 2);
		}
		final short[] array = Avatar.slotOffsets[n5][n6];
		if (n2 == 1) {
			BaseCanvas.graphics.drawImage(this.overlayImages[n6][0], array[0], array[1] + n4, 0);
		}
		else {
			BaseCanvas.graphics.drawImage(this.overlayImages[n6][1], 67 - array[0] - array[2], array[1] + n4, 0);
		}
	}

	/**
	 * Stores the caller's Vector itself after sorting and padding it, so later changes to either
	 * are shared.
	 */
	public final void setItems(final Vector v) {
        sortItems(v);
        ensureDefaultItems(v, this.side);
		this.items = v;
	}

	/**
	 * Appends the stock item for whichever of types 4, 2, 8 and 7 is missing, then re-sorts. A
	 * null list is ignored.
	 */
	public static void ensureDefaultItems(final Vector v, int side) {
		if (v == null) {
			return;
		}
		// createItem indexes its image arrays by side, so side -1 is mapped to 1 to stay within
		// 0–1.
		if (side == -1) {
			side = 1;
		}
		// The flag order 4, 2, 8, 7 matches the checks below.
		final boolean[] array = scanItemTypes(v);
		if (!array[0]) {
			v.addElement(createItem(4, (byte) side));
		}
		if (!array[1]) {
			v.addElement(createItem(2, (byte) side));
		}
		if (!array[2]) {
			v.addElement(createItem(8, (byte) side));
		}
		if (!array[3]) {
			v.addElement(createItem(7, (byte) side));
		}
		sortItems(v);
	}

	/**
	 * In-place exchange sort, ascending by defense, quadratic in size. drawItems paints in this
	 * order, so lower defense values end up underneath.
	 */
	public static void sortItems(final Vector vector) {
		final int size = vector.size();
		for (int i = 0; i < size - 1; ++i) {
			for (int j = i + 1; j < size; ++j) {
				final ShopItem shopItem = (ShopItem)vector.elementAt(i);
				final ShopItem shopItem2 = (ShopItem)vector.elementAt(j);
				if (shopItem2.defense < shopItem.defense) {
					vector.setElementAt(shopItem2, i);
					vector.setElementAt(shopItem, j);
				}
			}
		}
	}

	/**
	 * Builds the stock item for types 4, 7, 8 and 2 from the static images. Side b must be 0 or 1
	 * where it indexes an array. Any other type returns null, which callers treat as nothing to
	 * draw.
	 */
	private static ShopItem createItem(final int n, final byte b) {
		switch (n) {
			case 4: {
				final ShopItem shopItem = new ShopItem(4, 23, (b == 0) ? 43 : 44, -4, Avatar.itemFrameImagesA[b][0], Avatar.itemFrameImagesA[b][1]);
				shopItem.iconPath = "";
				return shopItem;
			}
			case 7: {
				final ShopItem shopItem2 = new ShopItem(7, 23, 60, -2, Avatar.badgeImages[0], Avatar.badgeImages[1]);
				shopItem2.iconPath = "";
				return shopItem2;
			}
			case 8: {
				final ShopItem shopItem3 = new ShopItem(8, 26, 71, -3, Avatar.bannerImages[0], Avatar.bannerImages[1]);
				shopItem3.iconPath = "";
				return shopItem3;
			}
			case 2: {
				final ShopItem shopItem4 = new ShopItem(2, (b == 0) ? 5 : 10, (b == 0) ? 23 : 19, -5, Avatar.itemFrameImagesB[b][0], Avatar.itemFrameImagesB[b][1]);
				shopItem4.iconPath = "";
				return shopItem4;
			}
			default: {
				return null;
			}
		}
	}

	/**
	 * Returns a flag for each default type, in the order 4, 2, 8, 7. Duplicates only set the same
	 * flag again.
	 */
	private static boolean[] scanItemTypes(final Vector vector) {
		final boolean[] array = { false, false, false, false };
		for (int size = vector.size(), i = 0; i < size; ++i) {
			switch (((ShopItem)vector.elementAt(i)).itemType) {
				case 2: {
					array[1] = true;
					break;
				}
				case 4: {
					array[0] = true;
					break;
				}
				case 8: {
					array[2] = true;
					break;
				}
				case 7: {
					array[3] = true;
					break;
				}
			}
		}
		return array;
	}

	/**
	 * When the current point is blocked, moves to the cell that Formatter.findFreeCell returns for
	 * it.
	 */
	public final void snapToGrid() {
		if (Formatter.isBlocked(this.originX, this.originY)) {
			if (Formatter.isBlocked(this.originX, this.originY - 4) && Formatter.isBlocked(this.originX + 4, this.originY) && Formatter.isBlocked(this.originX, this.originY + 4)) {
				Formatter.isBlocked(this.originX - 4, this.originY);
			}
			final int[] freeCell = Formatter.findFreeCell(this.originX, this.originY);
            this.originX = freeCell[0];
            this.originY = freeCell[1];
		}
	}

	/**
	 * Clears the shared trail, so each flush sends only the points gathered since the last flush.
	 */
	private void startTrail() {
		this.lastSampleTime = System.currentTimeMillis();
		this.recordingTrail = true;
		Avatar.trail.removeAllElements();
	}

	/**
	 * Appends the current position. With trail (10, 50), (10, 54) and a new point (10, 58), the
	 * middle point is dropped, leaving (10, 50), (10, 58).
	 */
	private void extendTrail() {
		final Point point = new Point(this.originX, this.originY);
		if (Avatar.trail.size() >= 2) {
			final Point point2 = (Point)Avatar.trail.elementAt(Avatar.trail.size() - 2);
			final Point point3 = (Point)Avatar.trail.elementAt(Avatar.trail.size() - 1);
			final Point point4 = point;
			final Point point5 = point3;
			final Point point6 = point2;
			// the last point is dropped when it lies between its neighbours on one axis-aligned line
			final boolean b = point6.x == point5.x && point5.x == point4.x && ((point6.y <= point5.y && point5.y <= point4.y) || (point4.y <= point5.y && point5.y <= point6.y));
			final boolean b2 = (point6.y == point5.y && point5.y == point4.y && ((point6.x <= point5.x && point5.x <= point4.x) || (point4.x <= point5.x && point5.x <= point6.x)));
			if (b || b2) {
				Avatar.trail.removeElement(point3);
			}
		}
		Avatar.trail.addElement(point);
	}

	/**
	 * Closes the trail with the current position and copies it into path. It sends only when the
	 * end point or facing changed since the last send, so an idle avatar sends nothing.
	 */
	private void flushTrail() {
		this.recordingTrail = false;
		Avatar.trail.addElement(new Point(this.originX, this.originY));
		if (!Avatar.trail.isEmpty()) {
			this.path = new short[Avatar.trail.size()][2];
			for (int i = 0; i < Avatar.trail.size(); ++i) {
				final Point point = (Point)Avatar.trail.elementAt(i);
				this.path[i][0] = (short)point.x;
				this.path[i][1] = (short)point.y;
			}
			// pathIndex is reset to -1 together with the stored end point and direction used for
			// the next comparison.
			if (this.path[Avatar.trail.size() - 1][0] != this.lastPathX || this.path[Avatar.trail.size() - 1][1] != this.lastPathY || this.lastDirection != this.direction) {
				this.pathIndex = -1;
				this.lastDirection = this.direction;
				this.lastPathX = this.path[Avatar.trail.size() - 1][0];
				this.lastPathY = this.path[Avatar.trail.size() - 1][1];
				GameActions.sendTrail(GameState.roomId, this.id, (byte)this.lastDirection, Avatar.trail.size(), this.path);
			}
		}
	}

	/**
	 * Every retargetDelay ms, moves the shared targetCell across a random linking edge and sets a
	 * one-point path near that spot, with a small random jitter. After the walk ends, the avatar
	 * faces toward x 160.
	 */
	public final void wander() {
		if (System.currentTimeMillis() - Avatar.lastRetargetTime > Avatar.retargetDelay) {
			final Vector vector = new Vector();
			for (int i = 0; i < Avatar.linkPairs.length; ++i) {
				if (Avatar.linkPairs[i][0] == Avatar.targetCell || Avatar.linkPairs[i][1] == Avatar.targetCell) {
					vector.addElement(i);
				}
			}
			// Boxing the indices into the Vector requires unboxing them here. The candidate list
			// comes only from linkPairs rows that touch targetCell.
			final int intValue = (Integer)vector.elementAt(MathUtil.nextRandom(vector.size()));
			if (Avatar.linkPairs[intValue][0] == Avatar.targetCell) {
				Avatar.targetCell = Avatar.linkPairs[intValue][1];
			}
			else {
				Avatar.targetCell = Avatar.linkPairs[intValue][0];
			}
			(this.path = new short[1][2])[0][0] = (short)(Avatar.spotCoords[Avatar.targetCell][0] - 3 + MathUtil.nextRandom(6));
			this.path[0][1] = (short)(Avatar.spotCoords[Avatar.targetCell][1] - 3 + MathUtil.nextRandom(6));
			this.pathIndex = -1;
			Avatar.lastRetargetTime = System.currentTimeMillis();
			Avatar.retargetDelay = 2000 + MathUtil.nextRandom(5000);
		}
		// stepTowardTarget returns true only once the path is used up.
		if (this.stepTowardTarget()) {
			this.direction = (this.originX < 160) ? 1 : -1;
		}
	}

	/**
	 * Pausing freezes walking without losing the moving flag, which is restored on resume. A
	 * profile avatar also turns toward the local avatar, so localAvatar must be set by then.
	 */
	public final void setPaused(final boolean paused) {
		this.paused = paused;
		if (this.paused) {
			this.savedMoving = this.moving;
			this.moving = false;
			if (this.profileType != 0) {
				this.setFacing(Avatar.localAvatar.originX);
			}
		}
		else {
			this.moving = this.savedMoving;
		}
	}

	/**
	 * Per-frame logic for profile avatars. It expires the emote after 15 s and the bubble after 4
	 * s, resumes once Formatter.currentMap is null, and otherwise picks a neighbouring anchor cell
	 * every moveDelay ms.
	 */
	private void updateAi() {
		this.centerY = this.originY - this.halfHeight + 14;
		if (this.emoteType != 0 && System.currentTimeMillis() - this.emoteStart > 15000L) {
			this.emoteType = 0;
		}
		if (this.chatBubble != null && System.currentTimeMillis() - this.bubbleStart > 4000L) {
			this.chatBubble = null;
		}
		if (this.paused) {
			if (Formatter.currentMap == null) {
				this.setPaused(false);
			}
		}
		else {
			// Only edgePairs rows that contain currentCell are candidates, so the avatar walks to
			// an adjacent anchor.
			if (System.currentTimeMillis() - this.lastMoveTime > this.moveDelay) {
				final Vector vector = new Vector();
				for (int i = 0; i < Avatar.edgePairs.length; ++i) {
					if (Avatar.edgePairs[i][0] == this.currentCell || Avatar.edgePairs[i][1] == this.currentCell) {
						vector.addElement(i);
					}
				}
				final int intValue = (Integer)vector.elementAt(MathUtil.nextRandom(vector.size()));
				if (Avatar.edgePairs[intValue][0] == this.currentCell) {
					this.currentCell = Avatar.edgePairs[intValue][1];
				}
				else {
					this.currentCell = Avatar.edgePairs[intValue][0];
				}
				(this.path = new short[1][2])[0][0] = (short)(Avatar.anchorPoints[tier][this.currentCell][0] - 3 + MathUtil.nextRandom(6));
				// The point is jittered around the anchor of the current tier.
				this.path[0][1] = (short)(Avatar.anchorPoints[tier][this.currentCell][1] - 3 + MathUtil.nextRandom(6));
				this.pathIndex = -1;
				// Stored for advancePath, which sets direction to it on arrival.
				this.targetDirection = (this.path[0][0] > this.originX) ? 1 : -1;
				this.lastMoveTime = System.currentTimeMillis();
				this.moveDelay = 4000 + MathUtil.nextRandom(7500);
			}
			this.stepTowardTarget();
		}
	}

	/**
	 * Passes true, so the local avatar is snapped off blocked cells on each update.
	 */
	public final void update() {
        this.updateState(true);
	}

	/**
	 * Profile avatars go through updateAi only. Others run the trail logic (if local) or walking
	 * (if remote), then behaviour, bubble, emote and action expiry.
	 */
	public final void updateState(final boolean b) {
		if (this.profileType != 0) {
            this.updateAi();
			return;
		}
		final long currentTimeMillis = System.currentTimeMillis();
		this.centerY = this.originY - this.halfHeight + 14;
		if (this.local) {
			if (b) {
                this.snapToGrid();
			}
			// A single position send, made once more than 10 seconds have passed since spawn, so
			// others learn the starting spot even if the avatar never moves.
			if (!Avatar.syncSent && currentTimeMillis - this.spawnTime > 10000L) {
				final short[][] path = new short[1][2];
				path[0][0] = (short)Avatar.localAvatar.originX;
				path[0][1] = (short)Avatar.localAvatar.originY;
				GameActions.sendTrail(GameState.roomId, Avatar.localAvatar.id, (byte)Avatar.localAvatar.direction, 1, path);
				Avatar.syncSent = true;
			}
			// Trail cycle: the first frame starts recording, each frame adds a point, and once
			// trailInterval has elapsed the trail is flushed and restarted.
			if (!this.recordingTrail) {
                this.startTrail();
			}
			else if (this.recordingTrail) {
				if (currentTimeMillis - this.lastSampleTime >= Avatar.trailInterval) {
                    this.flushTrail();
                    this.startTrail();
				}
				else {
                    this.extendTrail();
				}
			}
		}
		else if (this.recordingTrail && currentTimeMillis - this.lastSampleTime > Avatar.trailInterval) {
            // A non-local avatar still recording past the interval flushes once and stops.
            this.flushTrail();
		}
		if (this.behavior != null) {
            this.behavior.update();
		}
		// Only remote, unpaused avatars follow their received path here. The local avatar moves
		// through tryMoveBy.
		if (!this.local && !this.paused) {
            this.stepTowardTarget();
			final boolean hidden = this.hidden;
			if (currentTimeMillis - this.spawnTime > 20000L) {
				final int originX = this.originX;
				final int originY = this.originY;
				Formatter.resetView();
			}
		}
		// Uses bubbleTimeout (8000 ms) here, unlike the 4000 ms used in updateAi.
		if (this.chatBubble != null && currentTimeMillis - this.bubbleStart > Avatar.bubbleTimeout) {
			this.chatBubble = null;
		}
		// When the emote expires, its overlay frames are also dropped, so drawSlot cannot show
		// stale images.
		if (this.emoteType != 0 && currentTimeMillis - this.emoteStart > 15000L) {
			this.emoteType = 0;
			this.overlayImages[0][0] = null;
			this.overlayImages[0][1] = null;
			this.overlayImages[1][0] = null;
			this.overlayImages[1][1] = null;
		}
		// An action lasting more than 45 seconds ends by itself and resumes movement.
		if (this.actionState != 0 && currentTimeMillis - this.actionStart > 45000L) {
            this.setPaused(false);
            this.endAction();
		}
	}

	/**
	 * Moves 4 pixels along the axis with the larger gap and a proportional amount along the other.
	 * Within 4 pixels on both axes it snaps onto the target, clears it and asks advancePath for
	 * the next point. Returns advancePath's result, or false while still travelling.
	 */
	private boolean stepTowardTarget() {
		if ((this.targetX != 0 || this.targetY != 0) && (this.originX != this.targetX || this.originY != this.targetY)) {
			if (this.targetX - this.originX > 0) {
				this.direction = 1;
			}
			else {
				this.direction = -1;
			}
			// From (100, 100) toward (120, 110): x becomes 104, then y += 4 * 10 / 16 = 2, giving
			// (104, 102). The ratio uses the already-updated x.
			if (MathUtil.abs(this.targetX - this.originX) > MathUtil.abs(this.targetY - this.originY)) {
				if (this.targetX > this.originX) {
                    this.originX += 4;
				}
				else {
                    this.originX -= 4;
				}
				// Toward (100, 110) from (120, 100): x becomes 116, then y += 4 * (100 - 110) /
				// (100 - 116) = 2. Both signs flip, so y still moves toward the target.
				if (this.targetX != this.originX) {
					if (this.targetX > this.originX) {
                        this.originY += 4 * (this.targetY - this.originY) / (this.targetX - this.originX);
					}
					else {
                        this.originY += 4 * (this.originY - this.targetY) / (this.targetX - this.originX);
					}
				}
			}
			else {
				if (this.targetY > this.originY) {
                    this.originY += 4;
				}
				else {
                    this.originY -= 4;
				}
				if (this.targetY != this.originY) {
					if (this.targetY > this.originY) {
                        this.originX += 4 * (this.targetX - this.originX) / (this.targetY - this.originY);
					}
					else {
                        this.originX += 4 * (this.originX - this.targetX) / (this.targetY - this.originY);
					}
				}
			}
			// Snapping avoids overshooting by up to 3 pixels, since the step size is fixed at 4.
			if (MathUtil.abs(this.targetY - this.originY) <= 4 && MathUtil.abs(this.targetX - this.originX) <= 4) {
                this.originX = this.targetX;
                this.originY = this.targetY;
				this.targetX = 0;
				this.targetY = 0;
				return this.advancePath();
			}
			return false;
		}
		else {
			// With no target set, the next waypoint is requested at once.
			return this.advancePath();
		}
	}

	/**
	 * Returns true when the path is exhausted, which stops walking and adopts targetDirection.
	 * Otherwise it advances pathIndex, sets the next target and returns false. A null path returns
	 * false and changes nothing.
	 */
	private boolean advancePath() {
		if (this.path != null) {
			if (this.pathIndex >= this.path.length - 1) {
				this.moving = false;
				this.direction = this.targetDirection;
				return true;
			}
			++this.pathIndex;
			this.moving = true;
			this.targetX = this.path[this.pathIndex][0];
			this.targetY = this.path[this.pathIndex][1];
		}
		return false;
	}

	/**
	 * Re-pads after adding. The list is not re-sorted here unless a default type was missing.
	 */
	public final void addItem(final ShopItem shopItem) {
		this.items.addElement(shopItem);
        ensureDefaultItems(this.items, this.side);
	}

	/**
	 * Compares keys from the end of the list and returns on the first match.
	 */
	public final boolean hasItem(final String s) {
		for (int i = this.items.size(); --i >= 0; ) {
            if (((ShopItem)this.items.elementAt(i)).key.equals(s)) {
                return true;
            }
        }
		return false;
	}

	/**
	 * Removes only the last item whose key matches. Re-padding then restores the stock item if a
	 * default type was removed.
	 */
	public final void removeItem(final String s) {
		for (int i = this.items.size(); --i >= 0; ) {
            if (((ShopItem)this.items.elementAt(i)).key.equals(s)) {
				this.items.removeElementAt(i);
                ensureDefaultItems(this.items, this.side);
				break;
			}
        }
	}

	/**
	 * Loads every shared image. The "/profile.dat" indices have to be read before the asset path
	 * switches to "/common.dat", and "/battle.dat" is read through loadImageFrom. Each facing -1
	 * image is the flipped copy of facing 1.
	 */
	public static void loadImages() {
		ImageLoader.setAssetPath("/profile.dat");
		Avatar.bodyImages[0] = ImageLoader.loadImage(24);
		Avatar.bodyImages[1] = MathUtil.flipHorizontal(Avatar.bodyImages[0]);
		Avatar.accessoryImages[0] = ImageLoader.loadImage(25);
		Avatar.accessoryImages[1] = MathUtil.flipHorizontal(Avatar.accessoryImages[0]);
		Avatar.pedestalImage = ImageLoader.loadImage(90);
		Avatar.itemFrameImagesA[0][0] = ImageLoader.loadImage(29);
		Avatar.itemFrameImagesA[0][1] = MathUtil.flipHorizontal(Avatar.itemFrameImagesA[0][0]);
		Avatar.itemFrameImagesA[1][0] = ImageLoader.loadImage(28);
		Avatar.itemFrameImagesA[1][1] = MathUtil.flipHorizontal(Avatar.itemFrameImagesA[1][0]);
		Avatar.itemFrameImagesB[0][0] = ImageLoader.loadImage(32);
		Avatar.itemFrameImagesB[0][1] = MathUtil.flipHorizontal(Avatar.itemFrameImagesB[0][0]);
		Avatar.itemFrameImagesB[1][0] = ImageLoader.loadImage(31);
		Avatar.itemFrameImagesB[1][1] = MathUtil.flipHorizontal(Avatar.itemFrameImagesB[1][0]);
		Avatar.bannerImages[0] = ImageLoader.loadImage(30);
		Avatar.bannerImages[1] = MathUtil.flipHorizontal(Avatar.bannerImages[0]);
		Avatar.badgeImages[0] = ImageLoader.loadImage(27);
		Avatar.badgeImages[1] = MathUtil.flipHorizontal(Avatar.badgeImages[0]);
		(Avatar.nameIcons = new IImage[1])[0] = ImageLoader.loadImage(67);
		(Avatar.emoteImages = new IImage[1][2])[0] = new IImage[2];
		Avatar.emoteImages[0][0] = ImageLoader.loadImage(39);
		Avatar.emoteImages[0][1] = ImageLoader.loadImage(40);
		(Avatar.poseImages = new IImage[2][2])[0][0] = ImageLoader.loadImage(7);
		Avatar.poseImages[0][1] = ImageLoader.loadImage(8);
		Avatar.poseImages[1][0] = ImageLoader.loadImage(9);
		Avatar.poseImages[1][1] = ImageLoader.loadImage(10);
		// Everything loaded after this line comes from the common or battle packs.
		ImageLoader.setAssetPath("/common.dat");
		Avatar.titleImage = ImageLoader.loadImage(20);
		Avatar.timerIcon = ImageLoader.loadImageFrom("/battle.dat", 3);
		Avatar.markerImage = ImageLoader.loadImageFrom("/battle.dat", 2);
	}

	/**
	 * Floors energy at 0. Values above maxEnergy are kept as given.
	 */
	public final void setEnergy(final int energy) {
		this.energy = energy;
		if (this.energy < 0) {
			this.energy = 0;
		}
	}

	/**
	 * Floors stamina at 0, mirroring setEnergy.
	 */
	public final void setStamina(final int stamina) {
		this.stamina = stamina;
		if (this.stamina < 0) {
			this.stamina = 0;
		}
	}
}
