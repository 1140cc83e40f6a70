/*
 * Animates a shot from a launcher beside a player sprite as a tick-driven state machine, using
 * static images that loadImages must fill before an instance is built or drawn. From state 0
 * onRelease starts the pull (3), which moves into a hold (4) until startShot or a 30-second
 * timeout sets the wobble (5), and then the flight (6), which returns to 0. refresh advances this
 * once per tick while layout draws launcher, band, ball and sparks translated to the origin.
 * sendStart sends a request packet only while idle.
 */
package game.battle;

import javax.microedition.lcdui.Image;

import java.util.Vector;

import app.farm.GameCommands;
import app.farm.world.Utils;
import app.game.sprite.PlayerSprite;
import app.game.sprite.ScreenController;
import app.shop.item.ShopItem;
import app.core.Screen;
import vn.me.network.Packet;
import app.ui.render.ResourceImages;
import app.ui2.Dialog;

public final class SessionInfo {
    private static Image ballImage;
    private static Image[][] launcherImages;
    private static Image[][] bowImages;
    public static Image[] effectFrames;

    /**
     * Five spark slots; a timer of 0 marks a slot as free.
     */
    private short[][] sparkPositions = new short[5][2];
    private byte[] sparkTimers = new byte[5];
    /**
     * Launch point offsets per launcher frame, indexed by stage together with launcherWidths.
     */
    private static int[][] launchPoints = new int[][]{{-17, -45}, {-16, -52}, {-15, -58}};
    private static int[] launcherWidths = new int[3];
    private BattleOption reward;
    public static Vector rewards = new Vector();
    private Trajectory bandLeft;
    private Trajectory bandRight;
    private Trajectory pathTarget;
    private Trajectory trajectory;
    private Trajectory guide;
    /**
     * stage picks launcher frame 0 to 2; stageStep is its direction of travel in state 5.
     */
    private int stage;
    private int stageStep;

    private int tick;
    private int stateTicks;
    private int elapsed;
    private int ballX;
    private int ballY;
    private int targetX;
    private int targetY;
    private int originX;
    private int originY;
    private int facing = 1;
    private int frameIndex;
    private int posX;
    private int posY;
    private int guideX;
    private int guideY;
    private boolean shooting;
    private boolean hit;
    /**
     * Decides when the message pops up: 0 as the flight starts, 1 when the guide flight begins, 2
     * at the end.
     */
    private int resultType;
    private int hitTick;
    private String message = "";
    private long startTime;
    /**
     * Item taken from the owner in the constructor and handed back to a remote owner when the shot
     * ends.
     */
    public ShopItem pending;
    private PlayerSprite screen;
    private int shotX;
    private int shotY;
    private int hitX;
    private int hitY;
    private int state = 0;


    public static void loadImages() {
        ResourceImages.setResourcePath("/profile.dat");
        ballImage = ResourceImages.getImage(61);

        launcherImages = new Image[3][2];
        launcherWidths = new int[3];
        // Images 64 to 66 become stages 0 to 2, each with a mirrored copy in column 1; widths are
        // kept for updatePosition and the mirrored draw offset.
        for (int i = 64; i <= 66; ++i) {
            int j = i - 64;
            launcherImages[j][0] = ResourceImages.getImage(i);
            launcherImages[j][1] = Utils.mirrorImage(launcherImages[j][0]);
            launcherWidths[j] = launcherImages[j][0].getWidth();
        }

        bowImages = new Image[2][2];
        bowImages[0][0] = ResourceImages.getImage(62);
        bowImages[1][0] = ResourceImages.getImage(63);
        bowImages[0][1] = Utils.mirrorImage(bowImages[0][0]);
        bowImages[1][1] = Utils.mirrorImage(bowImages[1][0]);

        effectFrames = new Image[8];
        // Eight spark frames, chosen by spark timer in layout.
        for (int i = 92; i <= 99; ++i) {
            effectFrames[i - 92] = ResourceImages.getImage(i);
        }
    }

    public SessionInfo(int startX, int startY, PlayerSprite owner) {
        this.trajectory = new Trajectory();
        this.guide = new Trajectory();
        this.stage = 0;
        this.stageStep = 1;
        this.originX = startX;
        this.originY = startY;
        this.facing = -1;
        this.screen = owner;
        this.frameIndex = 1;
        // Stage is set to 1 and then 2 so updatePosition yields each frame's launch point for
        // building the band curves and pathTarget; it stays at 2.
        this.stage = 1;
        this.updatePosition();
        this.bandLeft = new Trajectory(this.posX, this.posY, this.posX - 16, this.posY - 30, this.posX - 38, this.posY + 5);
        this.bandRight = new Trajectory(this.posX, this.posY, this.posX - 26, this.posY - 51, this.posX - 60, this.posY + 53);
        this.stage = 2;
        this.updatePosition();
        // The 0,0 start is replaced by the band end when state 5 finishes.
        this.pathTarget = new Trajectory(0, 0, this.posX - 9, this.posY + 41, this.posX, this.posY);
        this.state = 0;

        ShopItem found = null;
        // At most one item with kind3 5 is taken off the owner's list, searching from its end;
        // pending stays null if there is none.
        for (int i = owner.items.size(); --i >= 0; ) {
            ShopItem si = (ShopItem) owner.items.elementAt(i);
            if (si.kind3 == 5) {
                owner.items.removeElementAt(i);
                found = si;
                break;
            }
        }
        this.pending = found;
    }

    private void updatePosition() {
        // The offset plus width is mirrored by facing; a stage 2 frame 40 px wide with facing -1
        // gives x = (-15+40)*-1 = -25 and y = -58.
        this.posX = (launchPoints[this.stage][0] + launcherWidths[this.stage]) * this.facing;
        this.posY = launchPoints[this.stage][1];
    }

    public final void layout() {
        Screen.canvas.translate(this.originX, this.originY);

        // Facing 1 draws at the raw offset; otherwise the offset is mirrored and the width
        // subtracted so the image ends at the mirrored point.
        Screen.canvas.drawImage(launcherImages[this.stage][this.frameIndex], this.facing == 1 ? launchPoints[this.stage][0] : launchPoints[this.stage][0] * this.facing - launcherWidths[this.stage], launchPoints[this.stage][1], 0);
        for (int i = 0; i < this.sparkPositions.length; ++i) {
            if (this.sparkTimers[i] > 0) {
                // Each frame lasts 3 layout calls, so timers 3 to 26 show frames 0 to 7, and the
                // slot frees after 30; sparks advance per draw, not per refresh.
                int j = this.sparkTimers[i] / 3;
                if (j > 0 && j < 9) {
                    Screen.canvas.drawImage(effectFrames[j - 1], this.sparkPositions[i][0], this.sparkPositions[i][1], 3);
                }

                this.sparkTimers[i]++;
                if (this.sparkTimers[i] > 30) {
                    this.sparkTimers[i] = 0;
                }
            }
        }

        Screen.canvas.setColor(16777215);
        Trajectory t;
        int i;
        int[] sampled;
        int prevX;
        int prevY;
        // The band curve and ball on its end are drawn during pull, hold and wobble.
        if (this.state >= 3 && this.state < 6) {
            t = this.trajectory;
            prevX = t.startX;
            prevY = t.startY;

            // quadratic curve through start, control and end, drawn in 10 segments
            for (int step = 0; step < 11; ++step) {
                int rest = 10 - step;
                // At step 5 this is (25*start + 50*control + 25*end)/100, the curve's midpoint.
                int sx = rest * rest * t.startX + rest * 20 * step * t.controlX / 10 + step * step * t.endX;
                int sy = rest * rest * t.startY + rest * 20 * step * t.controlY / 10 + step * step * t.endY;

                sampled = new int[]{sx / 100, sy / 100};
                Screen.canvas.drawLine(prevX, prevY, sampled[0], sampled[1]);

                prevX = sampled[0];
                prevY = sampled[1];
            }

            Screen.canvas.drawImage(ballImage, this.ballX, this.ballY, 3);
        }

        if (this.state == 6) {
            Screen.canvas.drawLine(this.shotX, this.shotY, this.hitX, this.hitY);
            Screen.canvas.drawImage(ballImage, this.ballX, this.ballY, 3);
            if (this.resultType != 0 && this.shooting) {
                // During the guide flight the bow frame alternates every 2 ticks.
                i = (this.tick >> 1) % 2;
                Screen.canvas.drawImage(bowImages[i][this.frameIndex], this.facing == 1 ? this.guideX - 2 : this.guideX - 12, this.guideY - 2, 0);
            }
        }

        this.updatePosition();
        // Undoing the translation keeps later drawing unshifted.
        Screen.canvas.translate(-this.originX, -this.originY);
    }

    private void addSpark(short x, short y, byte timer) {
        for (int i = 0; i < this.sparkPositions.length; ++i) {
            // The first free slot is taken; with all five busy the spark is dropped.
            if (this.sparkTimers[i] == 0) {
                this.sparkTimers[i] = timer;
                this.sparkPositions[i][0] = x;
                this.sparkPositions[i][1] = y;
                break;
            }
        }
    }

    private void setState(int newState) {
        this.state = newState;
        // stateTicks restarts so every timing check in refresh counts from entry into the new
        // state.
        this.stateTicks = 0;
    }

    public final void startShot(byte hitFlag, String text, int rewardCode, String rewardTitle, int rewardAmount, String rewardDetail, String rewardExtra) {
        this.message = text;
        // Flag 0 draws the result type from Utils.nextRandom(2), any other flag gives 2, and only
        // flag 1 carries a reward; the state goes straight to 5.
        this.resultType = hitFlag == 0 ? Utils.nextRandom(2) : 2;
        if (hitFlag == 1) {
            reward = new BattleOption(rewardCode, rewardTitle, rewardAmount, rewardDetail, rewardExtra);
        } else {
            reward = null;
        }

        this.setState(5);
    }

    public final void sendStart() {
        // Only sent from idle; a failed write is ignored, the packet is still sent and then
        // closed.
        if (this.state == 0) {
            Dialog.showDefaultMessage();
            Packet request = new Packet(108);
            try {
                request.writer().writeByte(10);
                request.writer().writeByte(7);
            } catch (Exception e) {
            }
            GameCommands.NetworkSender.send(request);
            request.close();
        }
    }

    public final void onRelease() {
        // Starts the pull only from idle; resultType 1 stands until startShot, and startTime
        // starts the hold timeout.
        if (this.state == 0) {
            this.startTime = System.currentTimeMillis();
            this.shooting = true;
            this.hit = false;
            this.resultType = 1;
            this.setState(3);
        }
    }

    public final void refresh() {

        tick++;
        stateTicks++;

        // Idle holds the rest frame and skips everything below, including ball placement.
        if (state == 0) {
            stage = 2;
            return;
        }

        switch (state) {
            case 2:
                setState(3);
                break;

            case 3: {
                if (state != 3) {
                    break;
                }
                // Over ticks 1 to 20 the band curves are sampled at 2 to 40, control following
                // bandLeft and end following bandRight, so the band stretches back.
                elapsed = stateTicks << 1;

                int[] bl = bandLeft.sampleCurve(elapsed);
                trajectory.controlX = bl[0];
                trajectory.controlY = bl[1];

                int[] br = bandRight.sampleCurve(elapsed);
                trajectory.endX = br[0];
                trajectory.endY = br[1];

                // Stage steps 2 to 1 to 0 at ticks 5 and 10 and is clamped after.
                if (stateTicks % 5 == 0) {
                    stage--;
                    if (stage < 0) {
                        stage = 0;
                    }
                }

                updatePosition();
                trajectory.startX = posX;
                trajectory.startY = posY;

                if (stateTicks == 20) {
                    setState(4);
                }
                break;
            }

            case 4: {
                // For 19 ticks the control point drifts 1 px back against facing and 2 px down;
                // after tick 10 every even tick adds another px back to control and end.
                if (stateTicks < 20) {
                    trajectory.controlX -= facing;
                    trajectory.controlY += 2;

                    if (stateTicks > 10 && stateTicks % 2 == 0) {
                        trajectory.controlX -= facing;
                        trajectory.endX -= facing;
                    }
                } else if (stateTicks == 20) {
                    addSpark((short) trajectory.endX, (short) trajectory.endY, (byte) 1);
                }

                // no answer within 30 seconds: release without a result
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 30000L) {
                    // Long.MAX_VALUE makes elapsed negative, so the timeout cannot fire twice.
                    startTime = Long.MAX_VALUE;
                    resultType = 0;
                    message = "";
                    setState(5);
                }
                break;
            }

            case 5: {
                // Every 3 ticks stage moves by stageStep and bounces off 2 and 0: from 0, ticks 3,
                // 6, 9, 12, 15 give 1, 2, 2 (clamped, turning back), 1, 0.
                if (stateTicks % 3 == 0) {
                    stage += stageStep;

                    if (stage > 2) {
                        stage = 2;
                        stageStep = -1;
                        trajectory.endX -= facing;
                    }

                    if (stage < 0) {
                        stage = 0;
                        stageStep = 1;
                    }

                    if (stateTicks % 2 == 0) {
                        trajectory.endX -= facing;
                    }
                }

                updatePosition();
                trajectory.startX = posX;
                trajectory.startY = posY;

                // Control aims at the band midpoint at stage 2, and 10 px back and 14 px down from
                // it at stage 0; stage 1 keeps the last aim.
                if (stage == 2) {
                    targetX = (trajectory.startX + trajectory.endX) >> 1;
                    targetY = (trajectory.startY + trajectory.endY) >> 1;
                }

                if (stage == 0) {
                    targetX = ((trajectory.startX + trajectory.endX) >> 1) - 10 * facing;
                    targetY = ((trajectory.startY + trajectory.endY) >> 1) + 14;
                }

                // The shift binds after the subtraction, so control closes half the gap each tick:
                // 10 toward 30 becomes 20.
                trajectory.controlX += targetX - trajectory.controlX >> 1;
                trajectory.controlY += targetY - trajectory.controlY >> 1;

                // The flight starts once more than 40 ticks passed and stage is back at 2, with
                // pathTarget starting from the band end.
                if (stage == 2 && stateTicks > 40) {
                    updatePosition();
                    trajectory.startX = posX;
                    trajectory.startY = posY;

                    pathTarget.startX = trajectory.endX;
                    pathTarget.startY = trajectory.endY;

                    if (resultType == 0) {
                        screen.showPopup(0, message);
                    }
                    setState(6);
                }
                break;
            }

            case 6: {
                // Over ticks 1 to 13 the ball follows pathTarget at 3 to 39 while the line runs
                // from it to the launch point.
                if (stateTicks <= 13) {
                    int[] pt = pathTarget.sampleCurve(stateTicks * 3);
                    shotX = pt[0];
                    shotY = pt[1];

                    updatePosition();
                    hitX = posX;
                    hitY = posY;

                    guideX = shotX + 2 * facing;
                    guideY = shotY + 5;
                }

                // At tick 5, only for result 1, a guide curve is built from the ball rising 20 px
                // and landing 40 px ahead at bandRight's end height; hit makes this happen once.
                if (stateTicks > 4 && resultType == 1 && !hit) {
                    guide.startX = guideX;
                    guide.startY = guideY;
                    guide.controlX = guideX + 20 * facing;
                    guide.controlY = guideY - 20;
                    guide.endX = guideX + 40 * facing;
                    guide.endY = bandRight.endY;

                    screen.showPopup(0, message);

                    hit = true;
                    hitTick = tick;
                }

                // At tick 26 the shot ends; the reward is queued only for a local sprite.
                if (stateTicks >= 26) {
                    if (reward != null) {
                        if (screen.isLocal) {
                            rewards.addElement(reward);
                        }
                    }

                    setState(0);
                    if (resultType == 2) {
                        screen.showPopup(0, message);
                    }

                    if (screen.isLocal) {
                        ScreenController.releaseAll();
                    } else {
                        // A remote sprite gets its item back, is released, and drops this session.
                        ShopItem itemRef = pending;
                        if (itemRef != null) {
                            screen.addItem(pending);
                        }
                        screen.setSuspended(false);
                        screen.sessionInfo = null;
                    }
                }
                break;
            }
        }

        // During hold and wobble a spark appears at the band end every 10 ticks.
        if (state >= 4 && state < 6 && stateTicks % 10 == 0) {
            addSpark((short) trajectory.endX, (short) trajectory.endY, (byte) 1);
        }

        if (shooting && hit) {
            // The guide is sampled at 0 to 38 over 20 ticks from the hit; then two sparks at its
            // end, timers 1 and 6 so they play offset, and shooting ends.
            elapsed = (tick - hitTick) << 1;
            if (elapsed < 40) {
                int[] gp = guide.sampleCurve(elapsed);
                guideX = gp[0];
                guideY = gp[1];
            } else {
                addSpark((short) guide.endX, (short) guide.endY, (byte) 1);
                addSpark((short) guide.endX, (short) guide.endY, (byte) 6);
                shooting = false;
            }
        }

        // The ball rides the band end until flight, then the shot point.
        if (state != 6) {
            ballX = trajectory.endX;
            ballY = trajectory.endY;
        } else {
            ballX = shotX;
            ballY = shotY;
        }
    }
}
