/*
 * Runs a slot-style betting screen: the player types a stake, asks for a spin, and rows of three
 * number reels scroll until they settle on target numbers. handle maps soft-key and dialog
 * commands to leaving, the stake dialog and, in mode 1, a network request carrying the stake.
 * startSpin builds fresh strips through resetReels and sets the rows moving, and setOutcome later
 * supplies the result that stopReels turns into per-reel stop offsets. refresh advances speeds and
 * offsets and announces the result once every row stops, while paintBackground and drawReels draw
 * the state these methods share. setOutcome needs a prior startSpin, because stopReels reads the
 * strips that resetReels creates.
 */
package app.game.screen.bet;

import app.chat.ui.HudRenderer;
import app.effect.FloatingLabel;
import app.effect.RippleEffect;
import app.farm.GameCommands;
import app.farm.world.Assets;
import app.farm.world.Utils;
import app.farm.world.WorldScene;
import vn.me.network.Packet;
import app.ui.Config;
import app.ui.render.ResourceImages;
import app.ui.render.Theme;
import app.ui2.Dialog;
import app.ui2.InputField;
import app.ui2.ListDialog;
import app.ui2.Screen;
import app.ui3.Command2;
import app.ui3.TileSheet;
import game.menu.StringTable;

import javax.microedition.lcdui.Image;

public final class BetGameScreen extends Screen {

    /**
     * Public and not final; the constructor copies it into the inherited name field.
     */
    public static String BET_GAME_SCREEN_ID = "BET_GAME_SCREEN";
    /**
     * Mode 0 is one row of three ten-face reels and mode 1 is two rows of three six-face reels.
     * The constructor sets 1 and nothing in this class changes it, so the mode 0 branches run only
     * if that assignment changes.
     */
    private byte mode;

    /**
     * Number strips indexed [row][reel][face], each holding distinct values, built by resetReels;
     * it stays null until the first spin, which keeps drawReels from painting numbers.
     */
    private int[][][] picks;
    /**
     * Face value each reel should stop on, [row][reel]; null means no result has arrived, which is
     * what the 45-second fallback in refresh checks.
     */
    private int[][] targets;

    /**
     * Loaded only in mode 1; drawReels draws face value v as frame v - 1.
     */
    private TileSheet numberSprite;

    /**
     * Pixels added to each reel's offset per frame. Its row count also decides how many rows
     * drawReels and refresh walk.
     */
    private int[][] speeds;
    /**
     * Scroll position of each strip in pixels; refresh wraps it to -5 once it passes faces times
     * 50.
     */
    private int[][] offsets;
    /**
     * Offset each reel must reach to show its target, [row][reel]; built by stopReels and null
     * while reels spin freely.
     */
    private int[][] stopOffsets;

    /**
     * Read when all reels stop: 0 shows string 529, -1 shows string 530, and any other value shows
     * string 528, plays the effects and adds winAmount to the profile's coins. In mode 0 it also
     * decides which targets stopReels draws.
     */
    private int outcome;

    /**
     * Input item of the stake dialog, captured when the dialog opens and read when its command 4
     * fires.
     */
    private InputField stakeField;

    /**
     * Stake parsed from the stake dialog, never negative after parsing; it is painted on screen,
     * sent in the mode 1 spin request, and must be above zero for the spin key to appear.
     */
    private int balance = 0;

    /**
     * Set by startSpin; refresh stops waiting for a result 45 seconds after it.
     */
    private long spinStartTime;
    /**
     * Per row: the row is moving. startSpin raises these and refresh lowers each one when all
     * three reels of the row reach their stop offsets.
     */
    private boolean[] spinning;
    /**
     * Per row: the row is slowing toward stopOffsets; stopReels raises both flags together.
     */
    private boolean[] stopping;

    /**
     * Coins credited when a winning result finishes, also shown on the floating label.
     */
    private int winAmount;

    /**
     * Mirrored picture from /profile.dat shown in the wide mode 1 layout: frame 82 while idle or
     * spinning, 83 after a winning result.
     */
    private Image profileImage;

    /**
     * Middle soft key with code 1, which handle treats as the spin request; refresh installs it
     * only while idle with a positive stake and blinks its label.
     */
    private Command2 statusLabel;

    /**
     * True below 240 pixels of width; switches mode 1 to a compact layout without avatar or
     * profile picture.
     */
    private boolean narrowScreen;

    /**
     * Banner text drawn by drawMessage; null hides it, and startSpin clears it.
     */
    private String message;
    /**
     * Label blinked on the middle key; startSpin switches it to string 534.
     */
    private String hintText = StringTable.get(523);

    private int maxSpeed = 15;
    /**
     * The strip maths in refresh and stopReels uses a literal 50 per face, so these cell sizes and
     * that constant must stay equal for faces to stop inside the cells.
     */
    private int cellHeight = 50;
    private int cellWidth = 50;

    public BetGameScreen() {
        super(true);
        WorldScene.configureCanvas(this);
        this.mode = 1;
        this.name = BET_GAME_SCREEN_ID;
        // Left key (code 2) opens the stake dialog, right key (code 0) leaves, and statusLabel
        // (code 1) asks for a spin once refresh puts it on the middle key.
        this.leftListener = new Command2(2, StringTable.get(524), this);
        this.statusLabel = new Command2(1, "", this);
        this.rightListener = new Command2(0, StringTable.get(11), this);

        BetGameScreen self = this;

        // speeds is sized here so drawReels can draw the empty cells before the first spin;
        // resetReels replaces it.
        self.spinning = new boolean[] { false, false };
        switch (self.mode) {
            case 0:
                self.stopping = new boolean[] { false, true };
                self.speeds = new int[1][3];
                break;
            case 1:
                self.stopping = new boolean[] { false, false };
                self.speeds = new int[2][3];
                self.numberSprite = new TileSheet(ResourceImages.loadImage("/common.dat", 24), 6);
                break;
        }

        self.profileImage = Utils.mirrorImage(ResourceImages.loadImage("/profile.dat", 82));

        self.narrowScreen = app.core.Screen.width < 240;
        self.maxSpeed = 15;
    }

    /**
     * data is an Object[] whose first element is the Command2 that fired; each mode dispatches on
     * its code with its own table.
     */
    public final void handle(Object data) {
        switch (this.mode) {
            case 0:
                Object[] dataArray = (Object[]) data;
                Object command = (Command2) dataArray[0];
                BetGameScreen self = this;
                int commandCode = ((Command2) command).code;
                switch (commandCode) {
                    case 0:
                        this.returnTo((Screen) null);
                        return;
                    case 1:
                        if (this.spinning[0] || this.spinning[1]) {
                            Dialog.showConfirm(StringTable.get(48));
                            return;
                        }
                        if (this.balance < 0) {
                            Dialog.showConfirm(StringTable.get(525));
                        }
                        this.startSpin();
                        return;
                    case 2:
                        Dialog.createMenu(StringTable.get(524),
                                new Command2(4, StringTable.get(59), self), Command2.cancelCommand, 1);
                        // The field comes from the dialog that createMenu just made active, so
                        // this read must follow that call directly.
                        this.stakeField = ((ListDialog) Screen.activeDialog).contentItem;
                        break;
                    case 4:
                        this.popDialog(Screen.activeDialog);
                        try {
                            this.balance = Integer.parseInt(this.stakeField.getText());
                            this.balance = this.balance > 0 ? this.balance : 0;
                        } catch (Exception ex) {
                            this.balance = 0;
                        }
                }
                return;
            case 1:
                Object[] dataArray2 = (Object[]) data;
                Object command2 = (Command2) dataArray2[0];
                BetGameScreen self2 = this;
                int commandCode2 = ((Command2) command2).code;
                switch (commandCode2) {
                    case 0:
                        Dialog.showChoice(StringTable.get(86),
                                new Command2(5, StringTable.get(59), self2), Command2.cancelCommand);
                        return;
                    case 1:
                        Dialog.showInfo();
                        if (this.spinning[0] || this.spinning[1]) {
                            Dialog.showConfirm(StringTable.get(48));
                            return;
                        }
                        // A stake of zero or less is refused with string 525 and no request goes
                        // out.
                        if (this.balance <= 0) {
                            Dialog.showConfirm(StringTable.get(525));
                            return;
                        }
                        int balance = this.balance;
                        // Spin request: packet type 108 with bytes 11 and 1, then the stake as an
                        // int. Nothing in this branch starts the reels; startSpin and setOutcome
                        // are public entry points for that.
                        Packet netMessage = new Packet(108);
                        try {
                            netMessage.getOutput().writeByte(11);
                            netMessage.getOutput().writeByte(1);
                            netMessage.getOutput().writeInt(balance);
                        } catch (Exception ex2) {
                        }
                        GameCommands.NetworkSender.send(netMessage);
                        netMessage.close();
                        return;
                    case 2:
                        // The stake cannot be changed while any row is still moving.
                        if (this.spinning[0] || this.spinning[1]) {
                            Dialog.showConfirm(StringTable.get(48));
                            return;
                        }
                        Dialog.createMenu(StringTable.get(524),
                                new Command2(4, StringTable.get(59), self2), Command2.cancelCommand, 1);
                        this.stakeField = ((ListDialog) Screen.activeDialog).contentItem;
                        return;
                    case 4:
                        this.popDialog(Screen.activeDialog);
                        try {
                            // Parsing examples: "150" gives 150, "-20" gives 0, and text that is
                            // not a number also gives 0.
                            this.balance = Integer.parseInt(this.stakeField.getText());
                            this.balance = this.balance >= 0 ? this.balance : 0;
                        } catch (Exception ex3) {
                            this.balance = 0;
                        }
                        return;
                    // Code 5 is the confirm command of the exit choice opened by code 0.
                    case 5:
                        this.returnTo((Screen) null);
                        return;
                }
        }
    }

    /**
     * Order matters here. resetReels clears the spinning flags, targets and stop offsets, so
     * the flags are raised only after it.
     */
    public final void startSpin() {
        this.hintText = StringTable.get(534);
        this.message = null;
        Dialog.dismissTopPrompt();
        this.resetReels();

        switch (this.mode) {
            case 0:
                this.spinning[0] = true;
                this.spinning[1] = false;
                break;
            case 1:
                // Puts back frame 82 so the picture from a previous winning round is replaced.
                this.profileImage = Utils.mirrorImage(ResourceImages.loadImage("/profile.dat", 82));
                this.spinning[0] = this.spinning[1] = true;
                break;
        }

        this.spinStartTime = System.currentTimeMillis();
    }

    /**
     * numbers1 and numbers2 need three entries each and are stored by reference. In mode 0,
     * stopReels replaces them with locally drawn faces. picks must already exist from
     * startSpin.
     */
    public final void setOutcome(int outcome, int winAmount, int[] numbers1, int[] numbers2) {
        this.outcome = outcome;
        this.winAmount = winAmount;
        this.targets = new int[2][];
        this.targets[0] = numbers1;
        this.targets[1] = numbers2;
        // stopReels must run after targets are stored: mode 1 keeps non-null targets and uses its
        // fallback only when they are null.
        this.stopReels();
    }

    public final void paintBackground() {
        // The whole screen is cleared to one colour on every paint before the layout is drawn.
        app.core.Screen.canvas.setColor(16515070);
        app.core.Screen.canvas.fillRect(0, 0, app.core.Screen.width, app.core.Screen.height);

        switch (this.mode) {
            case 0:
                BetGameScreen self = this;
                // The reel row is centred vertically: its top sits half a cell above centerY.
                int yPos = app.core.Screen.centerY - (self.cellHeight >> 1);

                // Anchor 17 is TOP|HCENTER in MIDP Graphics, so the title is centred above the
                // reels with two margins of gap.
                Assets.font.draw(app.core.Screen.canvas, StringTable.get(526), app.core.Screen.centerX,
                        yPos - Assets.font.getHeight() - (Theme.iconMargin << 1), 17);

                if (self.balance > 0) {
                    Assets.font.draw(app.core.Screen.canvas,
                            StringTable.get(524) + ": " + self.balance + " " + StringTable.get(84),
                            app.core.Screen.centerX, yPos + self.cellHeight + (Theme.iconMargin << 1), 17);
                } else {
                    Assets.font.draw(app.core.Screen.canvas, StringTable.get(527), app.core.Screen.centerX,
                            yPos + self.cellHeight + (Theme.iconMargin << 1), 17);
                }

                self.drawReels(yPos, 0);
                HudRenderer.drawStatus(Config.profile, true);
                this.drawMessage(app.core.Screen.centerY + this.cellHeight + Assets.font.getHeight());
                break;
            case 1:
                BetGameScreen self2 = this;
                // Space kept for the top bar: one line of text on narrow screens, bar height plus
                // four margins on wide ones.
                int topBarHeight = self2.narrowScreen ? (Theme.iconMargin + Assets.darkTextDrawer.getHeight())
                        : (Theme.barHeight + (Theme.iconMargin << 2));
                int yOffset = topBarHeight + Theme.iconMargin;

                // Anchor 24 is TOP|RIGHT, so the stake is right-aligned at one margin from the
                // edge; a zero stake shows string 527 instead.
                if (self2.balance > 0) {
                    Assets.font.draw(app.core.Screen.canvas,
                            StringTable.get(524) + ": " + self2.balance + " " + StringTable.get(84),
                            app.core.Screen.width - Theme.iconMargin, yOffset, 24);
                } else {
                    Assets.font.draw(app.core.Screen.canvas, StringTable.get(527), app.core.Screen.width - Theme.iconMargin,
                            yOffset, 24);
                }

                Image image = Config.profile.getAvatar();

                // Narrow screens show only the name; wide ones draw the avatar at the left with
                // the name right after it.
                if (self2.narrowScreen) {
                    Assets.font.draw(app.core.Screen.canvas, Config.profile.name, Theme.iconMargin, yOffset, 20);
                } else {
                    app.core.Screen.canvas.drawImage(image, Theme.iconMargin, yOffset, 0);
                    Assets.font.draw(app.core.Screen.canvas, Config.profile.name, Theme.iconMargin + image.getWidth(), yOffset, 20);
                }

                image.getHeight();
                int x = Theme.iconMargin;

                // Narrow layout puts label 532 above the item bar on the right and the formatted
                // coin count with its icon at the top-right corner.
                if (self2.narrowScreen) {
                    Assets.font.draw(app.core.Screen.canvas, StringTable.get(532), app.core.Screen.width - Theme.iconMargin,
                            app.core.Screen.height - Theme.itemHeight - Theme.iconMargin - Assets.font.getHeight(), 24);
                    String coinsText = Utils.formatDotted(Config.profile.coins);
                    int textWidth = Assets.darkTextDrawer.getWidth(coinsText);
                    app.core.Screen.canvas.drawImage(Assets.sprites.coinIcon, app.core.Screen.width - textWidth - 13, Theme.iconMargin, 17);
                    Assets.darkTextDrawer.draw(app.core.Screen.canvas, coinsText, app.core.Screen.width - textWidth - 3, Theme.iconMargin);
                } else {
                    // Wide layout puts the mirrored profile picture in the bottom-right corner
                    // above the item bar, with label 532 to its left.
                    app.core.Screen.canvas.drawImage(self2.profileImage, app.core.Screen.width - Theme.iconMargin,
                            app.core.Screen.height - Theme.itemHeight - Theme.iconMargin - self2.profileImage.getHeight(), 24);
                    yPos = app.core.Screen.height - Theme.itemHeight - Theme.iconMargin - Assets.font.getHeight();
                    Assets.font.draw(app.core.Screen.canvas, StringTable.get(532),
                            app.core.Screen.width - Theme.iconMargin - self2.profileImage.getWidth(), yPos, 24);
                    HudRenderer.drawStatus(Config.profile, true);
                }

                // Rows are laid out from one cell above centre, and the banner is drawn last so it
                // sits over them at centerY.
                self2.drawReels(app.core.Screen.centerY - self2.cellHeight, Theme.iconMargin << 1);
                this.drawMessage(app.core.Screen.centerY);
                break;
        }
    }

    /**
     * The banner shows when (frameCounter >> 2) % 8 is 3 to 7, which is 20 frames in every 32:
     * frames 0 to 11 hidden, 12 to 31 shown.
     */
    private void drawMessage(int y) {
        // Blinking result banner
        if (this.message != null && ((app.core.Screen.frameCounter >> 2) % 8 > 2)) {
            app.core.Screen.canvas.setColor(16744192);
            // A 96x26 box centred on centerX and y, with a 100x30 outline two pixels outside it.
            app.core.Screen.canvas.fillRect(app.core.Screen.centerX - 48, y - 13, 96, 26);
            app.core.Screen.canvas.setColor(10792103);
            HudRenderer.drawOutline(app.core.Screen.centerX - 50, y - 15, 100, 30, app.core.Screen.canvas);
            Assets.darkTextDrawer.draw(app.core.Screen.canvas, this.message, app.core.Screen.centerX,
                    y - (Assets.font.getHeight() >> 1), 17);
        }
    }

    private void drawReels(int originY, int spacing) {
        int startY = originY - spacing;
        // Width of three cells and two margins; on screens narrower than that the row starts at x
        // 0.
        int totalWidth = this.cellWidth * 3 + (Theme.iconMargin << 1);
        int startX = (app.core.Screen.width - totalWidth) / 2;
        if (startX <= 0) {
            startX = 0;
        }

        int currentX = startX;
        int currentY = startY;

        // First pass draws each cell's frame, row 0 in one fill colour and later rows in another;
        // each row sits (spacing << 1) + cellImage height + 10 below the one before.
        for (int i = 0; i < this.speeds.length; ++i) {
            for (int j = 0; j < this.speeds[i].length; ++j) {
                app.core.Screen.canvas.setColor(10792103);
                app.core.Screen.canvas.fillRect(currentX + 2, currentY + 2, this.cellWidth - 4, this.cellHeight - 4);

                if (i == 0) {
                    app.core.Screen.canvas.setColor(27353);
                } else {
                    app.core.Screen.canvas.setColor(1293672);
                }

                app.core.Screen.canvas.fillRect(currentX + 3, currentY + 3, this.cellWidth - 6, this.cellHeight - 6);
                app.core.Screen.canvas.setColor(11510412);
                HudRenderer.drawOutline(currentX, currentY, this.cellWidth, this.cellHeight, app.core.Screen.canvas);
                currentX += this.cellWidth + Theme.iconMargin;
            }

            currentY += (spacing << 1) + Assets.sprites.cellImage.getHeight() + 10;
            currentX = startX;
        }

        // Numbers are drawn only once resetReels has built strips; the second pass starts from
        // currentY as the first pass left it.
        if (this.picks != null) {
            currentX = startX;
            int clipX = app.core.Screen.canvas.getClipX();
            int clipY = app.core.Screen.canvas.getClipY();
            int clipWidth = app.core.Screen.canvas.getClipWidth();
            int clipHeight = app.core.Screen.canvas.getClipHeight();
            int verticalOffset = 0;
            int spriteWidth = 0;

            // verticalOffset equals (faces - 1) * 50 for each mode: 450 for ten faces, 250 for
            // six. With stopReels' offset (5 - k) * 50 + 7 in mode 1, face k lands at currentY -
            // 250 + (5 - k) * 50 + 7 + 50 * k, which is currentY + 7, just inside a band that
            // starts at currentY + 3.
            switch (this.mode) {
                case 0:
                    verticalOffset = 450;
                    spriteWidth = 30;
                    break;
                case 1:
                    verticalOffset = 250;
                    spriteWidth = 30;
                    break;
            }

            for (int i = 0; i < this.picks.length; ++i) {
                // clipRect intersects the existing clip, so the saved clip is restored after each
                // row; otherwise later rows could only narrow it further.
                app.core.Screen.canvas.clipRect(0, currentY + 3, app.core.Screen.width, this.cellWidth - 6);

                for (int j = 0; j < this.picks[i].length; ++j) {
                    for (int k = this.picks[i][j].length; --k >= 0;) {
                        this.numberSprite.draw(
                                this.picks[i][j][k] - 1,
                                currentX + (this.cellWidth - spriteWidth >> 1),
                                currentY - verticalOffset + this.offsets[i][j] + this.cellHeight * k,
                                app.core.Screen.canvas);
                    }
                    currentX += this.cellWidth + Theme.iconMargin;
                }

                currentY += (spacing << 1) + Assets.sprites.cellImage.getHeight() + 10;
                currentX = startX;
                app.core.Screen.canvas.setClip(clipX, clipY, clipWidth, clipHeight);
            }

            app.core.Screen.canvas.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    private void resetReels() {
        this.spinning[0] = this.spinning[1] = false;
        this.stopping[0] = this.stopping[1] = false;

        if (this.mode == 0) {
            // Negative start speeds stagger the reels: refresh adds one per frame, so a reel
            // starting at -8 needs 8 frames to reach 0 and 23 to reach maxSpeed 15.
            this.speeds = new int[][] { { -1, -2, -3 } };
            this.offsets = new int[][] { { 50, 50, 50 } };
            this.picks = new int[1][3][10];
        } else if (this.mode == 1) {
            this.speeds = new int[][] { { -1, -3, -5 }, { -4, -6, -8 } };
            this.offsets = new int[][] { { 50, 50, 50 }, { 50, 50, 50 } };
            this.picks = new int[2][3][6];
        }

        // This drops any outcome from the previous round. stopReels recomputes the stop
        // offsets.
        this.stopOffsets = this.targets = null;
        // Reseeds Utils' generator from the clock before drawing the strips.
        Utils.seedCounter = System.currentTimeMillis() >> 2;

        // Fill every reel with a shuffled set of distinct numbers
        for (int i = 0; i < this.picks.length; ++i) {
            for (int j = this.picks[i].length; --j >= 0;) {
                for (int k = this.picks[i][j].length; --k >= 0;) {
                    int value = Utils.nextRandom(this.picks[i][j].length) + 1;
                    boolean contains = false;

                    for (int l = this.picks[i][j].length; --l >= 0;) {
                        if (this.picks[i][j][l] == value) {
                            contains = true;
                            break;
                        }
                    }

                    // A repeated value sends k back up by one so the same slot is drawn again; a
                    // strip therefore only holds distinct values.
                    if (contains) {
                        ++k;
                    } else {
                        this.picks[i][j][k] = value;
                    }
                }
            }
        }
    }

    public final void refresh() {
        super.refresh();

        for (int i = 0; i < this.speeds.length; ++i) {
            int stoppedCount = 0;

            if (this.spinning[i]) {
                // No result arrived in time: stop the reels with a fallback outcome
                if (this.targets == null && System.currentTimeMillis() - this.spinStartTime > 45000L
                        && !this.stopping[i]) {
                    // Mode 1 passes outcome -1 with targets still null, so stopReels uses its
                    // fixed fallback faces; mode 0 passes outcome 0, which draws a pair and one
                    // odd face.
                    this.stopping[0] = this.stopping[1] = true;

                    if (this.mode == 0) {
                        this.outcome = 0;
                        this.winAmount = 0;
                        this.stopReels();
                    } else {
                        this.outcome = -1;
                        this.stopReels();
                    }
                }

                for (int j = this.speeds[i].length; --j >= 0;) {
                    // Free spin: accelerate by one pixel per frame up to maxSpeed.
                    if (!this.stopping[i]) {
                        ++this.speeds[i][j];

                        if (this.speeds[i][j] > this.maxSpeed) {
                            this.speeds[i][j] = this.maxSpeed;
                        }
                    } else {
                        // A reel already on its target is counted as stopped and does not move.
                        if (this.stopOffsets[i][j] == this.offsets[i][j]) {
                            ++stoppedCount;
                            continue;
                        }

                        // Slowing happens only while the target is ahead; a reel past its target
                        // keeps its speed and wraps around before approaching again.
                        if (this.stopOffsets[i][j] > this.offsets[i][j]) {
                            --this.speeds[i][j];

                            if (this.speeds[i][j] <= 1) {
                                this.speeds[i][j] = 1;
                            }
                        }
                    }

                    this.offsets[i][j] += this.speeds[i][j];

                    // Snaps to the target when it is at most 10 pixels ahead, e.g. target 157 and
                    // offset 150 after the step becomes 157 rather than overshooting.
                    if (this.stopOffsets != null && this.stopOffsets[i][j] > this.offsets[i][j]
                            && (this.stopOffsets[i][j] - this.offsets[i][j]) <= 10) {
                        this.offsets[i][j] = this.stopOffsets[i][j];
                    }

                    // Wraps once past the strip length, 300 pixels for six faces and 500 for ten.
                    if (this.offsets[i][j] > this.picks[i][0].length * 50) {
                        this.offsets[i][j] = -5;
                    }
                }
            }

            // Three reels per row are assumed here regardless of the arrays' sizes.
            if (stoppedCount == 3) {
                this.spinning[i] = false;
                this.stopping[i] = false;

                // The result is shown only when every row is idle; in mode 0 spinning[1] is never
                // raised, so row 0 alone decides.
                if (!this.spinning[0] && !this.spinning[1]) {
                    if (this.outcome == 0) {
                        this.message = StringTable.get(529);
                    } else if (this.outcome == -1) {
                        this.message = StringTable.get(530);
                    } else {
                        this.message = StringTable.get(528);

                        if (this.mode == 1) {
                            this.profileImage = Utils.mirrorImage(ResourceImages.loadImage("/profile.dat", 83));
                        }

                        RippleEffect rippleEffect = new RippleEffect((String) null);
                        rippleEffect.invalidate();
                        Screen.tasks.addElement(rippleEffect);

                        FloatingLabel floatingLabel = new FloatingLabel(
                                app.core.Screen.centerX, app.core.Screen.centerY,
                                this.winAmount > 0 ? StringTable.get(80) + this.winAmount : Long.toString(this.winAmount),
                                Assets.sprites.coinIcon, (TileSheet) null);
                        floatingLabel.invalidate();
                        Screen.tasks.addElement(floatingLabel);
                        Config.profile.coins += (long) this.winAmount;
                    }
                }
            }
        }

        // Between spins with a positive stake, the label shows when (frameCounter >> 1) % 10 is 6
        // to 9, which is 8 frames in every 20.
        if (!this.spinning[0] && !this.spinning[1] && this.balance > 0) {
            if ((app.core.Screen.frameCounter >> 1) % 10 > 5) {
                this.statusLabel.label = this.hintText;
            } else {
                this.statusLabel.label = "";
            }

            this.middleListener = this.statusLabel;
        } else {
            // With no middle key there is no spin command during a spin or while the stake is
            // zero.
            this.middleListener = null;
        }
    }

    /**
     * This puts every row into stopping and finds, per reel, the strip offset that lands its
     * target in view. picks must exist from resetReels.
     */
    private void stopReels() {
        this.stopping = new boolean[] { true, true };
        Utils.seedCounter = System.currentTimeMillis() >> 2;

        switch (this.mode) {
            case 0:
                this.stopOffsets = new int[1][3];
                // Mode 0 overwrites any targets passed to setOutcome with values drawn here from
                // outcome; -1 marks a slot not yet drawn.
                this.targets = new int[][] { { -1, -1, -1 } };

                if (this.outcome == 0) {
                    // Two equal numbers and one different
                    int highValue = Utils.nextRandom(10) + 1;
                    // The variant chooses which two of the three positions form the pair.
                    int variant = Utils.nextRandom(25) % 3;
                    int oddIndex = 0;
                    int pairIndex = 0;

                    switch (variant) {
                        case 0:
                            this.targets[0][0] = this.targets[0][1] = highValue;
                            oddIndex = 2;
                            pairIndex = 0;
                            break;
                        case 1:
                            this.targets[0][0] = this.targets[0][2] = highValue;
                            oddIndex = 1;
                            pairIndex = 0;
                            break;
                        case 2:
                            this.targets[0][1] = this.targets[0][2] = highValue;
                            oddIndex = 0;
                            pairIndex = 1;
                            break;
                    }

                    // Trace: highValue 4 and variant 1 give [4, -1, 4]; the odd slot is copied to
                    // 4, then redrawn until it differs, e.g. [4, 7, 4].
                    this.targets[0][oddIndex] = this.targets[0][pairIndex];

                    for (; this.targets[0][oddIndex] == this.targets[0][pairIndex];) {
                        this.targets[0][oddIndex] = Utils.nextRandom(10) + 1;
                    }
                } else if (this.outcome > 0) {
                    // A positive outcome makes all three faces equal.
                    this.targets[0][0] = this.targets[0][1] = this.targets[0][2] = Utils.nextRandom(100) % 10 + 1;
                } else {
                    // Any negative outcome draws three distinct faces, retrying a slot whenever
                    // its value already appears.
                    int i = this.targets[0].length;

                    while (--i >= 0) {
                        int randomValue = Utils.nextRandom(10) + 1;
                        boolean duplicate = false;

                        for (int j = this.targets[0].length; --j >= 0;) {
                            if (this.targets[0][j] == randomValue) {
                                duplicate = true;
                                break;
                            }
                        }

                        if (duplicate) {
                            ++i;
                        } else {
                            this.targets[0][i] = randomValue;
                        }
                    }
                }
                break;
            case 1:
                this.stopOffsets = new int[2][3];
                // Mode 1 keeps targets given to setOutcome and falls back to fixed faces only when
                // none arrived, as after the timeout.
                if (this.targets == null) {
                    this.targets = new int[][] { { 6, 1, 5 }, { 4, 6, 5 } };
                }
                break;
        }

        // Reel offset at which each target number lands in view
        for (int i = 0; i < this.picks.length; ++i) {
            for (int j = 0; j < this.picks[i].length; ++j) {
                for (int k = 0; k < this.picks[i][j].length; ++k) {
                    if (this.picks[i][j][k] == this.targets[i][j]) {
                        // Trace: six faces with the target at k = 2 gives (6 - 1 - 2) * 50 + 7 =
                        // 157. If no face matches the target, the entry keeps its default 0.
                        this.stopOffsets[i][j] = (this.picks[i][0].length - 1 - k) * 50 + 7;
                    }
                }
            }
        }
    }
}
