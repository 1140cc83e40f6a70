/*
 * Moves and draws one player avatar in the world scene, in one of two modes chosen by variant. A
 * nonzero variant is a wandering figure drawn from five profile images, which updateAi walks
 * between random spots of the mapPoints graph. Variant 0 is a player built from ShopItem layers:
 * the local one records its trail and sends it with GameCommands.sendTrail, and the others step
 * toward targets taken from path. The static image tables are shared by every sprite, and render
 * relies on loadImages having filled them. A frame calls update and then render; the static trail
 * buffer and the scratch draw fields are shared by all instances.
 */
package app.game.sprite;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.chat.ui.HudRenderer;
import app.core.Screen;
import app.effect.FloatingLabel;
import app.farm.GameCommands;
import app.farm.world.Assets;
import app.farm.world.Utils;
import app.farm.world.WorldScene;
import game.battle.BattleScreen;
import game.battle.EffectList;
import game.battle.SessionInfo;
import app.map.MapScreen;
import app.model.Size;
import vn.me.network.Packet;
import app.shop.item.ShopItem;
import app.ui.Config;
import app.ui.render.ResourceImages;
import app.ui3.TileSheet;

public final class PlayerSprite extends TileHighlight {
   /**
    * Sixteen roam points for updateIdleRoam, indexed by the node numbers in ringLinks.
    */
   public static final short[][] nodePositions = new short[][]{{65, 125}, {65, 157}, {65, 188}, {65, 223}, {95, 260}, {138, 260}, {179, 260}, {222, 260}, {252, 223}, {252, 188}, {252, 157}, {252, 125}, {222, 104}, {179, 104}, {138, 104}, {95, 104}};
   /**
    * Undirected edges between nodePositions indices; updateIdleRoam picks uniformly among the
    * entries touching currentNode, so a pair listed twice is twice as likely. Node 0 appears in
    * {0,15} twice and in {0,1}, {0,2}, {0,3}, so it moves to 15 with chance 2 in 5.
    */
   private static short[][] ringLinks = new short[][]{{0, 15}, {3, 4}, {7, 8}, {11, 12}, {0, 15}, {3, 4}, {7, 8}, {11, 12}, {0, 1}, {0, 2}, {0, 3}, {1, 2}, {1, 3}, {2, 3}, {4, 5}, {4, 6}, {4, 7}, {5, 6}, {5, 7}, {6, 7}, {8, 9}, {8, 10}, {8, 11}, {9, 10}, {9, 11}, {10, 11}, {12, 13}, {12, 14}, {12, 15}, {13, 14}, {13, 15}, {14, 15}};
   /**
    * Wander spots for variant sprites: the first index is mapIndex (0 or 1), the second is
    * currentSpot (0..7), and each spot is {x, y}.
    */
   public static final short[][][] mapPoints = new short[][][]{{{133, 122}, {211, 92}, {394, 93}, {536, 133}, {546, 176}, {413, 186}, {218, 187}, {89, 159}}, {{153, 161}, {234, 154}, {346, 156}, {517, 155}, {578, 181}, {415, 187}, {219, 200}, {74, 179}}};
   /**
    * Edges between the eight mapPoints spots, used by updateAi. Spot 0 touches {0,1}, {0,2}, {0,3}
    * and {7,0}, so each of those four neighbours has a chance of 1 in 4.
    */
   private static short[][] ringLinksSmall = new short[][]{{0, 1}, {0, 2}, {0, 3}, {1, 2}, {1, 3}, {2, 3}, {3, 4}, {4, 5}, {4, 6}, {4, 7}, {5, 6}, {5, 7}, {6, 7}, {7, 0}};
   /**
    * Static, so every sprite that calls updateIdleRoam shares one position in the nodePositions
    * graph.
    */
   public static int currentNode = 0;
   private static long lastNodeChangeTime;
   private static int nodeChangeDelay;
   /**
    * Time of the last wander-target pick in updateAi; once moveDelay milliseconds have passed, a
    * new spot is chosen.
    */
   private long lastMoveTime;
   private int moveDelay;
   /**
    * Index into mapPoints[mapIndex] of the spot this variant sprite is heading to or resting at.
    */
   public int currentSpot;
   /**
    * While true, updateAi and update skip walking; savedMoving keeps the moving flag so that
    * setSuspended(false) can restore it.
    */
   private boolean suspended;
   private boolean savedMoving;
   public byte kind2;
   private static Image[][] slotIcons;
   private static Image[][] halfSlotIcons;
   private static Image[] hatIcons;
   private static Image[] hairIcons;
   private static Image[] capeIcons;
   private static Image[] extraIcons;
   private static Image panelBackground;
   public static Image[] icons;
   private Image[][] itemImages;
   public static Image[][] bodyImages;
   private Image[][] profileImages;
   public int mapIndex = 0;
   /**
    * Per variant (index variant-1), five frames of {x, y, width} inside the 67-pixel box: 0 is the
    * body, 1 and 2 are the legs, 3 and 4 are the arms. The width is needed only for mirroring,
    * where the x becomes 67 - width - x.
    */
   private static short[][][] frameOffsets = new short[][][]{{{17, 63, 28}, {23, 78, 20}, {22, 78, 23}, {9, 19, 46}, {9, 0, 46}}, {{18, 60, 29}, {22, 79, 24}, {22, 79, 23}, {11, 23, 42}, {11, -1, 42}}, {{17, 61, 31}, {24, 79, 19}, {23, 79, 22}, {12, 17, 42}, {12, 1, 42}}, {{2, 16, 64}, {18, 84, 26}, {16, 84, 28}, {19, 17, 25}, {19, 2, 25}}};
   /**
    * Per action (index action-1), one or two frames of {x, y, width} for the held image drawn by
    * drawEmoteIcon; the width again serves the 67 - x - width mirroring.
    */
   private static short[][][] slotOffsets = new short[][][]{{{26, 42, 22}, {24, 42, 24}}, {{22, 5, 27}, {0, 20, 67}}, {{23, 43, 26}, {23, 43, 26}}, {{9, 0, 47}, {23, 42, 26}}, {{21, 42, 28}}, {{24, 43, 25}}, {{25, 41, 23}}, {{23, 44, 26}}, {{23, 44, 26}}, {{26, 41, 23}}, {{23, 40, 27}, {23, 40, 27}}, {{25, 45, 24}}, {{26, 43, 35}, {26, 42, 36}}, {{21, 40, 30}}};
   /**
    * capeX/capeY place the upper-body region of capeIcons; capeShift[legIndex] and capeShiftY
    * place the leg region chosen by the walk frame.
    */
   private static int capeX = 13;
   private static int capeY = 27;
   private static int[] capeShift = new int[]{0, 25, 23};
   private static int capeShiftY = 71;
   /**
    * Source rectangles inside capeIcons[0]: row 0 is the 40x51 upper part, rows 1 and 2 are the
    * two 20-pixel-high leg pieces below it, picked by legIndex.
    */
   private static byte[][] regionRects = new byte[][]{{0, 0, 40, 51}, {22, 51, 18, 20}, {0, 51, 22, 20}};
   /**
    * Upper 40x35 part of capeIcons[0], drawn alone by the emote pose in render.
    */
   private static byte[] regionRect = new byte[]{0, 0, 40, 35};
   private static Image[][] avatarImages;
   private static Image nameTagIcon;
   public static Image statusIcon;
   private static Image turnIcon;
   private Image[] currentImages;
   /**
    * Per emote (index emoteState-1) and frame: {x, y} of the emote image, then {shiftX, shiftY}
    * for the body and items drawn under it.
    */
   private static byte[][][] drawOffsets = new byte[][][]{{{16, 58, 0, 2}, {20, 43, 0, 0}}, {{-2, 60, 0, 0}, {-2, 46, 0, 0}}};
   /**
    * Scratch values overwritten for each item drawn; no state is kept in them between calls.
    */
   private static int drawX;
   private static int drawY;
   private static int drawWidth;
   private static int drawHeight;
   private static int splitLeft;
   private static int splitWidth;
   private static int splitRight;
   /**
    * Non-negative random number added to Screen.frameCounter so that sprites' walk and idle cycles
    * do not animate in step.
    */
   private int seed;
   public long startTime;
   public int facing;
   public boolean moving;
   public boolean isLocal;
   public int playerId;
   public String name;
   private String label;
   public byte style;
   public int gearLevel;
   public Vector items;
   /**
    * Static point buffer for trail recording; only update on the local sprite starts recording, so
    * one sprite writes it at a time.
    */
   private static Vector trail;
   public boolean active;
   /**
    * Waypoints as {x, y}; pathStep -1 means the next advancePath call heads for element 0.
    */
   public short[][] path;
   private int lastFacing;
   public int direction;
   private int lastTargetX;
   private int lastTargetY;
   private boolean recording;
   private static int recordInterval;
   private static int idleTimeout;
   public int pathStep;
   /**
    * A target of (0,0) means no target, so stepTowardTarget moves on to the next waypoint instead.
    */
   public int targetX;
   public int targetY;
   private long lastBubbleTime;
   private SpeechBubble bubble;
   private int actionState;
   private long actionTime;
   private int emoteState;
   private long emoteTime;
   private boolean tagShown;
   /**
    * Sprite that setLocalPlayer registered; setSuspended on a variant sprite reads its originX, so
    * it must be set first.
    */
   public static PlayerSprite localPlayer;
   public int variant;
   public boolean hasNameTag;
   /**
    * Static, so the one-time position send in update happens once for all sprites until something
    * resets it.
    */
   public static boolean announced;
   public boolean showBadge;
   public int pendingStep;
   public int barValue;
   public int barMax;
   public int stamina;
   public int staminaMax;
   public SessionInfo sessionInfo;
   public EffectList effects;
   /**
    * Set by drawAvatar when a kind3 10 item has a real image, which makes render use drawHeldItem;
    * drawHeldItem clears it when no such item remains.
    */
   private boolean drawPending;
   private long lastRecordTime;

   /**
    * Each player gets its own wander delay and seed; isLocal is decided by comparing the id with
    * Config.profile.appName.
    */
   public PlayerSprite(int playerId, int variant) {
      super((byte)1, 160, 200, -27, -15, 54, 27, (Image)null);
      this.facing = 1;
      this.isLocal = false;
      this.name = "";
      this.label = "";
      this.items = new Vector();
      this.active = true;
      this.recording = false;
      this.pathStep = 0;
      this.tagShown = false;
      this.showBadge = false;
      this.barMax = 1000;
      this.staminaMax = 1000;
      this.drawPending = false;
      this.moveDelay = 4000 + Utils.nextRandom(7000);
      this.suspended = false;
      this.itemImages = new Image[2][2];
      this.currentImages = new Image[2];
      this.playerId = playerId;
      this.isLocal = playerId == Config.profile.appName;
      // Seeding with the time plus the id gives two sprites made in the same millisecond different
      // seeds.
      Random random = new Random(System.currentTimeMillis() + (long)playerId);
      this.seed = Utils.abs(random.nextInt());
      this.startTime = System.currentTimeMillis();
      this.actionState = 0;
      this.variant = variant;
      // Variant sprites load five images per variant, with ids stepping by 5 per variant: variant
      // 2 gets ids 74..78. Column 1 then holds the mirrored copies used when facing left.
      if (variant != 0) {
         this.profileImages = new Image[5][2];
         ResourceImages.setResourcePath("/profile.dat");
         switch(variant) {
         case 1:
            this.profileImages[0][0] = ResourceImages.getImage(69);
            this.profileImages[1][0] = ResourceImages.getImage(70);
            this.profileImages[2][0] = ResourceImages.getImage(71);
            this.profileImages[3][0] = ResourceImages.getImage(72);
            this.profileImages[4][0] = ResourceImages.getImage(73);
            break;
         case 2:
            this.profileImages[0][0] = ResourceImages.getImage(74);
            this.profileImages[1][0] = ResourceImages.getImage(75);
            this.profileImages[2][0] = ResourceImages.getImage(76);
            this.profileImages[3][0] = ResourceImages.getImage(77);
            this.profileImages[4][0] = ResourceImages.getImage(78);
            break;
         case 3:
            this.profileImages[0][0] = ResourceImages.getImage(79);
            this.profileImages[1][0] = ResourceImages.getImage(80);
            this.profileImages[2][0] = ResourceImages.getImage(81);
            this.profileImages[3][0] = ResourceImages.getImage(82);
            this.profileImages[4][0] = ResourceImages.getImage(83);
            break;
         case 4:
            this.profileImages[0][0] = ResourceImages.getImage(84);
            this.profileImages[1][0] = ResourceImages.getImage(85);
            this.profileImages[2][0] = ResourceImages.getImage(86);
            this.profileImages[3][0] = ResourceImages.getImage(87);
            this.profileImages[4][0] = ResourceImages.getImage(88);
         }

         for(int i = 0; i < 5; ++i) {
            this.profileImages[i][1] = Utils.mirrorImage(this.profileImages[i][0]);
         }
      }

   }

   /**
    * Also makes the map camera follow this sprite.
    */
   public static void setLocalPlayer(PlayerSprite player) {
      localPlayer = player;
      MapScreen.focusTarget = player;
   }

   /**
    * Reuses one bubble per sprite; resetting lastBubbleTime restarts its expiry (4000 ms in
    * updateAi, idleTimeout in update).
    */
   public final void showBubble(String text) {
      this.lastBubbleTime = System.currentTimeMillis();
      if (this.bubble == null) {
         this.bubble = new SpeechBubble();
      }

      this.bubble.setText(text);
   }

   /**
    * Positive 3 or 2 suspends the sprite and starts emote 1 or 2, and the negative value undoes
    * it; 1 attaches the first icon. Every call, whatever the type, queues a FloatingLabel into
    * app.ui2.Screen.tasks.
    */
   public final void showPopup(int type, String text) {
      Image icon = null;
      switch(type) {
      case -3:
      case 3:
         if (type > 0) {
            this.setSuspended(true);
            this.setEmote(1);
         } else {
            this.setSuspended(false);
            this.clearEmote();
         }
         break;
      case -2:
      case 2:
         if (type > 0) {
            this.setSuspended(true);
            this.setEmote(2);
         } else {
            this.setSuspended(false);
            this.clearEmote();
         }
         break;
      case 1:
         // If icons has not been loaded, the exception is swallowed and the label shows no icon.
         try {
            icon = icons[0];
         } catch (Exception e) {
         }
      }

      FloatingLabel popup;
      (popup = new FloatingLabel(this, text, icon, (TileSheet)null)).invalidate();
      app.ui2.Screen.tasks.addElement(popup);
   }

   /**
    * Chooses the held image or images for an action and mirrors them; actions 1-4, 11 and 13 get
    * two animation frames and the rest get one. An action outside 1..14 leaves the blank image.
    * Only the local sprite, and only with notify, sends packet 108 carrying bytes 9, 16 and the
    * action.
    */
   public final void setAction(int action, boolean notify) {
      ResourceImages.setResourcePath("/profile.dat");
      this.itemImages[0][0] = Assets.blankImage;
      // Clearing frame 1 makes drawEmoteIcon stay on frame 0 for single-frame actions, even when a
      // stale mirrored frame remains in itemImages[1][1].
      this.itemImages[1][0] = null;
      switch(action) {
      case 1:
         this.itemImages[0][0] = ResourceImages.getImage(45);
         this.itemImages[1][0] = ResourceImages.getImage(46);
         break;
      case 2:
         this.itemImages[0][0] = ResourceImages.getImage(33);
         this.itemImages[1][0] = ResourceImages.getImage(34);
         break;
      case 3:
         this.itemImages[0][0] = ResourceImages.getImage(36);
         this.itemImages[1][0] = ResourceImages.getImage(37);
         break;
      case 4:
         this.itemImages[0][0] = ResourceImages.getImage(43);
         this.itemImages[1][0] = ResourceImages.getImage(44);
         break;
      case 5:
         this.itemImages[0][0] = ResourceImages.getImage(41);
         break;
      case 6:
         this.itemImages[0][0] = ResourceImages.getImage(54);
         break;
      case 7:
         this.itemImages[0][0] = ResourceImages.getImage(53);
         break;
      case 8:
         this.itemImages[0][0] = ResourceImages.getImage(35);
         break;
      case 9:
         this.itemImages[0][0] = ResourceImages.getImage(52);
         break;
      case 10:
         this.itemImages[0][0] = ResourceImages.getImage(49);
         break;
      case 11:
         this.itemImages[0][0] = ResourceImages.getImage(47);
         this.itemImages[1][0] = ResourceImages.getImage(48);
         break;
      case 12:
         this.itemImages[0][0] = ResourceImages.getImage(42);
         break;
      case 13:
         this.itemImages[0][0] = ResourceImages.getImage(50);
         this.itemImages[1][0] = ResourceImages.getImage(51);
         break;
      case 14:
         this.itemImages[0][0] = ResourceImages.getImage(38);
      }

      this.itemImages[0][1] = Utils.mirrorImage(this.itemImages[0][0]);
      if (this.itemImages[1][0] != null) {
         this.itemImages[1][1] = Utils.mirrorImage(this.itemImages[1][0]);
      }

      this.actionState = action;
      this.actionTime = System.currentTimeMillis();
      if (this.isLocal && notify) {
         byte actionByte = (byte)action;
         Packet packet = new Packet(108);

         try {
            packet.output().writeByte(9);
            packet.output().writeByte(16);
            packet.output().writeByte(actionByte);
         } catch (Exception e) {
         }

         GameCommands.NetworkSender.send(packet);
         packet.close();
      }

      // Ending any emote here makes render use the avatar branch, where drawAvatar draws the
      // action image.
      this.emoteState = 0;
   }

   /**
    * Emote 1 or 2 selects a pair of avatarImages used as render's two alternating frames. For the
    * local player, input is turned off and WorldScene.visible is cleared until clearEmote.
    */
   private void setEmote(int emote) {
      this.emoteState = emote;
      this.emoteTime = System.currentTimeMillis();
      this.actionState = 0;
      if (this.isLocal) {
         PlayerControl.enabled = false;
         WorldScene.visible = false;
      }

      switch(emote) {
      case 1:
         this.currentImages[0] = avatarImages[0][0];
         this.currentImages[1] = avatarImages[0][1];
         break;
      case 2:
         this.currentImages[0] = avatarImages[1][0];
         this.currentImages[1] = avatarImages[1][1];
      }

   }

   private void clearEmote() {
      this.emoteState = 0;
      this.currentImages[0] = null;
      this.currentImages[1] = null;
      if (this.isLocal) {
         PlayerControl.enabled = true;
         WorldScene.visible = true;
      }

   }

   /**
    * Faces the sprite toward screen x: right when x is greater than originX, otherwise left, equal
    * included. direction is set too, so advancePath keeps this facing at the end of a path.
    */
   public final void setFacing(int x) {
      if (this.originX < x) {
         this.facing = 1;
         this.direction = 1;
      } else {
         this.facing = -1;
         this.direction = -1;
      }

   }

   /**
    * Clamps the step to the map's walkable box, with map 29 using a fixed box of 20..300 by
    * 115..310. For example, originX 290 plus dx 20 on map 29 gives 300. The move is refused when
    * the clamped point is blocked, but moving and facing are set either way.
    */
   public final boolean tryMoveBy(int dx, int dy, int newFacing) {
      if (newFacing != 0) {
         this.facing = newFacing;
      }

      this.moving = true;
      int newX;
      int newY;
      if (WorldScene.mapId == 29) {
         newX = Utils.clamp(this.originX + dx, 20, 300);
         newY = Utils.clamp(this.originY + dy, 115, 310);
      } else {
         newX = Utils.clamp(this.originX + dx, 20, WorldScene.mapPixelWidth - 20);
         newY = Utils.clamp(this.originY + dy, 50, 277);
      }

      if (!WorldScene.isBlocked(newX, newY)) {
         this.originX = newX;
         this.originY = newY;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Everything is drawn inside a 67-pixel-wide box whose top-left is (originX-33, originY-91);
    * mirrored parts use x = 67 - width - x.
    */
   public final void render() {
      if (this.active) {
         if (this.variant != 0) {
            int index = this.variant - 1;
            // Legs switch between frames 1 and 2 every 4 ticks while moving. Arms use frame 3, and
            // during action 2 they alternate 3 and 4 every 8 ticks.
            int legFrame = this.moving && (Screen.frameCounter + this.seed) % 8 < 4 ? 2 : 1;
            int armFrame = this.actionState != 2 ? 3 : 3 + (Screen.frameCounter + this.seed >> 3) % 2;
            int offsetX = this.originX - 33;
            int offsetY = this.originY - 30 - 61;
            Screen.canvas.translate(offsetX, offsetY);
            Screen.canvas.drawImage(panelBackground, 33, 84, 17);
            short[][] offsets = frameOffsets[index];
            if (this.facing == 1) {
               Screen.canvas.drawImage(this.profileImages[0][0], offsets[0][0], offsets[0][1], 0);
               Screen.canvas.drawImage(this.profileImages[legFrame][0], offsets[legFrame][0], offsets[legFrame][1], 0);
               Screen.canvas.drawImage(this.profileImages[armFrame][0], offsets[armFrame][0], offsets[armFrame][1], 0);
            } else {
               // Mirrored placement: for variant 1, frame 0 with {17,63,28} lands at 67-28-17 =
               // 22.
               Screen.canvas.drawImage(this.profileImages[0][1], 67 - offsets[0][2] - offsets[0][0], offsets[0][1], 0);
               Screen.canvas.drawImage(this.profileImages[legFrame][1], 67 - offsets[legFrame][2] - offsets[legFrame][0], offsets[legFrame][1], 0);
               Screen.canvas.drawImage(this.profileImages[armFrame][1], 67 - offsets[armFrame][2] - offsets[armFrame][0], offsets[armFrame][1], 0);
            }

            Screen.canvas.translate(-offsetX, -offsetY);
            Assets.TextDrawer.draw(Screen.canvas, this.name, this.originX, this.originY - 30 - 61 + 2, 17);
            if (this.bubble != null) {
               // The bubble sits on the side the sprite faces, offset by half its width past 25
               // pixels.
               this.bubble.paint(this.originX + (25 + (this.bubble.width >> 1)) * this.facing, this.originY - 30 - 61 + 27 + this.bubble.height, false);
            }
         } else {
            // The emote pose needs the base item layers, so missing ones are added before drawing.
            if (this.emoteState != 0) {
               if (this.items == null) {
                  this.items = new Vector();
                  ensureBaseItems(this.items, this.style);
               } else if (this.items.size() < 4) {
                  ensureBaseItems(this.items, this.style);
               }

               int emoteIndex = this.emoteState - 1;
               // The two emote frames alternate every 8 ticks.
               int frame = (Screen.frameCounter >> 3) % 2;
               int offsetX = this.originX - 33;
               int offsetY = this.originY - 68 - 23;
               byte shiftX = drawOffsets[emoteIndex][frame][2];
               byte shiftY = drawOffsets[emoteIndex][frame][3];
               Screen.canvas.translate(offsetX, offsetY);
               Screen.canvas.drawImage(panelBackground, 33, 84, 17);
               Screen.canvas.translate(shiftX, shiftY);
               Screen.canvas.drawRegion(capeIcons[0], regionRect[0], regionRect[1], regionRect[2], regionRect[3], 0, capeX, capeY, 20);

               for(int i = 0; i < this.items.size(); ++i) {
                  ShopItem item = (ShopItem)this.items.elementAt(i);
                  ShopItem shown = item;
                  // The loaded image is stored back into the item; a width of 1 or less counts as
                  // missing, and then a default item of the same kind3 is drawn instead.
                  item.image = Assets.getImage(item.imageName, false);
                  if (shown.image.getWidth() <= 1) {
                     shown = createItem(shown.kind3, this.style);
                  }

                  // Only kind3 2 and 3 are drawn in this pose, plus kind3 4 on frame 0, which
                  // makes that layer flash at the emote rate.
                  if (shown != null && (shown.kind3 == 4 && frame == 0 || shown.kind3 == 2 || shown.kind3 == 3)) {
                     Screen.canvas.drawImage(shown.image, shown.originX, shown.originY, 0);
                  }
               }

               Screen.canvas.translate(-shiftX, -shiftY);
               Screen.canvas.drawImage(this.currentImages[frame], drawOffsets[emoteIndex][frame][0], drawOffsets[emoteIndex][frame][1], 0);
               Screen.canvas.translate(-offsetX, -offsetY);
            } else if (this.drawPending) {
               drawHeldItem(this.items, this.originX, this.originY, this.facing, this.moving, this.seed, this);
            } else {
               drawAvatar(this.items, this.style, this.originX, this.originY, this.facing, this.moving, this.seed, this.actionState, this);
               if (this.effects != null) {
                  this.effects.render();
               }
            }

            // The icon-plus-name tag goes to the local player when showNameTags is on, or to
            // whichever player has activePlayerId; other local cases show no name.
            if (Config.profile.showNameTags && this.isLocal || Config.profile.activePlayerId == this.playerId) {
               if (this.name.length() > 0) {
                  Screen.canvas.drawImage(icons[0], this.originX - icons[0].getWidth() - (Assets.TextDrawer.measure(this.name) >> 1), this.originY - 61 - 30 + 6, 0);
                  Assets.TextDrawer.draw(Screen.canvas, this.name, this.originX, this.originY - 61 - 30 + 2, 17);
               }
            } else if (!this.isLocal) {
               if (!this.hasNameTag) {
                  Assets.TextDrawer.draw(Screen.canvas, this.name, this.originX, this.originY - 61 - 30 + 2, 17);
               } else {
                  // The shift is applied to the whole sum, so icon and text are centred as one
                  // unit: icon 10 and text 40 give 51 >> 1 = 25, with the icon left-anchored at
                  // originX-25 and the text right-anchored at originX+25.
                  int halfWidth = nameTagIcon.getWidth() + 1 + Assets.TextDrawer.measure(this.name) >> 1;
                  Screen.canvas.drawImage(nameTagIcon, this.originX - halfWidth, this.originY - 61 - 30 + 7, 20);
                  Assets.TextDrawer.draw(Screen.canvas, this.name, this.originX + halfWidth, this.originY - 61 - 30 + 2, 24);
               }
            }

            if (this.bubble != null) {
               this.bubble.paint(this.originX, this.originY - 61 - 30 + 23, false);
            }

            int nameWidth = Assets.TextDrawer.measure(this.name);
            // Outside the battle menu the badge marks non-self players with showBadge. Inside the
            // menu it marks whoever holds the turn: the local player on its own turn, others
            // otherwise.
            int showStatus = 0;
            if (!BattleScreen.menuOpen) {
               if (this.showBadge && this.playerId != Config.profile.appName) {
                  showStatus = 1;
               }
            } else if (!BattleScreen.ownTurn && !this.isLocal) {
               showStatus = 1;
            } else if (BattleScreen.ownTurn && this.isLocal) {
               showStatus = 1;
            }

            if (BattleScreen.menuOpen && BattleScreen.targetId == this.playerId) {
               // 16711680 is 0xFF0000, a red bar. It is drawn only for the player whose id matches
               // targetId.
               HudRenderer.drawProgressBar(16711680, this.originX - 25, this.originY + 2, 50, 3, this.barValue, this.barMax);
            }

            if (showStatus != 0) {
               if (BattleScreen.menuOpen) {
                  int secondsLeft;
                  // Seconds remaining are timeLimit minus whole seconds elapsed: a limit of 30
                  // with 12500 ms gone gives 30 - 12 = 18, and an overrun shows 0.
                  if ((secondsLeft = (int)(BattleScreen.timeLimit - (System.currentTimeMillis() - BattleScreen.lastActionTime) / 1000L)) < 0) {
                     secondsLeft = 0;
                  }

                  // The countdown is skipped while a bubble is up, since both use the space above
                  // the head.
                  if (this.bubble == null) {
                     if (this.isLocal) {
                        Screen.canvas.drawImage(statusIcon, this.originX - (statusIcon.getWidth() >> 1), this.originY - 61 - 30 + 2, 0);
                        Assets.NumberDrawer.draw(Screen.canvas, String.valueOf(secondsLeft), this.originX + statusIcon.getWidth() - 2, this.originY - 61 - 30 + 7, 0);
                     } else {
                        Screen.canvas.drawImage(statusIcon, this.originX + (nameWidth >> 1) + 2, this.originY - 61 - 30 + 2, 0);
                        Assets.NumberDrawer.draw(Screen.canvas, String.valueOf(secondsLeft), this.originX + (nameWidth >> 1) + 2 + statusIcon.getWidth(), this.originY - 61 - 30 + 7, 0);
                     }
                  }
               } else if (this.isLocal) {
                  Screen.canvas.drawImage(statusIcon, this.originX - (statusIcon.getWidth() >> 1), this.originY - 61 - 30 + 2, 0);
               } else {
                  Screen.canvas.drawImage(statusIcon, this.originX + (nameWidth >> 1) + 2, this.originY - 61 - 30 + 2, 0);
               }
            }

            // The host's turn marker goes on the side behind the sprite's facing.
            if (BattleScreen.active && !BattleScreen.menuOpen && BattleScreen.hostId == this.playerId) {
               if (this.facing != 1) {
                  Screen.canvas.drawImage(turnIcon, this.originX - turnIcon.getWidth() - (turnIcon.getWidth() >> 1) - 6, this.originY - turnIcon.getHeight(), 0);
               } else {
                  Screen.canvas.drawImage(turnIcon, this.originX + 15, this.originY - turnIcon.getHeight(), 0);
               }
            }

         }
      }
   }

   /**
    * Draws a variant-0 player in layers: items of kind3 -128 behind the body, then the upper-body
    * and leg regions, then the other items, then the action image. It returns false without
    * finishing when it meets a kind3 10 item, after setting drawPending so that render uses
    * drawHeldItem next.
    */
   public static boolean drawAvatar(Vector items, byte style, int x, int y, int facing, boolean moving, int seed, int action, PlayerSprite sprite) {
      int tick = Screen.frameCounter + seed;
      // Walk frames switch every 4 ticks while moving; when idle, bob lifts the body by 1 pixel
      // every other 32-tick period.
      int walkFrame = moving && tick % 8 < 4 ? 1 : 0;
      int hasAction = action != 0 ? 1 : 0;
      int legIndex = walkFrame != 0 ? 2 : 1;
      int bob = 0;
      if (!moving) {
         bob = (tick >> 5) % 2;
      }

      int offsetX = x - 33;
      int offsetY = y - 68 - 23;
      Screen.canvas.translate(offsetX, offsetY);
      Screen.canvas.drawImage(panelBackground, 33, 84, 17);
      Image blank = Assets.blankImage;

      // items drawn behind the body
      for(int i = 0; i < items.size(); ++i) {
         ShopItem item = (ShopItem)items.elementAt(i);
         Image image = Assets.getImage(item.imageName, facing == -1);
         if (image.getWidth() <= 1) {
            if ((item = createItem(item.kind3, style)) != null) {
               // Default items made by createItem carry the right-facing picture in image and the
               // left-facing one in icon.
               image = facing == 1 ? item.image : item.icon;
            }
         } else if (item.selected) {
            // Selected behind-items animate through frameCount numbered frames, moving one frame
            // every 5 ticks.
            image = Assets.getImage(String.format("Cape_Frame/%s/%s.png", Integer.valueOf(item.itemId), Integer.valueOf(Screen.frameCounter / 5 % item.frameCount)), facing == -1);
         }

         if (item != null) {
            drawX = item.originX;
            drawY = item.originY;
            drawWidth = image.getWidth();
            drawHeight = image.getHeight();
            if (item.kind3 == -128) {
               if (!item.selected) {
                  if (facing == 1) {
                     Screen.canvas.drawImage(image, drawX, drawY + bob, 0);
                  } else {
                     Screen.canvas.drawImage(image, 67 - drawX - drawWidth, drawY + bob, 0);
                  }
               } else if (facing == 1) {
                  Screen.canvas.drawImage(image, drawX, drawY + bob, 0);
               } else {
                  Screen.canvas.drawImage(image, 67 - drawX - drawWidth, drawY + bob, 0);
               }
            }
         }
      }

      if (facing == 1) {
         Screen.canvas.drawRegion(capeIcons[0], regionRects[0][0], regionRects[0][1], regionRects[0][2], regionRects[0][3], 0, capeX, capeY + bob, 0);
         Screen.canvas.drawRegion(capeIcons[0], regionRects[legIndex][0], regionRects[legIndex][1], regionRects[legIndex][2], regionRects[legIndex][3], 0, capeShift[legIndex], capeShiftY, 0);
      } else {
         // The mirrored cape image is flipped within its 40-pixel width, so the source x becomes
         // 40 - x - w. For leg row 1, {22,51,18,20} reads from x 0 and lands at 67-25-18 = 24.
         Screen.canvas.drawRegion(capeIcons[1], 40 - regionRects[0][0] - regionRects[0][2], regionRects[0][1], regionRects[0][2], regionRects[0][3], 0, 67 - capeX - 40, capeY + bob, 0);
         Screen.canvas.drawRegion(capeIcons[1], 40 - regionRects[legIndex][0] - regionRects[legIndex][2], regionRects[legIndex][1], regionRects[legIndex][2], regionRects[legIndex][3], 0, 67 - capeShift[legIndex] - regionRects[legIndex][2], capeShiftY, 0);
      }

      // A vector made here stays local to this call; the fill happens before the front pass so
      // that missing base layers are drawn.
      if (items == null) {
         items = new Vector();
         ensureBaseItems(items, style);
      } else if (items.size() < 4) {
         ensureBaseItems(items, style);
      }

      for(int i = 0; i < items.size(); ++i) {
         ShopItem item = (ShopItem)items.elementAt(i);
         if (item.kind3 != -128) {
            Image image;
            if ((image = Assets.getImage(item.imageName, facing == -1)).getWidth() <= 1 && (item = createItem(item.kind3, style)) != null) {
               image = facing == 1 ? item.image : item.icon;
            }

            if (item != null) {
               drawX = item.originX;
               drawY = item.originY;
               drawWidth = image.getWidth();
               drawHeight = image.getHeight();
               // The translation is undone before the early return so the canvas is left as the
               // caller had it; the layers after this one and the action image are not drawn this
               // frame.
               if (item.kind3 == 10 && drawWidth > 1) {
                  Screen.canvas.translate(-offsetX, -offsetY);
                  if (sprite != null) {
                     sprite.drawPending = true;
                  }

                  return false;
               }

               // On one 5-tick step in every 16, or whenever an action is shown, the kind3 4 layer
               // is swapped: without an action extraIcons is drawn in its place, and with an
               // action nothing is drawn.
               if (item.kind3 == 4 && (tick / 5 % 16 == 13 || hasAction != 0)) {
                  if (hasAction == 0) {
                     if (facing == 1) {
                        Screen.canvas.drawImage(extraIcons[0], 26, bob + 46, 0);
                     } else {
                        Screen.canvas.drawRegion(extraIcons[1], 0, 0, 23, 13, 0, 18, bob + 46, 0);
                     }
                  }
               } else if (item.kind3 != 8 && item.kind3 != 9) {
                  if (facing == 1) {
                     Screen.canvas.drawImage(image, drawX, drawY + bob, 0);
                  } else {
                     Screen.canvas.drawImage(image, 67 - drawX - drawWidth, drawY + bob, 0);
                  }
               } else {
                  // Kind3 8 and 9 images are split around x 67 and only one side is drawn per walk
                  // frame, without bob. For a 60-pixel kind3 8 image at drawX 26: splitLeft 41,
                  // splitWidth 60-41+1 = 20, splitRight 40.
                  splitLeft = 67 - drawX;
                  if (item.kind3 == 9) {
                     splitWidth = drawWidth - splitLeft - 3;
                  } else {
                     splitWidth = drawWidth - splitLeft + 1;
                  }

                  splitRight = drawWidth - splitWidth;
                  if (facing == 1) {
                     if (walkFrame == 0) {
                        Screen.canvas.drawRegion(image, 0, 0, splitLeft, drawHeight, 0, drawX, drawY, 0);
                     } else {
                        Screen.canvas.drawRegion(image, splitWidth, 0, splitRight, drawHeight, 0, 0, drawY, 0);
                     }
                  } else if (walkFrame == 0) {
                     Screen.canvas.drawRegion(image, splitWidth, 0, splitRight, drawHeight, 0, splitLeft - splitRight, drawY, 0);
                  } else {
                     Screen.canvas.drawRegion(image, 0, 0, splitLeft, drawHeight, 0, drawX + splitLeft - splitRight, drawY, 0);
                  }
               }
            }
         }
      }

      // Only reached with a positive action, which calls into sprite, so that argument must not be
      // null then.
      if (action > 0) {
         sprite.drawEmoteIcon(action, facing, seed, bob);
      }

      Screen.canvas.translate(-offsetX, -offsetY);
      return true;
   }

   /**
    * Draws the first kind3 10 item that has a real image, split around x 67 with the visible side
    * chosen by facing and walk frame, and returns true. If none is found it clears drawPending and
    * returns false, so render goes back to drawAvatar on the next frame.
    */
   public static boolean drawHeldItem(Vector items, int x, int y, int facing, boolean moving, int seed, PlayerSprite sprite) {
      int tick = Screen.frameCounter + seed;
      int walkFrame = moving && tick % 8 < 4 ? 1 : 0;
      int offsetX = x - 33;
      int offsetY = y - 68 - 23;
      Screen.canvas.translate(offsetX, offsetY);
      Screen.canvas.drawImage(panelBackground, 33, 84, 17);

      for(int i = 0; i < items.size(); ++i) {
         ShopItem item;
         Image image = Assets.getImage((item = (ShopItem)items.elementAt(i)).imageName, facing == -1);
         if (item.kind3 == 10 && image.getWidth() > 1) {
            drawX = item.originX;
            drawY = item.originY;
            drawWidth = image.getWidth();
            drawHeight = image.getHeight();
            splitLeft = 67 - drawX;
            splitRight = drawWidth - splitLeft;
            if (facing == 1) {
               if (walkFrame == 0) {
                  Screen.canvas.drawRegion(image, 0, 0, splitLeft, drawHeight, 0, drawX, drawY, 0);
               } else {
                  Screen.canvas.drawRegion(image, splitLeft, 0, splitRight, drawHeight, 0, 0, drawY, 0);
               }
            } else if (walkFrame == 0) {
               Screen.canvas.drawRegion(image, splitRight, 0, splitLeft, drawHeight, 0, 0, drawY, 0);
            } else {
               Screen.canvas.drawRegion(image, 0, 0, splitLeft, drawHeight, 0, drawX + splitLeft - splitRight, drawY, 0);
            }

            Screen.canvas.translate(-offsetX, -offsetY);
            return true;
         }
      }

      if (sprite != null) {
         sprite.drawPending = false;
      }

      Screen.canvas.translate(-offsetX, -offsetY);
      return false;
   }

   /**
    * Draws the action image chosen by setAction. It alternates frames every 8 ticks only when a
    * second frame exists, and places it with slotOffsets for that action.
    */
   private void drawEmoteIcon(int action, int facing, int seed, int bob) {
      --action;
      int frame = 0;
      if (this.itemImages[1][0] != null) {
         frame = (Screen.frameCounter + seed >> 3) % 2;
      }

      short[] offsets = slotOffsets[action][frame];
      if (facing == 1) {
         Screen.canvas.drawImage(this.itemImages[frame][0], offsets[0], offsets[1] + bob, 0);
      } else {
         Screen.canvas.drawImage(this.itemImages[frame][1], 67 - offsets[0] - offsets[2], offsets[1] + bob, 0);
      }
   }

   /**
    * Keeps the given vector itself as items, after sorting it and adding the missing base layers.
    */
   public final void setItems(Vector newItems) {
      sortByPriority(newItems);
      ensureBaseItems(newItems, this.style);
      this.items = newItems;
   }

   /**
    * Guarantees one item each of kind3 4, 2, 8 and 7 by appending defaults from createItem, then
    * re-sorts. Style -1 is treated as 1, and a null vector is left alone.
    */
   public static void ensureBaseItems(Vector items, int style) {
      if (items != null) {
         if (style == -1) {
            style = 1;
         }

         boolean[] present;
         if (!(present = findSlotFlags(items))[0]) {
            items.addElement(createItem(4, (byte)style));
         }

         if (!present[1]) {
            items.addElement(createItem(2, (byte)style));
         }

         if (!present[2]) {
            items.addElement(createItem(8, (byte)style));
         }

         if (!present[3]) {
            items.addElement(createItem(7, (byte)style));
         }

         sortByPriority(items);
      }

   }

   /**
    * Exchange sort, ascending by sortKey, so lower keys are drawn first. For keys [3,1,2]: pass 0
    * swaps to [1,3,2], then pass 1 swaps to [1,2,3].
    */
   public static void sortByPriority(Vector items) {
      int size = items.size();

      for(int i = 0; i < size - 1; ++i) {
         for(int j = i + 1; j < size; ++j) {
            ShopItem first = (ShopItem)items.elementAt(i);
            ShopItem second = (ShopItem)items.elementAt(j);
            if (second.sortKey < first.sortKey) {
               items.setElementAt(second, i);
               items.setElementAt(first, j);
            }
         }
      }

   }

   /**
    * Builds the default item for a base kind from the loaded icon pairs; style 0 uses different
    * positions for kinds 2 and 4. Any other kind gives null, which every caller checks.
    */
   private static ShopItem createItem(int kind, byte style) {
      ShopItem item;
      switch(kind) {
      case 2:
         (item = new ShopItem(2, style == 0 ? 5 : 10, style == 0 ? 23 : 19, -5, halfSlotIcons[style][0], halfSlotIcons[style][1])).imageName = "";
         break;
      case 4:
         (item = new ShopItem(4, 23, style == 0 ? 43 : 44, -4, slotIcons[style][0], slotIcons[style][1])).imageName = "";
         break;
      case 7:
         (item = new ShopItem(7, 23, 60, -2, hairIcons[0], hairIcons[1])).imageName = "";
         break;
      case 8:
         (item = new ShopItem(8, 26, 71, -3, hatIcons[0], hatIcons[1])).imageName = "";
         break;
      default:
         item = null;
      }

      return item;
   }

   /**
    * Flag order is kind3 4, 2, 8, 7, matching the order in which ensureBaseItems fills gaps.
    */
   private static boolean[] findSlotFlags(Vector items) {
      boolean[] flags = new boolean[]{false, false, false, false};
      int size = items.size();

      for(int i = 0; i < size; ++i) {
         int kind = ((ShopItem)items.elementAt(i)).kind3;
         switch(kind) {
         case 2:
            flags[1] = true;
            break;
         case 4:
            flags[0] = true;
            break;
         case 7:
            flags[3] = true;
            break;
         case 8:
            flags[2] = true;
         }
      }

      return flags;
   }

   /**
    * A sprite standing on a blocked cell is moved to the spot WorldScene.findFreeSpot returns for
    * its position.
    */
   public final void snapToGrid() {
      if (WorldScene.isBlocked(this.originX, this.originY)) {
         if (WorldScene.isBlocked(this.originX, this.originY - 4) && WorldScene.isBlocked(this.originX + 4, this.originY) && WorldScene.isBlocked(this.originX, this.originY + 4)) {
            WorldScene.isBlocked(this.originX - 4, this.originY);
         }

         int[] spot = WorldScene.findFreeSpot(this.originX, this.originY);
         this.originX = spot[0];
         this.originY = spot[1];
      }

   }

   /**
    * Starts a new recording window by emptying the shared trail and stamping the time.
    */
   private void startRecording() {
      this.lastRecordTime = System.currentTimeMillis();
      this.recording = true;
      trail.removeAllElements();
   }

   /**
    * Appends the current position, first dropping the previous point when it lies between its
    * neighbours on one horizontal or vertical line. With (10,5), (10,9), (10,13), the middle point
    * goes. Standing still matches too, so an idle trail stays at two points.
    */
   private void addRecordedPoint() {
      Size current = new Size(this.originX, this.originY);
      if (trail.size() >= 2) {
         Size beforeLast = (Size)trail.elementAt(trail.size() - 2);
         Size last = (Size)trail.elementAt(trail.size() - 1);
         boolean vertical = beforeLast.width == last.width && last.width == current.width && (beforeLast.height <= last.height && last.height <= current.height || current.height <= last.height && last.height <= beforeLast.height);
         boolean horizontal = beforeLast.height == last.height && last.height == current.height && (beforeLast.width <= last.width && last.width <= current.width || current.width <= last.width && last.width <= beforeLast.width);
         // the middle point of three on one straight line is redundant
         if (horizontal || vertical) {
            trail.removeElement(last);
         }
      }

      trail.addElement(current);
   }

   /**
    * Closes the window with the final position and copies the trail into path. The trail is only
    * sent when its end point or the facing differs from the last send, which keeps a standing
    * player from repeating itself.
    */
   private void flushRecording() {
      this.recording = false;
      trail.addElement(new Size(this.originX, this.originY));
      if (!trail.isEmpty()) {
         this.path = new short[trail.size()][2];

         for(int i = 0; i < trail.size(); ++i) {
            Size point = (Size)trail.elementAt(i);
            this.path[i][0] = (short)point.width;
            this.path[i][1] = (short)point.height;
         }

         if (this.path[trail.size() - 1][0] != this.lastTargetX || this.path[trail.size() - 1][1] != this.lastTargetY || this.lastFacing != this.facing) {
            this.pathStep = -1;
            this.lastFacing = this.facing;
            this.lastTargetX = this.path[trail.size() - 1][0];
            this.lastTargetY = this.path[trail.size() - 1][1];
            GameCommands.sendTrail(Config.roomId, this.playerId, (byte)this.lastFacing, trail.size(), this.path);
         }

      }
   }

   /**
    * Moves the shared currentNode to a random neighbour after a random 2000-plus ms wait, and
    * targets a point within a few pixels of it. When the walk completes, the sprite faces right if
    * it stands left of x 160, otherwise left.
    */
   public final void updateIdleRoam() {
      if (System.currentTimeMillis() - lastNodeChangeTime > (long)nodeChangeDelay) {
         Vector links = new Vector();

         for(int i = 0; i < ringLinks.length; ++i) {
            if (ringLinks[i][0] == currentNode || ringLinks[i][1] == currentNode) {
               links.addElement(new Integer(i));
            }
         }

         int link = ((Integer)links.elementAt(Utils.nextRandom(links.size()))).intValue();
         if (ringLinks[link][0] == currentNode) {
            currentNode = ringLinks[link][1];
         } else {
            currentNode = ringLinks[link][0];
         }

         this.path = new short[1][2];
         this.path[0][0] = (short)(nodePositions[currentNode][0] - 3 + Utils.nextRandom(6));
         this.path[0][1] = (short)(nodePositions[currentNode][1] - 3 + Utils.nextRandom(6));
         this.pathStep = -1;
         lastNodeChangeTime = System.currentTimeMillis();
         nodeChangeDelay = 2000 + Utils.nextRandom(5000);
      }

      if (this.stepTowardTarget()) {
         this.facing = this.originX < 160 ? 1 : -1;
      }

   }

   /**
    * Suspending keeps the moving flag for later and stops the walk animation; variant sprites also
    * turn toward localPlayer.
    */
   public final void setSuspended(boolean value) {
      this.suspended = value;
      if (value) {
         this.savedMoving = this.moving;
         this.moving = false;
         if (this.variant != 0) {
            this.setFacing(localPlayer.originX);
         }
      } else {
         this.moving = this.savedMoving;
      }

   }

   /**
    * Per-tick logic for variant sprites: it expires the action after 15 s and the bubble after 4
    * s, then either waits while suspended or picks a new neighbouring spot after moveDelay and
    * steps toward it.
    */
   private void updateAi() {
      this.anchorY = this.originY - this.halfWidth + 14;
      if (this.actionState != 0 && System.currentTimeMillis() - this.actionTime > 15000L) {
         this.actionState = 0;
      }

      if (this.bubble != null && System.currentTimeMillis() - this.lastBubbleTime > 4000L) {
         this.bubble = null;
      }

      if (this.suspended) {
         // A suspended sprite resumes by itself once the scene data is gone.
         if (WorldScene.sceneData == null) {
            this.setSuspended(false);
         }

      } else {
         if (System.currentTimeMillis() - this.lastMoveTime > (long)this.moveDelay) {
            Vector links = new Vector();

            for(int i = 0; i < ringLinksSmall.length; ++i) {
               if (ringLinksSmall[i][0] == this.currentSpot || ringLinksSmall[i][1] == this.currentSpot) {
                  links.addElement(new Integer(i));
               }
            }

            int link = ((Integer)links.elementAt(Utils.nextRandom(links.size()))).intValue();
            if (ringLinksSmall[link][0] == this.currentSpot) {
               this.currentSpot = ringLinksSmall[link][1];
            } else {
               this.currentSpot = ringLinksSmall[link][0];
            }

            this.path = new short[1][2];
            this.path[0][0] = (short)(mapPoints[this.mapIndex][this.currentSpot][0] - 3 + Utils.nextRandom(6));
            this.path[0][1] = (short)(mapPoints[this.mapIndex][this.currentSpot][1] - 3 + Utils.nextRandom(6));
            this.pathStep = -1;
            // direction is set toward the new spot so that advancePath leaves the sprite facing
            // its travel direction on arrival.
            this.direction = this.path[0][0] > this.originX ? 1 : -1;
            this.lastMoveTime = System.currentTimeMillis();
            this.moveDelay = 4000 + Utils.nextRandom(7500);
         }

         this.stepTowardTarget();
      }
   }

   public final void update() {
      this.update(true);
   }

   /**
    * Per-tick logic for variant-0 players. The local one is optionally pushed off blocked cells,
    * sends its position once after 10 s, and records a trail that is flushed and restarted every
    * recordInterval ms. Remote ones walk their received path. Both expire the bubble, the action
    * after 15 s and an emote after 45 s.
    */
   public final void update(boolean snap) {
      if (this.variant != 0) {
         this.updateAi();
      } else {
         long now = System.currentTimeMillis();
         this.anchorY = this.originY - this.halfWidth + 14;
         if (this.isLocal) {
            if (snap) {
               this.snapToGrid();
            }

            if (!announced && now - this.startTime > 10000L) {
               short[][] position = new short[1][2];
               position[0][0] = (short)localPlayer.originX;
               position[0][1] = (short)localPlayer.originY;
               GameCommands.sendTrail(Config.roomId, localPlayer.playerId, (byte)localPlayer.facing, 1, position);
               announced = true;
            }

            if (!this.recording) {
               this.startRecording();
            } else if (this.recording) {
               if (now - this.lastRecordTime >= (long)recordInterval) {
                  this.flushRecording();
                  this.startRecording();
               } else {
                  this.addRecordedPoint();
               }
            }
         } else if (this.recording && now - this.lastRecordTime > (long)recordInterval) {
            this.flushRecording();
         }

         if (this.effects != null) {
            this.effects.update();
         }

         if (!this.isLocal && !this.suspended) {
            this.stepTowardTarget();
            if (now - this.startTime > 20000L) {
               WorldScene.isPaused();
            }
         }

         if (this.bubble != null && now - this.lastBubbleTime > (long)idleTimeout) {
            this.bubble = null;
         }

         // Action images are dropped here, so a later action must go through setAction again.
         if (this.actionState != 0 && now - this.actionTime > 15000L) {
            this.actionState = 0;
            this.itemImages[0][0] = null;
            this.itemImages[0][1] = null;
            this.itemImages[1][0] = null;
            this.itemImages[1][1] = null;
         }

         if (this.emoteState != 0 && now - this.emoteTime > 45000L) {
            this.setSuspended(false);
            this.clearEmote();
         }

      }
   }

   /**
    * Advances 4 pixels per call along the larger axis and moves the other axis in proportion by
    * integer division. From (0,0) toward (20,10): x becomes 4, then y gains 4*10/16 = 2. Within 4
    * pixels on both axes it snaps to the target, clears it, and continues with advancePath.
    * Returns true only when the path is finished.
    */
   private boolean stepTowardTarget() {
      // (0,0) is the no-target sentinel, so a waypoint exactly at the origin is never walked to.
      if ((this.targetX != 0 || this.targetY != 0) && (this.originX != this.targetX || this.originY != this.targetY)) {
         if (this.targetX - this.originX > 0) {
            this.facing = 1;
         } else {
            this.facing = -1;
         }

         if (Utils.abs(this.targetX - this.originX) > Utils.abs(this.targetY - this.originY)) {
            if (this.targetX > this.originX) {
               this.originX += 4;
            } else {
               this.originX -= 4;
            }

            if (this.targetX != this.originX) {
               if (this.targetX > this.originX) {
                  this.originY += 4 * (this.targetY - this.originY) / (this.targetX - this.originX);
               } else {
                  this.originY += 4 * (this.originY - this.targetY) / (this.targetX - this.originX);
               }
            }
         } else {
            if (this.targetY > this.originY) {
               this.originY += 4;
            } else {
               this.originY -= 4;
            }

            if (this.targetY != this.originY) {
               if (this.targetY > this.originY) {
                  this.originX += 4 * (this.targetX - this.originX) / (this.targetY - this.originY);
               } else {
                  this.originX += 4 * (this.originX - this.targetX) / (this.targetY - this.originY);
               }
            }
         }

         if (Utils.abs(this.targetY - this.originY) <= 4 && Utils.abs(this.targetX - this.originX) <= 4) {
            this.originX = this.targetX;
            this.originY = this.targetY;
            this.targetX = 0;
            this.targetY = 0;
            return this.advancePath();
         } else {
            return false;
         }
      } else {
         return this.advancePath();
      }
   }

   /**
    * Loads the next waypoint as the target; once the last one is reached it stops the walk, sets
    * facing to direction, and returns true. With pathStep -1 and one waypoint, the first call
    * targets element 0 and the next call ends the path.
    */
   private boolean advancePath() {
      if (this.path != null) {
         if (this.pathStep >= this.path.length - 1) {
            this.moving = false;
            this.facing = this.direction;
            return true;
         }

         ++this.pathStep;
         this.moving = true;
         this.targetX = this.path[this.pathStep][0];
         this.targetY = this.path[this.pathStep][1];
      }

      return false;
   }

   /**
    * Appends without checking for duplicates, then restores any missing base layers.
    */
   public final void addItem(ShopItem item) {
      this.items.addElement(item);
      ensureBaseItems(this.items, this.style);
   }

   /**
    * Searches from the end and compares keys with equals.
    */
   public final boolean hasItem(String key) {
      int index = this.items.size();

      do {
         if (--index < 0) {
            return false;
         }
      } while(!((ShopItem)this.items.elementAt(index)).key.equals(key));

      return true;
   }

   /**
    * Removes only the last item with this key; removing a base layer brings its default back
    * through ensureBaseItems.
    */
   public final void removeItem(String key) {
      int index = this.items.size();

      do {
         if (--index < 0) {
            return;
         }
      } while(!((ShopItem)this.items.elementAt(index)).key.equals(key));

      this.items.removeElementAt(index);
      ensureBaseItems(this.items, this.style);
   }

   /**
    * Fills the shared image tables; it must run before sprites are drawn. setResourcePath changes
    * the source for later getImage calls, so the profile.dat images must be read before the switch
    * to common.dat.
    */
   public static void loadImages() {
      ResourceImages.setResourcePath("/profile.dat");
      capeIcons[0] = ResourceImages.getImage(24);
      capeIcons[1] = Utils.mirrorImage(capeIcons[0]);
      extraIcons[0] = ResourceImages.getImage(25);
      extraIcons[1] = Utils.mirrorImage(extraIcons[0]);
      panelBackground = ResourceImages.getImage(90);
      slotIcons[0][0] = ResourceImages.getImage(29);
      slotIcons[0][1] = Utils.mirrorImage(slotIcons[0][0]);
      slotIcons[1][0] = ResourceImages.getImage(28);
      slotIcons[1][1] = Utils.mirrorImage(slotIcons[1][0]);
      halfSlotIcons[0][0] = ResourceImages.getImage(32);
      halfSlotIcons[0][1] = Utils.mirrorImage(halfSlotIcons[0][0]);
      halfSlotIcons[1][0] = ResourceImages.getImage(31);
      halfSlotIcons[1][1] = Utils.mirrorImage(halfSlotIcons[1][0]);
      hatIcons[0] = ResourceImages.getImage(30);
      hatIcons[1] = Utils.mirrorImage(hatIcons[0]);
      hairIcons[0] = ResourceImages.getImage(27);
      hairIcons[1] = Utils.mirrorImage(hairIcons[0]);
      icons = new Image[1];
      icons[0] = ResourceImages.getImage(67);
      bodyImages = new Image[1][2];
      bodyImages[0] = new Image[2];
      bodyImages[0][0] = ResourceImages.getImage(39);
      bodyImages[0][1] = ResourceImages.getImage(40);
      avatarImages = new Image[2][2];
      avatarImages[0][0] = ResourceImages.getImage(7);
      avatarImages[0][1] = ResourceImages.getImage(8);
      avatarImages[1][0] = ResourceImages.getImage(9);
      avatarImages[1][1] = ResourceImages.getImage(10);
      ResourceImages.setResourcePath("/common.dat");
      nameTagIcon = ResourceImages.getImage(20);
      statusIcon = ResourceImages.loadImage("/battle.dat", 3);
      turnIcon = ResourceImages.loadImage("/battle.dat", 2);
   }

   /**
    * Negative values are raised to 0; values above barMax are kept as given.
    */
   public final void setHealth(int value) {
      this.barValue = value;
      if (this.barValue < 0) {
         this.barValue = 0;
      }

   }

   public final void setStamina(int value) {
      this.stamina = value;
      if (this.stamina < 0) {
         this.stamina = 0;
      }

   }

   static {
      nodeChangeDelay = 2000 + Utils.nextRandom(5000);
      slotIcons = new Image[2][2];
      halfSlotIcons = new Image[2][2];
      hatIcons = new Image[2];
      hairIcons = new Image[2];
      capeIcons = new Image[2];
      extraIcons = new Image[2];
      trail = new Vector();
      recordInterval = 2000;
      idleTimeout = 8000;
      localPlayer = null;
      announced = false;
   }
}
