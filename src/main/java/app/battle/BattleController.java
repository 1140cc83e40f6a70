package app.battle;

import app.board.GameActions;

import app.event.box.MessageBox;
import app.event.core.Formatter;
import app.event.core.MathUtil;

import app.game.avatar.Avatar;
import app.game.avatar.IsoTile;
import app.game.avatar.KeyState;

import app.menu.Strings;

import app.ui.action.GameContext;
import app.ui.popup.Alerts;
import app.ui.popup.GameState;

import game.platform.IImage;

import java.util.Vector;

import vn.me.core.BaseCanvas;
import vn.me.net.Packet;
import vn.me.ui2.Dialog;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.OptionDialog;
import vn.me.ui2.base.Callback;
import vn.me.paint.ImageLoader;
import vn.me.ui2.widget.AnimatedIcon;
import vn.me.ui2.widget.Caption;

public final class BattleController implements Callback {
    public static int turn;
    public static int actorId;
    public static int turnTimeout = 10000;
    /** Whether battle is currently active */
    public static boolean active = false;
    /** Whether the player's menu is open */
    public static boolean menuOpen = false;
    /** Whether the local player is the one stored by setTurn */
    public static boolean myTurn;
    /** Whether the character can take action */
    public static boolean canAct;
    /** Active menu (Caption) during battle */
    public static Caption menu = null;
    public static int selectedIndex;
    public static int battleState = 0;

    /** Time the current turn started */
    public static long lastTime;
    /** Attacking avatar */
    private static Avatar attacker;
    /** Target avatar under attack */
    private static Avatar target;
    /** Image moved along the effect trajectory */
    private static IImage effectImage;
    /** Attack sprites [kind][facing] */
    private static IImage[][] frameGrid;
    /** Hit flash frames drawn over the target */
    private static IImage[] frames;
    /** Trail sprites [frame][facing] drawn behind the attacker */
    private static IImage[][] spriteGrid;
    /** Particle images per attack kind */
    private static IImage[] sprites;
    public static IImage backdrop;
    private static int anchorX;
    private static int startX;
    private static int endX;
    private static int direction;
    /** Bezier trajectory for projectile attacks */
    private static Trajectory effect;

    private static IImage iconA;
    private static IImage iconB;
    /** Particle burst for attack animations */
    private static ParticleSystem particles;
    /** Focus point followed during battle */
    private static IsoTile battleInfo;
    /** Slots for boxes drawn during battle */
    private static MessageBox[] projectiles;
    /** Whether init() has loaded the resources */
    private static boolean initialized = false;

    public static void init() {
        if(!initialized) {
        	instance = new BattleController();
            ImageLoader.setAssetPath("/battle.dat");
            backdrop = ImageLoader.loadImage(13);
            effectImage = ImageLoader.loadImage(0);
            frames = new IImage[2];
            frameGrid = new IImage[2][2];
            sprites = new IImage[2];
            spriteGrid = new IImage[2][2];
            frames[0] = ImageLoader.loadImage(11);
            frames[1] = ImageLoader.loadImage(12);
            frameGrid[0][0] = ImageLoader.loadImage(6);
            frameGrid[1][0] = ImageLoader.loadImage(8);
            sprites[0] = ImageLoader.loadImage(5);
            sprites[1] = ImageLoader.loadImage(7);
            spriteGrid[0][0] = ImageLoader.loadImage(9);
            spriteGrid[1][0] = ImageLoader.loadImage(10);
            frameGrid[0][1] = MathUtil.flipHorizontal(frameGrid[0][0]);
            frameGrid[1][1] = MathUtil.flipHorizontal(frameGrid[1][0]);
            spriteGrid[0][1] = MathUtil.flipHorizontal(spriteGrid[0][0]);
            spriteGrid[1][1] = MathUtil.flipHorizontal(spriteGrid[1][0]);
            projectiles = new MessageBox[3];
            battleInfo = new IsoTile((byte)0);
            particles = new ParticleSystem();
            initialized = true;
        }
    }

    public static void reset() {
        instance = null;
        attacker = null;
        target = null;
        effectImage = null;
        frames = null;
        frameGrid = null;
        sprites = null;
        spriteGrid = null;
        backdrop = null;
        effect = null;
        iconA = null;
        iconB = null;
        particles = null;
        battleInfo = null;
        projectiles = null;
        active = false;
        menuOpen = false;
        myTurn = false;
        canAct = false;
        initialized = false;
    }

    public static void openMenu() {
        if (Avatar.localAvatar != null) {
            KeyState.menuCommand = new Caption(5, "Menu", instance);
            ((MenuScreen)BaseCanvas.currentScreen).leftCommand = KeyState.menuCommand;
            menu = null;
            if (myTurn) {
                menu = new Caption(2, "B\u1eaft \u0111\u1ea7u", instance);
            } else {
                menu = new Caption(3, Avatar.localAvatar.ready ? "Th\u00f4i" : "S\u1eb5n s\u00e0ng", instance);
            }

        }
    }

    private static void refreshMenu() {
        if (menuOpen) {
            menu = null;
            KeyState.menuCommand = null;
            ((MenuScreen)BaseCanvas.currentScreen).leftCommand = null;
            menu = new Caption(4, "Ch\u1ecdn", instance);
        }
    }

    public static void setTurn(int playerId) {
        turn = playerId;
        myTurn = GameState.serverInfo.id == playerId;
    }

    public static void startTurn() {
        lastTime = System.currentTimeMillis();
        menuOpen = true;
        canAct = actorId == GameState.serverInfo.id;
        effectPlaying = false;
        refreshMenu();
        GameContext.focus = battleInfo;
        battleInfo.originX = Avatar.localAvatar.x;
        battleInfo.originY = Avatar.localAvatar.y;
    }

    public static void endTurn(int playerId) {
        lastTime = System.currentTimeMillis();
        canAct = playerId == GameState.serverInfo.id;
        refreshMenu();
        if (!canAct) {
            KeyState.setSelecting(false);
        }

    }

    public static void setAttacker(int avatarId, int energy, int stamina) {
        if((attacker = Formatter.findAvatar(avatarId)) != null) {
            attacker.setEnergy(energy);
            attacker.setStamina(stamina);
        }
    }

    public static void showDamage(int avatarId, int energy, int stamina, int damage) {
        if((target = Formatter.findAvatar(avatarId)) != null) {
            if(damage != 0) {
                String text = "-" + damage + " hp";
                MessageBox req;
                (req = new MessageBox(target, text, Avatar.nameIcons[0], (AnimatedIcon)null)).show();
                MenuScreen.floatingTexts.addElement(req);
            }

            target.setEnergy(energy);
            target.setStamina(stamina);
        }
    }

    public static void addProjectile(MessageBox req) {
        if(projectiles != null) {
            for(int i = 0; i < projectiles.length; ++i) {
                if(projectiles[i] == null) {
                	projectiles[i] = req;
                    return;
                }
            }

            projectiles[0] = req;
        }
    }

    public static void updateProjectiles() {
        if(active && projectiles != null) {
            for(int i = 0; i < projectiles.length; ++i) {
                if(projectiles[i] != null) {
                    projectiles[i].paint();
                }
            }
        }
    }

    public static void cleanupProjectiles() {
        if(active && projectiles != null) {
            for(int i = 0; i < projectiles.length; ++i) {
                if(projectiles[i] != null) {
                    projectiles[i].update(0L);
                    if(!projectiles[i].alive) {
                        projectiles[i] = null;
                    }
                }
            }
        }
    }

    /** Whether an attack animation is playing */
    private static boolean animating = false;
    /** Whether the trajectory effect is playing */
    private static boolean effectPlaying = false;
    /** Start time of the attack animation */
    private static long animStart;
    /** Start time of the trajectory effect */
    private static long effectStart;

    public static void render() {
        long now = System.currentTimeMillis();

        int elapsed;
        int temp;
        int animOffset;
        int particleInterval;
        elapsed = (int)(now - animStart);


        temp = Formatter.offsetX;
        animOffset = Formatter.offsetY;
        BaseCanvas.graphics.translate(temp, animOffset);
        if(animating) {
            if(elapsed < 2500) {
                if(phase == 10) {
                    int moveProgress = elapsed;
                    int animProgress = startX + (endX - startX) * moveProgress / 700;
                    if(moveProgress < 700) {
                        if(step >= 3) {
                            BaseCanvas.graphics.translate(0, -24);
                            BaseCanvas.graphics.drawImage(spriteGrid[BaseCanvas.tick / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            BaseCanvas.graphics.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                            BaseCanvas.graphics.translate(0, 24);
                            BaseCanvas.graphics.drawImage(spriteGrid[BaseCanvas.tick / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            BaseCanvas.graphics.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                            BaseCanvas.graphics.translate(0, 24);
                            BaseCanvas.graphics.drawImage(spriteGrid[BaseCanvas.tick / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            BaseCanvas.graphics.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                            BaseCanvas.graphics.translate(0, -24);
                        } else if(step == 2) {
                            BaseCanvas.graphics.translate(0, -12);
                            BaseCanvas.graphics.drawImage(spriteGrid[BaseCanvas.tick / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            BaseCanvas.graphics.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                            BaseCanvas.graphics.translate(0, 24);
                            BaseCanvas.graphics.drawImage(spriteGrid[BaseCanvas.tick / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            BaseCanvas.graphics.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                            BaseCanvas.graphics.translate(0, -12);
                        } else {
                            BaseCanvas.graphics.drawImage(spriteGrid[BaseCanvas.tick / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            BaseCanvas.graphics.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                        }
                    }


                    if(moveProgress > 400) {
                        particleInterval = BaseCanvas.tick % 3;
                        if(particleInterval == 0 && particles.count < 2) {
                            particles.emit(animProgress + direction * 30, 145);
                        }

                        particles.image = sprites[1];
                        particles.update();
                    }

                    battleInfo.originX = animProgress;
                } else if(phase == 11) {
                    int moveProgress = elapsed;
                    int animProgress = startX + (endX - startX) * moveProgress / 700;
                    if(moveProgress < 700) {
                        if(step == 3) {
                            BaseCanvas.graphics.translate(0, -24);
                            BaseCanvas.graphics.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                            BaseCanvas.graphics.translate(0, 24);
                            BaseCanvas.graphics.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                            BaseCanvas.graphics.translate(0, 24);
                            BaseCanvas.graphics.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                            BaseCanvas.graphics.translate(0, -24);
                        } else if(step == 2) {
                            BaseCanvas.graphics.translate(0, -12);
                            BaseCanvas.graphics.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                            BaseCanvas.graphics.translate(0, 24);
                            BaseCanvas.graphics.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                            BaseCanvas.graphics.translate(0, -12);
                        } else {
                            BaseCanvas.graphics.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                        }
                    }


                    if(moveProgress > 400) {
                        particleInterval = BaseCanvas.tick % 3;
                        if(particleInterval == 0 && particles.count < 2) {
                            particles.emit(animProgress + direction * 30, 150);
                        }

                        particles.image = sprites[0];
                        particles.update();
                    }

                    battleInfo.originX = animProgress;
                } else if(elapsed < 800) {
                    // Flash over the target and shake it around its anchor
                    particleInterval = (BaseCanvas.tick >> 2) % 2;
                    BaseCanvas.graphics.drawImage(frames[particleInterval], target.x, target.y - 20, 3);
                    target.x = anchorX + MathUtil.nextRandom(3) - 1;
                    battleInfo.originX = target.x;
                }
            } else {
                animating = false;
                if(target != null) {
                    target.x = anchorX;
                }

                battleInfo.originX = Avatar.localAvatar.x;
            }
        }

        if(effectPlaying) {
            if((particleInterval = (int)(now - effectStart)) < 800) {
                BaseCanvas.graphics.setColor(16711680);
                int[] pt = effect.sampleCurveFine(particleInterval / 10);
                BaseCanvas.graphics.drawImage(effectImage, pt[0], pt[1], 3);
            } else {
                BaseCanvas.graphics.drawImage(effectImage, effect.endX, effect.endY, 3);
            }
        }

        BaseCanvas.graphics.translate(-Formatter.offsetX, -Formatter.offsetY);
    }

    /** Attack phase constant */
    private static int phase;
    /** How many stacked copies of the attack sprite are drawn */
    private static int step;
    public BattleController() {
    }

    private static BattleController instance = new BattleController();
    public static void startAttack(int phaseId, int stepId) {
        phase = phaseId;
        step = stepId;
        animStart = System.currentTimeMillis();

        if(target != null) {
            anchorX = target.x;
            endX = target.x;
            startX = endX < 160 ? 230 : 90;
            direction = startX < 160 ? 1 : -1;
            animating = true;
        }

        ParticleSystem particleSystem = particles;
        particleSystem.count = 0;

        for(int i = 0; i < 24; ++i) {
            particleSystem.lifetimes[i] = 0;
        }

        battleInfo.originX = attacker.x;
        battleInfo.originY = attacker.y;
    }

    public static void startEffect(int avatarId) {
        Avatar avatar;
        if((avatar = Formatter.findAvatar(avatarId)) != null) {
            effectStart = System.currentTimeMillis();
            Trajectory trajectory = new Trajectory(avatar.x, avatar.y - 30, 0, 0, avatar.x - 30 * avatar.facing, avatar.y + 10);
            effect = trajectory;
            trajectory.controlX = trajectory.startX + effect.endX >> 1;
            Trajectory pt = effect;
            pt.controlY = pt.startY;
            effectPlaying = true;
        }
    }

    public final void perform(Object ctx) {
        int roomId;
        switch(((Caption)((Object[])ctx)[0]).id) {
            case 0:
                (OptionDialog.show("S\u1ed1 ti\u1ec1n c\u01b0\u1ee3c:", new Caption(1, Caption.okCaption.label, instance), Caption.cancelCaption, 1)).numeric = true;
                break;
            case 1:
                int bet;
                if((bet = Integer.parseInt(((OptionDialog) MenuScreen.activeDialog).getText(0))) < 0) {
                    Dialog.showWarning("S\u1ed1 ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng \u0111\u01b0\u1ee3c \u00e2m");
                } else if(bet > GameState.serverInfo.money) {
                    Dialog.showWarning("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 c\u01b0\u1ee3c");
                } else {
                    roomId = GameState.height;
                    Packet pk;
                    Packet packetOut = pk = new Packet(108);

                    try {
                        pk.getWriter().writeByte(19);
                    	pk.getWriter().writeByte(2);
                    	pk.getWriter().writeInt(roomId);
                    	pk.getWriter().writeInt(bet);
                    } catch (Exception ex) {
                    }
                    GameActions.Network.send(packetOut);
                    packetOut.release();
                    Dialog.layoutGrid();
                }
                break;
            case 2:
                roomId = GameState.height;
                Packet pk9;
                Packet packetOut9 = pk9 = new Packet(108);

                try {
                    pk9.getWriter().writeByte(19);
                	pk9.getWriter().writeByte(7);
                	pk9.getWriter().writeInt(roomId);
                } catch (Exception ex) {
                }
                GameActions.Network.send(packetOut9);
                packetOut9.release();
                Dialog.layoutGrid();
                break;
            case 3:
                (Avatar.localAvatar).ready = !(Avatar.localAvatar).ready;
                Dialog.layoutGrid();
                int id = GameState.height;
                byte auto = (byte) ((Avatar.localAvatar.ready) ? 1 : 0);
                Packet pk8;
                Packet packetOut8 = pk8 = new Packet(108);

                try {
                    pk8.getWriter().writeByte(19);
                	pk8.getWriter().writeByte(1);
                	pk8.getWriter().writeInt(id);
                	pk8.getWriter().writeByte(auto);
                } catch (Exception ex) {
                }
                GameActions.Network.send(packetOut8);
                packetOut8.release();
                menu = null;
                break;
            case 4:
                KeyState.select();
                KeyState.setSelecting(true);
                break;
            case 5:
                Vector<Caption> actions = new Vector<Caption>();

                if(turn == GameState.serverInfo.id) {
                    actions.addElement(new Caption(6, "\u0110u\u1ed5i", instance));
                }

                actions.addElement(new Caption(7, "T\u00fai \u0111\u1ed3", instance));
                if(turn == GameState.serverInfo.id) {
                    actions.addElement(new Caption(0, Strings.get(524), instance));
                }

                actions.addElement(new Caption(8, "C\u1eeda h\u00e0ng", instance));
                actions.addElement(new Caption(0, "C\u1ed9ng \u0111\u1ed3ng", Alerts.handler));
                ((MenuScreen)BaseCanvas.currentScreen).showMenu(actions, 0);
                break;
            case 6:
                Avatar opp;
                if((opp = Formatter.getSelectedAvatar()) != null) {
                    int avId = GameState.height;
                    int mapId = opp.id;
                    Packet pk3;
                    Packet packetOut3 = pk3 = new Packet(108);

                    try {
                        pk3.getWriter().writeByte(19);
                    	pk3.getWriter().writeByte(9);
                    	pk3.getWriter().writeInt(avId);
                    	pk3.getWriter().writeInt(mapId);
                    } catch (Exception ex) {
                    }
                    GameActions.Network.send(packetOut3);
                    packetOut3.release();
                }
                break;
            case 7:
                if (((MenuScreen) BaseCanvas.currentScreen).screenName.equals(GameContext.gameScreenName)) {
                    if (((GameContext) BaseCanvas.currentScreen).isBusy()) {
                        break;
                    }
                }

                GameActions.openInventory();
                Dialog.layoutGrid();
                break;
            case 8:
                Strings.openShop((byte)6);
                Dialog.layoutGrid();
        }

    }

    public static IImage[] getEffectImages() {
        if(iconB == null) {
            iconB = ImageLoader.loadImageFrom("/battle.dat", 1);
        }

        if(iconA == null) {
            iconA = ImageLoader.loadImageFrom("/battle.dat", 4);
        }

        return new IImage[] {iconA, iconB};
    }
}
