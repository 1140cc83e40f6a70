/*
 * Runs a slot-style betting screen on top of MenuScreen: the player enters a bet through an option
 * dialog, starting a round sends it over the network, and the reels spin until an outcome is
 * known. handleEvent reacts to caption presses, while reset and initBoard fill each reel with a
 * shuffled strip of symbols. setResult, or a 45-second timeout in update, turns the chosen symbols
 * into stop offsets via generatePicks, and update moves every reel each frame until it rests
 * there. drawScreen reads the shared positions, slotValues and message fields to paint the board.
 * The state field picks between a one-row layout (0) and a two-row layout (1), and the arrays are
 * sized from it.
 */
package bet.screen;

import app.board.GameActions;
import app.menu.Strings;
import app.ui.popup.GameState;
import app.event.core.EventHandler;
import app.event.core.Formatter;
import app.event.core.MathUtil;
import app.ui.HudPainter;
import app.game.client.ui.popup.ConfirmDialog;
import app.game.client.ui.popup.MessageBox;

import game.platform.IImage;

import vn.me.core.BaseCanvas;
import vn.me.net.Message;
import vn.me.ui2.Dialog;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.OptionDialog;
import vn.me.ui2.TextField2;
import vn.me.paint.ImageLoader;
import vn.me.paint.Theme;
import vn.me.ui2.widget.AnimatedIcon;
import vn.me.ui2.widget.Caption;

public final class BetGameScreen extends MenuScreen {

   // cac thong tin chung
   public static String screenId = "BET_GAME_SCREEN";
   /**
    * Layout and logic switch on this value: 0 means one row of reels, 1 means two rows. The
    * constructor sets it to 1 and nothing else in the class changes it.
    */
   private byte state; // trang thai man hinh (chon cuoc hoac dang cuoc)

   private TextField2 inputField; // trường nhập tiền cuoc
   /**
    * Parse failures and negative input reset this to 0, and in state 1 only values above zero let
    * a round start.
    */
   private int betAmount = 0; // tien cuoc
   /**
    * Text that blinks in the center command while idle with a bet set; reset swaps it for another
    * string.
    */
   private String hintText = Strings.loadStrings(523);
   private boolean wideScreen;

   /**
    * THONG TIN LIEN QUAN DEN DANH BAC
    */
   private long startTime;
   /**
    * Per row and reel, positions holds the current vertical scroll offset in pixels, and targets
    * holds the offset at which the picked symbol lines up in its cell; targets is null while reels
    * spin freely.
    */
   private int[][] positions, targets;
   /**
    * Symbol value, starting at 1, that each reel must stop on; it stays null until an outcome is
    * known, which the timeout in update checks.
    */
   private int[][] picks;
   /**
    * Per row: running is true while that row animates, and finished switches its reels from
    * accelerating to homing in on targets.
    */
   private boolean[] running, finished;
   /**
    * slotValues[row][reel] is a strip of symbols filled by initBoard as a permutation of
    * 1..length; drawBoard draws entry i one cell height below entry i-1.
    */
   private int[][][] slotValues;
   private AnimatedIcon tileSet;
   private IImage image;
   private String message; // thong bao ket qua
   /**
    * Pixels each reel moves per update; negative starting values make reels first drift the other
    * way, so they start at staggered times.
    */
   private int[][] speeds;
   private int maxSpeed = 15;
   /**
    * Selects the banner in update (0, -1, or anything else) and, in state 0, how many shown
    * symbols match; reward is credited only for values other than 0 and -1.
    */
   private int result;
   private int reward;
   /**
    * The literal 50 used for strip spacing in generatePicks and for the wrap limit in update
    * matches this height; both must change together or stopped symbols will not line up with the
    * cells.
    */
   private int cellHeight = 50; // kich thuoc moi o
   private int cellWidth = 50;
   /**
    * Center-command caption whose text update blinks between hintText and an empty string.
    */
   private Caption label;

   /**
    * Builds the command captions with types 2, 1 and 0, which handleEvent dispatches on, loads the
    * symbol tiles and the picture, and sizes finished and speeds for the state; initBoard later
    * replaces speeds.
    */
   public BetGameScreen() {
      super(true);
      Formatter.bind(this);

      this.state = 1;
      screenName = screenId;
      leftCommand = new Caption(2, Strings.loadStrings(524), this);
      label = new Caption(1, "", this);
      rightCommand = new Caption(0, Strings.loadStrings(11), this);

      running = new boolean[2];
      running[0] = running[1] = false;

      switch (state) {
         case 0:// SELECT
            finished = new boolean[2];
            finished[0] = false;
            finished[1] = true;
            speeds = new int[1][3];
            break;

         case 1: // BET
            finished = new boolean[2];
            finished[0] = finished[1] = false;
            speeds = new int[2][3];
            // Supplies one frame per symbol; drawBoard asks for frame value - 1 because symbol
            // values start at 1.
            tileSet = new AnimatedIcon(ImageLoader.loadImageFrom("/common.dat", 24), 6);
            break;
      }

      image = MathUtil.flipHorizontal(ImageLoader.loadImageFrom("/profile.dat", 82));
      // True on screens narrower than 240 pixels; drawScreen then uses the text-only header and
      // footer.
      wideScreen = BaseCanvas.width < 240;
      maxSpeed = 15;
   }

   /**
    * data is an Object[] whose first element is the pressed Caption, and its type picks the
    * action: 0 leave, 1 start, 2 open the bet input, 4 accept the input, 5 confirm leaving.
    */
   public final void handleEvent(Object data) {
      switch (state) {
         case 0:// SELECT

            // sử lý dữ liệu trả về
            Caption cap = (Caption) ((Object[]) data)[0];
            switch (cap.type) {
               case 2:
                  Dialog.createOptionDialog(Strings.loadStrings(524),
                          new Caption(4, Strings.loadStrings(59), this), Caption.CLOSE, 1);
                  // The option dialog just created becomes MenuScreen.current; keeping its text
                  // field lets case 4 read the typed amount later.
                  inputField = ((OptionDialog) MenuScreen.current).list;
                  break;

               case 4:
                  // Closes the input dialog before parsing; non-numeric text throws and leaves the
                  // bet at 0.
                  handleDialogResult(MenuScreen.current);
                  try {
                     betAmount = Integer.parseInt(inputField.getText());
                     betAmount = betAmount > 0 ? betAmount : 0;// kiem tra tong so tien dat cuoc
                  } catch (Exception e) {
                     betAmount = 0;
                  }

                  break;
               case 1:
                  //   Neu la chon cuoc
                  if (running[0] || running[1]) {
                     Dialog.showWarning(Strings.loadStrings(48));
                     break;
                  }

                  // Bat dau cuoc moi
                  if (betAmount < 0) {
                     Dialog.showWarning(Strings.loadStrings(525));
                  }
                  // In this layout the spin starts locally, and no network message is sent.
                  this.reset();
                  break;
               case 0:
                  setScreen(null);
                  break;
            }
            break;

         case 1: // BET

            cap = (Caption) ((Object[]) data)[0];
            // sử lý dữ liệu trả về
            switch (cap.type) {

               case 0:
                  // Asks for confirmation; the confirm caption comes back here as type 5.
                  Dialog.showConfirm(Strings.loadStrings(86), new Caption(5, Strings.loadStrings(59), this), Caption.CLOSE);
                  break;

               case 4:
                  handleDialogResult(MenuScreen.current);
                  try {
                     betAmount = Integer.parseInt(inputField.getText());
                     betAmount = betAmount >= 0 ? betAmount : 0;// kiem tra tong so tien dat cuoc
                  } catch (Exception e) {
                     betAmount = 0;
                  }

                  break;
               case 1:
                  Dialog.dismiss();
                  //   Neu dang bat dau dat cuoc
                  if (running[0] || running[1]) {
                     Dialog.showWarning(Strings.loadStrings(48));
                     break;
                  }
                  // Bat dau cuoc moi
                  if (betAmount <= 0) {
                     Dialog.showWarning(Strings.loadStrings(525));
                     return;
                  }

                  // Unlike state 0, the reels are not started here; only message 108, carrying two
                  // fixed bytes and the amount, is sent.
                  final int bet = betAmount;

                  // gui lenh dat cuoc
                  Message msg = new Message(108);
                  try {
                     msg.getOutput().writeByte(11);
                     msg.getOutput().writeByte(1);
                     msg.getOutput().writeInt(bet);
                  } catch (Exception e1) {
                  }
                  GameActions.Network.send(msg);
                  msg.close();

                  break;
               case 5:
                  setScreen(null);
                  break;
               case 2:

                  // The bet can't be changed while reels move.
                  if (running[0] || running[1]) {
                     Dialog.showWarning(Strings.loadStrings(48));
                     break;
                  }

                  // nhap so tien dat cuoc
                  Dialog.createOptionDialog(Strings.loadStrings(524),
                          new Caption(4, Strings.loadStrings(59), this), Caption.CLOSE, 1);
                  inputField = ((OptionDialog) MenuScreen.current).list;

                  break;
            }
            break;
      }
   }

   /**
    * Starts a new round. It clears the old message, rebuilds the strips through initBoard (which
    * also clears running, finished and targets), then marks the rows that animate and restarts the
    * clock that the 45-second timeout in update measures from.
    */
   public final void reset() {
      hintText = Strings.loadStrings(534);
      message = null;

      Dialog.dismissAll();

      initBoard();

      switch (state) {
         case 0:// SELECT
            running[0] = true;
            running[1] = false;
            break;

         case 1: // BET
            // Reloads the idle picture, because a paying outcome in update swaps it for another
            // frame.
            image = MathUtil.flipHorizontal(ImageLoader.loadImageFrom("/profile.dat", 82));
            running[1] = running[0] = true;
            break;
      }
      startTime = System.currentTimeMillis();
   }

   /**
    * Stores the outcome and the two symbol rows. generatePicks then flags both rows finished, so
    * update starts homing each reel onto its pick. In state 0, generatePicks replaces the given
    * rows with picks derived from result.
    */
   public final void setResult(int result, int reward, int[] p1, int[] p2) {
      this.result = result;
      this.reward = reward;
      this.picks = new int[2][];
      this.picks[0] = p1;
      this.picks[1] = p2;
      generatePicks();
   }

   /**
    * Clears to the background colour, then lays out by state. State 0 centres one row with the bet
    * line below it. State 1 puts the header at the top, the bet right-aligned, footer text at the
    * bottom and two rows around the vertical centre.
    */
   public final void drawScreen() {
      BaseCanvas.graphics.setColor(0xfbfffe);
      BaseCanvas.graphics.fillRect(0, 0, BaseCanvas.width, BaseCanvas.height);

      switch (state) {
         case 0:// SELECT
            // Centres the single row of cells vertically.
            int top = BaseCanvas.centerY - (cellHeight >> 1);

            //   Thong bao tro choi
            EventHandler.font.drawString(BaseCanvas.graphics, Strings.loadStrings(526), BaseCanvas.centerX,
                    top - (EventHandler.font.getHeight() + (Theme.padding << 1)), 17);

            //	So tien dat cuoc
            if (betAmount > 0) {
               EventHandler.font.drawString(BaseCanvas.graphics,
                       Strings.loadStrings(524) + ": " + betAmount + " " + Strings.loadStrings(84),
                       BaseCanvas.centerX,
                       top + cellHeight + (Theme.padding << 1), 17);
            } else {
               EventHandler.font.drawString(BaseCanvas.graphics,
                       Strings.loadStrings(527), BaseCanvas.centerX,
                       top + cellHeight + (Theme.padding << 1), 17);
            }
            // Ve ra ban choi
            drawBoard(top, 0);

            HudPainter.drawStatusBar(GameState.serverInfo, true);
            drawMessage(BaseCanvas.centerY + cellHeight + EventHandler.font.getHeight());
            break;

         case 1:
            // Top edge below the header: one label line in the text-only layout, otherwise the
            // footer height plus four paddings, with one more padding added in both cases.
            top = (wideScreen ? Theme.padding + EventHandler.labelFont.getHeight() : (Theme.footerHeight + (Theme.padding << 2)))
                    + Theme.padding;

            if (betAmount > 0) {
               EventHandler.font.drawString(BaseCanvas.graphics,
                       Strings.loadStrings(524) + ": " + betAmount + " " + Strings.loadStrings(84),
                       BaseCanvas.width - Theme.padding, top, 24);
            } else {
               EventHandler.font.drawString(BaseCanvas.graphics,
                       Strings.loadStrings(527), BaseCanvas.width - Theme.padding, top, 24);
            }

            IImage logo;
            logo = GameState.serverInfo.getIcon();

            if (wideScreen) {
               EventHandler.font.drawString(BaseCanvas.graphics, GameState.serverInfo.label, Theme.padding, top, 20);
            } else {
               BaseCanvas.graphics.drawImage(logo, Theme.padding, top, 0);
               EventHandler.font.drawString(BaseCanvas.graphics, GameState.serverInfo.label, Theme.padding + logo.getWidth(),
                       top, 20);
            }
            logo.getHeight();
            int pad = Theme.padding;

            if (wideScreen) {
               EventHandler.font.drawString(BaseCanvas.graphics, Strings.loadStrings(532), BaseCanvas.width - Theme.padding,
                       BaseCanvas.height - Theme.itemHeight - Theme.padding - EventHandler.font.getHeight(), 24);

               // The coin balance is grouped for display and right-aligned, with its icon drawn
               // just left of the text.
               String c = MathUtil.formatGrouped(GameState.serverInfo.coins);
               int px = EventHandler.labelFont.getStringWidth(c);
               BaseCanvas.graphics.drawImage(EventHandler.sprites.coinIcon, BaseCanvas.width - px - 13, Theme.padding, 17);
               EventHandler.labelFont.drawString(BaseCanvas.graphics, c, BaseCanvas.width - px - 3, Theme.padding);
            } else {
               BaseCanvas.graphics.drawImage(image, BaseCanvas.width - Theme.padding,
                       BaseCanvas.height - Theme.itemHeight - Theme.padding - image.getHeight(), 24);

               EventHandler.font.drawString(BaseCanvas.graphics, Strings.loadStrings(532), BaseCanvas.width - Theme.padding - image.getWidth(),
                       BaseCanvas.height - Theme.itemHeight - Theme.padding - EventHandler.font.getHeight(), 24);
               HudPainter.drawStatusBar(GameState.serverInfo, true);
            }

            // The board starts one cell above the centre so the two rows straddle it; drawBoard
            // then subtracts pad again.
            top = BaseCanvas.centerY - cellHeight;
            drawBoard(top, Theme.padding << 1);
            drawMessage(BaseCanvas.centerY);
      }
   }

   /**
    * Blinks the result banner: (frame >> 2) % 8 runs 0..7 and only values 3..7 show it, so the
    * banner is visible in five of every eight four-frame steps.
    */
   private void drawMessage(int top) {
      if (message != null && (BaseCanvas.frame >> 2) % 8 > 2) {
         BaseCanvas.graphics.setColor(0xff7f00);
         BaseCanvas.graphics.fillRect(BaseCanvas.centerX - 48, top - 13, 96, 26);

         // Vien va chu
         BaseCanvas.graphics.setColor(0xa4aca7);
         // The border box is 100x30, two pixels larger on each side than the 96x26 fill beneath
         // it.
         HudPainter.drawBoxBorder(BaseCanvas.centerX - 50, top - 15, 100, 30, BaseCanvas.graphics);
         EventHandler.labelFont.drawString(BaseCanvas.graphics, message, BaseCanvas.centerX, top - (EventHandler.font.getHeight() >> 1), 17);
      }
   }
   // vung chua cac o chon cuoc

   private void drawBoard(int top, int pad) {
      int row, col;
      top -= pad;

      // Centres three cells and the two gaps between them. For example, a width of 240 and padding
      // of 5 give (240 - 150 - 10) >> 1 = 40; narrower screens clamp to 0.
      int px = (BaseCanvas.width - (cellWidth * 3) - (Theme.padding << 1)) >> 1;
      int left = px > 0 ? px : 0;
      px = left;

      for (row = 0; row < speeds.length; row++) {
         // ve nen tung o
         for (col = 0; col < speeds[row].length; col++) {
            BaseCanvas.graphics.setColor(0xa4aca7);
            BaseCanvas.graphics.fillRect(left + 2, top + 2, cellWidth - 4, cellHeight - 4);

            if (row == 0) {
               BaseCanvas.graphics.setColor(0x6ad9);
            } else {
               BaseCanvas.graphics.setColor(0x13bd68);
            }

            BaseCanvas.graphics.fillRect(left + 3, top + 3, cellWidth - 6, cellHeight - 6);

            // Ve vien
            BaseCanvas.graphics.setColor(0xafa28c);

            HudPainter.drawBoxBorder(left, top, cellWidth, cellHeight, BaseCanvas.graphics);

            left += cellWidth + Theme.padding;
         }

         left = px;
         // Row step; the symbol pass below uses the same step, so symbols fall inside these
         // frames.
         top += (pad << 1) + EventHandler.sprites.rowImage.getHeight() + 10;
      }

      if (slotValues != null) {

         // Ve ra tung o
         left = px;

         int backupX = BaseCanvas.graphics.getClipX();
         int backupY = BaseCanvas.graphics.getClipY();
         int backupWidth = BaseCanvas.graphics.getClipWidth();
         int backupHeight = BaseCanvas.graphics.getClipHeight();
         int blocksLenght = 0;
         int blockWidth = 0;

         // blocksLenght equals (strip length - 1) * 50 in each state (9 * 50 and 5 * 50). This
         // cancels the offset built into targets, so a stopped symbol lands 7 pixels below the
         // cell top.
         switch (state) {
            case 0:// SELECT
               blocksLenght = 450;
               blockWidth = 30;
               break;

            case 1: // BET
               blocksLenght = 250;
               blockWidth = 30;
               break;
         }

         for (row = 0; row < slotValues.length; row++) {

            // Cat vung ve theo hang
            BaseCanvas.graphics.clipRect(0, top + 3, BaseCanvas.width, cellWidth - 6);

            //	Dich chuyen
            for (col = slotValues[row].length - 1; col >= 0; col--) {
               for (int i = slotValues[row][col].length - 1; i >= 0; i--) {
                  // Symbol i is drawn at top - blocksLenght + position + 50i. In state 1, a target
                  // for i = 2 is (5 - 2) * 50 + 7 = 157, so y = top - 250 + 157 + 100 = top + 7.
                  tileSet.draw(slotValues[row][col][i] - 1,
                          left + ((cellWidth - blockWidth) >> 1), top - blocksLenght + positions[row][col] + (cellHeight * i),
                          BaseCanvas.graphics);
               }

               // move to next col
               left += cellWidth + Theme.padding;
            }

            //	Next row
            top += (pad << 1) + EventHandler.sprites.rowImage.getHeight() + 10;
            left = px;
            BaseCanvas.graphics.setClip(backupX, backupY, backupWidth, backupHeight);
         }

         BaseCanvas.graphics.setClip(backupX, backupY, backupWidth, backupHeight);
      }
   }

   /**
    * Resets the flags, sizes speeds, positions and strips for the state, and fills each strip with
    * a random permutation.
    */
   private void initBoard() {

      running[0] = running[1] = false;
      finished[0] = finished[1] = false;

      switch (state) {
         case 0:// SELECT
            speeds = new int[][]{{-1, -2, -3}};
            positions = new int[][]{{50, 50, 50}};
            slotValues = new int[1][3][10];
            break;

         case 1: // BET
            speeds = new int[][]{{-1, -3, -5}, {-4, -6, -8}};
            positions = new int[][]{{50, 50, 50}, {50, 50, 50}};
            slotValues = new int[2][3][6];
            break;
      }

      targets = picks = null;
      // Reseeds the shared random counter from the clock before drawing values.
      MathUtil.seedCounter = (System.currentTimeMillis() >> 2);

      for (int r = 0; r < slotValues.length; r++) {
         for (int c = slotValues[r].length - 1; c >= 0; c--) {
            for (int i = slotValues[r][c].length - 1; i >= 0; i--) {

               // Draws a value in 1..length. Every slot starts at 0, so a value collides only with
               // one already placed in this strip.
               int num = MathUtil.nextRandom(slotValues[r][c].length) + 1;

               boolean duplicate = false;
               for (int col = slotValues[r][c].length - 1; col >= 0; col--) {
                  if (slotValues[r][c][col] == num) {
                     duplicate = true;
                     break;
                  }
               }

               if (!duplicate) {
                  slotValues[r][c][i] = num;
               } else {
                  // Redoes the same slot on a repeat; the loop ends once all values 1..length are
                  // used, one per slot.
                  i++;
               }
            }
         }
      }
   }

   /**
    * Advances every reel once per frame and ends rounds; speeds.length is the number of rows.
    */
   public final void update() {
      super.update();
      int r, c;
      int digitsStoped;

      for (r = 0; r < speeds.length; r++) {
         digitsStoped = 0;

         if (running[r]) {

            //   Nếu sau 45 giây chưa có kết quả cược thì tự động dừng quay để lấy kết quả
            if (picks == null && (System.currentTimeMillis() - startTime) > 45 * 1000L && !finished[r]) {
               finished[0] = finished[1] = true;
               if (state == 0) { // select
                  result = 0;
                  reward = 0;
                  generatePicks();
               } else {
                  result = -1;
                  generatePicks();
               }
            }

            for (c = speeds[r].length - 1; c >= 0; c--) {
               // While spinning, each speed rises by one per frame up to maxSpeed; starting from
               // -1, a reel reaches 15 after 16 frames.
               if (!finished[r]) {
                  speeds[r][c]++;
                  if (speeds[r][c] > maxSpeed) {
                     speeds[r][c] = maxSpeed;
                  }
               } else {
                  //	Keep moving to the right position
                  if (targets[r][c] == positions[r][c]) {
                     digitsStoped++;
                     continue;
                  } else if (targets[r][c] > positions[r][c]) {
                     speeds[r][c]--;
                     if (speeds[r][c] <= 1) {
                        speeds[r][c] = 1;
                     }
                  }
               }

               positions[r][c] += speeds[r][c];

               //	Fix position
               if (targets != null && targets[r][c] > positions[r][c] && (targets[r][c] - positions[r][c]) <= 10) {
                  positions[r][c] = targets[r][c];
               }

               //	Reset position
               if (positions[r][c] > slotValues[r][0].length * 50) {
                  positions[r][c] = -5;
               }
            }
         }

         // All three reels of this row rest on their targets, so the row stops. Once no row runs,
         // result picks the banner; for results other than 0 and -1, dialogs also open and reward
         // is added to the local coin balance.
         if (digitsStoped == 3) {
            running[r] = false;
            finished[r] = false;

            if (!running[0] && !running[1]) {

               if (result == 0) {
                  message = Strings.loadStrings(529);
               } else if (result == -1) {
                  message = Strings.loadStrings(530);
               } else {
                  message = Strings.loadStrings(528);

                  if (state == 1) {
                     image = MathUtil.flipHorizontal(ImageLoader.loadImageFrom("/profile.dat", 83));
                  }

                  ConfirmDialog alert = new ConfirmDialog((String) null);
                  alert.opened();
                  MenuScreen.dialogs.addElement(alert);

                  MessageBox alert2 = new MessageBox(BaseCanvas.centerX, BaseCanvas.centerY,
                          reward > 0 ? (Strings.loadStrings(80) + reward) : Long.toString(reward),
                          EventHandler.sprites.coinIcon, (AnimatedIcon) null);
                  alert2.opened();
                  MenuScreen.dialogs.addElement(alert2);

                  // Cong tai khoan
                  GameState.serverInfo.coins += reward;
               }
            }
         }
      }

      // Idle with a bet set: the center command shows the hint, visible for 4 of every 10
      // two-frame steps. Otherwise the center command is hidden.
      if ((!running[0] && !running[1]) && this.betAmount > 0) {
         if ((BaseCanvas.frame >> 1) % 10 > 5) {
            label.text = hintText;
         } else {
            label.text = "";
         }
         centerCommand = label;
      } else {
         centerCommand = null;
      }
   }

   /**
    * Chooses each reel's symbol and converts it to a stop offset; replacing finished with {true,
    * true} makes update start homing at once.
    */
   private void generatePicks() {
      finished = new boolean[]{true, true};

      MathUtil.seedCounter = (System.currentTimeMillis() >> 2);
      int num, r;
      int firstIdx = 0, secondIdx = 0;
      switch (state) {
         case 0: // SELECT
            targets = new int[1][3];
            picks = new int[][]{{-1, -1, -1}};
            if (result == 0) {
               num = MathUtil.nextRandom(10) + 1;
               // hai o giong nhau, o con lai (secondIdx) khac
               switch (MathUtil.nextRandom(25) % 3) {
                  case 0:
                     picks[0][0] = picks[0][1] = num;
                     secondIdx = 2;
                     firstIdx = 0;
                     break;
                  case 1:
                     picks[0][0] = picks[0][2] = num;
                     secondIdx = 1;
                     firstIdx = 0;
                     break;
                  case 2:
                     picks[0][1] = picks[0][2] = num;
                     secondIdx = 0;
                     firstIdx = 1;
                     break;
               }

               // Copying the pair's value makes the loop run at least once, redrawing until the
               // odd reel differs from the pair.
               picks[0][secondIdx] = picks[0][firstIdx];
               while (picks[0][secondIdx] == picks[0][firstIdx]) {
                  picks[0][secondIdx] = MathUtil.nextRandom(10) + 1;
               }
            } else if (result > 0) {
               // Any positive result shows three equal symbols in 1..10.
               picks[0][0] = picks[0][1] = picks[0][2] = num = MathUtil.nextRandom(100) % 10 + 1;
            } else {
               // Otherwise the three symbols are distinct: slots start at -1, so only placed
               // values collide, and r++ retries the same slot.
               for (r = picks[0].length - 1; r >= 0; r--) {
                  num = MathUtil.nextRandom(10) + 1;

                  boolean duplicate = false;
                  for (int i = picks[0].length - 1; i >= 0; i--) {
                     if (picks[0][i] == num) {
                        duplicate = true;
                        break;
                     }
                  }

                  if (duplicate) {
                     r++;
                  } else {
                     picks[0][r] = num;
                  }
               }
            }

            break;
         case 1: // BET
            targets = new int[2][3];
            // Uses the rows from setResult; fixed defaults cover the timeout, where picks is still
            // null.
            if (picks == null) {
               picks = new int[][]{{6, 1, 5}, {4, 6, 5}};
            }
            break;
      }

      // Find target position
      for (r = 0; r < slotValues.length; r++) {
         for (int c = 0; c < slotValues[r].length; c++) {
            for (int i = 0; i < slotValues[r][c].length; i++) {
               // Match the pick
               if (slotValues[r][c][i] == picks[r][c]) {
                  // Each strip holds every value once, so the matching index i is unique. The
                  // offset ((length - 1) - i) * 50 + 7 is what drawBoard needs to place i 7 pixels
                  // below the cell top. A pick not present in the strip leaves its target at 0.
                  targets[r][c] = (((slotValues[r][0].length - 1) - i) * 50) + 7;
               }
            }
         }
      }
   }
}
