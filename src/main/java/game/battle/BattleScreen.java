/*
 * Holds battle state in static fields for a battle room. setHost, startTurn, endTurn, setAttacker,
 * showDamage, startAttack and startEffect update that state, render draws the resulting animations
 * each frame, and handle reacts to the soft-key and menu commands installed here. init must run
 * before the turn, attack and render methods, since they use the focus point, particles and images
 * it loads; unload drops them and resets the flags. Requests go out as packets of type 108 that
 * start with byte 19, an action byte and the selected room index. Animations are time-based,
 * measured from System.currentTimeMillis stamps.
 */
package game.battle;

import app.farm.GameCommands;

import app.effect.FloatingLabel;
import app.farm.world.WorldScene;
import app.farm.world.Utils;

import app.game.sprite.PlayerSprite;
import app.game.sprite.TileHighlight;
import app.game.sprite.ScreenController;

import game.menu.StringTable;

import app.map.MapScreen;
import app.ui.MainController;
import app.ui.Config;

import javax.microedition.lcdui.Image;

import java.util.Vector;

import vn.me.network.Packet;
import app.ui2.Dialog;
import app.ui2.Screen;
import app.ui2.ListDialog;
import app.contract.Listener;
import app.ui.render.ResourceImages;
import app.ui3.Command2;

/**
 * The shared instance is the listener of every Command2 created here.
 */
public final class BattleScreen implements Listener {
    /**
     * Compared with Config.profile.appName to decide whether the local player is the host, both in
     * setHost and when building the action menu.
     */
    public static int hostId;
    /**
     * The player whose turn startTurn begins; ownTurn is set when it equals
     * Config.profile.appName.
     */
    public static int actorId;
    /** Seconds a turn lasts (the count-down shown over the players) */
    public static int timeLimit = 10;
    /** Shown as "C: n$" while the battle menu is closed; below 0 nothing is shown */
    public static int roomBet = -1;
    /** Whether battle is currently active */
    public static boolean active = false;
    /** Whether the player's menu is open */
    public static boolean menuOpen = false;
    /** Whether the local player is the one stored by setHost */
    public static boolean isHost;
    /** Whether the character can take action */
    public static boolean ownTurn;
    /** Active menu (Command2) during battle */
    public static Command2 menu = null;
    public static int targetId;
    public static int battleState = 0;

    /** Time the current turn started */
    public static long lastActionTime;
    /** Attacking avatar */
    private static PlayerSprite attacker;
    /** Target avatar under attack */
    private static PlayerSprite target;
    /** Image moved along the effect trajectory */
    private static Image effectImage;
    /** Attack sprites [kind][facing] */
    private static Image[][] frameGrid;
    /** Hit flash frames drawn over the target */
    private static Image[] frames;
    /** Trail sprites [frame][facing] drawn behind the attacker */
    private static Image[][] spriteGrid;
    /** Particle images per attack kind */
    private static Image[] sprites;
    /**
     * Loaded as image 13 by init and public for drawing elsewhere.
     */
    public static Image backdrop;
    /**
     * The target's x when the attack starts. The shake offsets from it, and the target is put back
     * on it when the animation ends.
     */
    private static int anchorX;
    /**
     * Where the moving attack sprite starts: the side of x 160 opposite the target.
     */
    private static int startX;
    private static int endX;
    /**
     * 1 when the sprite moves toward larger x, -1 otherwise. It selects the unmirrored (0) or
     * mirrored (1) facing image and puts the trail behind the sprite.
     */
    private static int direction;
    /** Bezier trajectory for projectile attacks */
    private static Trajectory effect;

    /**
     * Loaded lazily by getEffectImages, not by init.
     */
    private static Image iconA;
    private static Image iconB;
    /** Particle burst for attack animations */
    private static ParticleSystem particles;
    /** Focus point followed during battle */
    private static TileHighlight focusPoint;
    /** Slots for boxes drawn during battle */
    private static FloatingLabel[] projectiles;
    /** Whether init() has loaded the resources */
    private static boolean initialized = false;

    /**
     * Runs once until unload resets initialized. The resource path is set before any getImage
     * call, so the indexes refer to /battle.dat. Facing 1 of each grid is a mirrored copy of
     * facing 0.
     */
    public static void init() {
        if(!initialized) {
        	instance = new BattleScreen();
            ResourceImages.setResourcePath("/battle.dat");
            backdrop = ResourceImages.getImage(13);
            effectImage = ResourceImages.getImage(0);
            frames = new Image[2];
            frameGrid = new Image[2][2];
            sprites = new Image[2];
            spriteGrid = new Image[2][2];
            frames[0] = ResourceImages.getImage(11);
            frames[1] = ResourceImages.getImage(12);
            frameGrid[0][0] = ResourceImages.getImage(6);
            frameGrid[1][0] = ResourceImages.getImage(8);
            sprites[0] = ResourceImages.getImage(5);
            sprites[1] = ResourceImages.getImage(7);
            spriteGrid[0][0] = ResourceImages.getImage(9);
            spriteGrid[1][0] = ResourceImages.getImage(10);
            frameGrid[0][1] = Utils.mirrorImage(frameGrid[0][0]);
            frameGrid[1][1] = Utils.mirrorImage(frameGrid[1][0]);
            spriteGrid[0][1] = Utils.mirrorImage(spriteGrid[0][0]);
            spriteGrid[1][1] = Utils.mirrorImage(spriteGrid[1][0]);
            // Three effect slots, filled by addEffect.
            projectiles = new FloatingLabel[3];
            focusPoint = new TileHighlight((byte)0);
            particles = new ParticleSystem();
            initialized = true;
        }
    }

    /**
     * After this, init must run again before render, startTurn or startAttack, since the focus
     * point, particles and images they use are null.
     */
    public static void unload() {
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
        focusPoint = null;
        projectiles = null;
        active = false;
        menuOpen = false;
        isHost = false;
        ownTurn = false;
        initialized = false;
        // an aim left open when the room is left ends with it
        ScreenController.resetState();
    }

    /**
     * Does nothing without a local player. The left soft key gets the menu command (code 5). The
     * middle key gets code 2 for the host, or code 3 otherwise, labelled by showBadge.
     */
    public static void showMenu() {
        if (PlayerSprite.localPlayer != null) {
            ScreenController.menuCommand = new Command2(5, "Menu", instance);
            app.core.Screen.current.leftListener = ScreenController.menuCommand;
            menu = null;
            if (isHost) {
                menu = new Command2(2, "B\u1eaft \u0111\u1ea7u", instance);
            } else {
                menu = new Command2(3, PlayerSprite.localPlayer.showBadge ? "Th\u00f4i" : "S\u1eb5n s\u00e0ng", instance);
            }
            // the fire key and the middle soft key
            app.core.Screen.current.middleListener = menu;

        }
    }

    /**
     * Does nothing while menuOpen is false. During a turn it swaps the pre-battle commands: the
     * left key is cleared and the middle key gets code 4, which starts selecting.
     */
    private static void refreshMenu() {
        if (menuOpen) {
            menu = null;
            ScreenController.menuCommand = null;
            app.core.Screen.current.leftListener = null;
            menu = new Command2(4, "Ch\u1ecdn", instance);
            app.core.Screen.current.middleListener = menu;
        }
    }

    /**
     * isHost is refreshed only here, so it follows the latest host id.
     */
    public static void setHost(int playerId) {
        hostId = playerId;
        isHost = Config.profile.appName == playerId;
    }

    /**
     * Reads focusPoint and the local player's position, so init and a local player are required.
     * Clearing effectPlaying stops the trajectory image that render otherwise keeps drawing at its
     * end point. The camera is pointed at focusPoint, starting on the local player.
     */
    public static void startTurn() {
        lastActionTime = System.currentTimeMillis();
        menuOpen = true;
        ownTurn = actorId == Config.profile.appName;
        effectPlaying = false;
        refreshMenu();
        MapScreen.focusTarget = focusPoint;
        focusPoint.originX = PlayerSprite.localPlayer.originX;
        focusPoint.originY = PlayerSprite.localPlayer.originY;
    }

    /**
     * Restarts the turn clock and, when the turn passes to someone else, stops any target
     * selection in progress.
     */
    public static void endTurn(int playerId) {
        lastActionTime = System.currentTimeMillis();
        ownTurn = playerId == Config.profile.appName;
        refreshMenu();
        if (!ownTurn) {
            ScreenController.setSelecting(false);
        }

    }

    /**
     * Also stores the sprite whose position startAttack uses as the camera start; an unknown id
     * leaves attacker null.
     */
    public static void setAttacker(int avatarId, int energy, int stamina) {
        if((attacker = WorldScene.findPlayerById(avatarId)) != null) {
            attacker.setHealth(energy);
            attacker.setStamina(stamina);
        }
    }

    /**
     * Stores the target that startAttack animates, so it must be called first for the attack to
     * show. A damage of 15 queues a floating "-15 hp" label; a damage of 0 only updates the bars.
     */
    public static void showDamage(int avatarId, int energy, int stamina, int damage) {
        if((target = WorldScene.findPlayerById(avatarId)) != null) {
            if(damage != 0) {
                String text = "-" + damage + " hp";
                FloatingLabel req;
                (req = new FloatingLabel(target, text, PlayerSprite.icons[0], null)).invalidate();
                // Screen here is app.ui2.Screen from the imports; app.core.Screen is always
                // written in full in this file.
                Screen.tasks.addElement(req);
            }

            target.setHealth(energy);
            target.setStamina(stamina);
        }
    }

    /**
     * Takes the first free slot of three; when all are taken it overwrites slot 0. Before init the
     * label is dropped.
     */
    public static void addEffect(FloatingLabel req) {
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

    /**
     * Calls update on each stored label while the battle is active.
     */
    public static void drawEffects() {
        if(active && projectiles != null) {
            for(int i = 0; i < projectiles.length; ++i) {
                if(projectiles[i] != null) {
                    projectiles[i].update();
                }
            }
        }
    }

    /**
     * Ticks each label and frees its slot once it is no longer dirty, making room for addEffect.
     */
    public static void updateEffects() {
        if(active && projectiles != null) {
            for(int i = 0; i < projectiles.length; ++i) {
                if(projectiles[i] != null) {
                    projectiles[i].tick(0L);
                    if(!projectiles[i].dirty) {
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

    /**
     * The canvas is shifted by the world offset at the start, so drawing is in world coordinates.
     * The attack animation runs for 2500 ms from animStart, and the trajectory image is shown
     * while effectPlaying is set.
     */
    public static void render() {
        long now = System.currentTimeMillis();

        int elapsed;
        int temp;
        int animOffset;
        int particleInterval;
        elapsed = (int)(now - animStart);


        temp = WorldScene.offsetX;
        animOffset = WorldScene.offsetY;
        app.core.Screen.canvas.translate(temp, animOffset);
        if(animating) {
            if(elapsed < 2500) {
                // Phases 10 and 11 move a sprite from startX to endX over the first 700 ms. For
                // example, with the target at x 100, startX is 230 and direction -1; at 350 ms the
                // sprite is at 230+(100-230)*350/700=165, with the trail at 165+56=221, behind it.
                if(phase == 10) {
                    int moveProgress = Math.min(elapsed, 700);
                    int animProgress = startX + (endX - startX) * moveProgress / 700;
                    if(moveProgress < 700) {
                        // A step of 3 or more draws three copies 24 px apart, 2 draws two copies
                        // centred on the row, and anything else draws one. The translate calls sum
                        // to zero, leaving the canvas where it was.
                        if(step >= 3) {
                            app.core.Screen.canvas.translate(0, -24);
                            // The trail frame alternates between the two spriteGrid rows every 3
                            // frames.
                            app.core.Screen.canvas.drawImage(spriteGrid[app.core.Screen.frameCounter / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            app.core.Screen.canvas.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                            app.core.Screen.canvas.translate(0, 24);
                            app.core.Screen.canvas.drawImage(spriteGrid[app.core.Screen.frameCounter / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            app.core.Screen.canvas.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                            app.core.Screen.canvas.translate(0, 24);
                            app.core.Screen.canvas.drawImage(spriteGrid[app.core.Screen.frameCounter / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            app.core.Screen.canvas.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                            app.core.Screen.canvas.translate(0, -24);
                        } else if(step == 2) {
                            app.core.Screen.canvas.translate(0, -12);
                            app.core.Screen.canvas.drawImage(spriteGrid[app.core.Screen.frameCounter / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            app.core.Screen.canvas.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                            app.core.Screen.canvas.translate(0, 24);
                            app.core.Screen.canvas.drawImage(spriteGrid[app.core.Screen.frameCounter / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            app.core.Screen.canvas.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                            app.core.Screen.canvas.translate(0, -12);
                        } else {
                            app.core.Screen.canvas.drawImage(spriteGrid[app.core.Screen.frameCounter / 3 % 2][direction > 0 ? 0 : 1], animProgress - 56 * direction, 145, 3);
                            app.core.Screen.canvas.drawImage(frameGrid[1][direction > 0 ? 0 : 1], animProgress, 145, 3);
                        }
                    }


                    // After 400 ms a particle is emitted 30 px ahead on every third frame while
                    // fewer than two are alive. moveProgress stays at 700 once reached, so
                    // particles keep updating until 2500 ms.
                    if(moveProgress > 400) {
                        particleInterval = app.core.Screen.frameCounter % 3;
                        if(particleInterval == 0 && particles.count < 2) {
                            particles.emit(animProgress + direction * 30, 145);
                        }

                        particles.image = sprites[1];
                        particles.update();
                    }

                    // Keeps the camera on the moving sprite.
                    focusPoint.originX = animProgress;
                } else if(phase == 11) {
                    int moveProgress = Math.min(elapsed, 700);
                    int animProgress = startX + (endX - startX) * moveProgress / 700;
                    if(moveProgress < 700) {
                        // Unlike phase 10, only a step of exactly 3 gives three copies; a step of
                        // 4 or more draws one.
                        if(step == 3) {
                            app.core.Screen.canvas.translate(0, -24);
                            app.core.Screen.canvas.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                            app.core.Screen.canvas.translate(0, 24);
                            app.core.Screen.canvas.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                            app.core.Screen.canvas.translate(0, 24);
                            app.core.Screen.canvas.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                            app.core.Screen.canvas.translate(0, -24);
                        } else if(step == 2) {
                            app.core.Screen.canvas.translate(0, -12);
                            app.core.Screen.canvas.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                            app.core.Screen.canvas.translate(0, 24);
                            app.core.Screen.canvas.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                            app.core.Screen.canvas.translate(0, -12);
                        } else {
                            app.core.Screen.canvas.drawImage(frameGrid[0][direction > 0 ? 0 : 1], animProgress, 150, 3);
                        }
                    }


                    if(moveProgress > 400) {
                        particleInterval = app.core.Screen.frameCounter % 3;
                        if(particleInterval == 0 && particles.count < 2) {
                            particles.emit(animProgress + direction * 30, 150);
                        }

                        particles.image = sprites[0];
                        particles.update();
                    }

                    focusPoint.originX = animProgress;
                } else if(elapsed < 800) {
                    // Flash over the target and shake it around its anchor
                    particleInterval = (app.core.Screen.frameCounter >> 2) % 2;
                    app.core.Screen.canvas.drawImage(frames[particleInterval], target.originX, target.originY - 20, 3);
                    // Each frame the target is placed at anchorX plus nextRandom(3) - 1, and the
                    // camera follows it.
                    target.originX = anchorX + Utils.nextRandom(3) - 1;
                    focusPoint.originX = target.originX;
                }
            } else {
                // At 2500 ms the animation stops, the target is put back on its anchor and the
                // camera returns to the local player.
                animating = false;
                if(target != null) {
                    target.originX = anchorX;
                }

                focusPoint.originX = PlayerSprite.localPlayer.originX;
            }
        }

        if(effectPlaying) {
            // For 800 ms the curve is sampled at one point per 10 ms (indices 0 to 79). Afterwards
            // the image stays at the end point until startTurn clears effectPlaying.
            if((particleInterval = (int)(now - effectStart)) < 800) {
                app.core.Screen.canvas.setColor(16711680);
                int[] pt = effect.sampleCurveFine(particleInterval / 10);
                app.core.Screen.canvas.drawImage(effectImage, pt[0], pt[1], 3);
            } else {
                app.core.Screen.canvas.drawImage(effectImage, effect.endX, effect.endY, 3);
            }
        }

        // Undoes the shift made at the start.
        app.core.Screen.canvas.translate(-WorldScene.offsetX, -WorldScene.offsetY);
    }

    /** Attack phase constant */
    private static int phase;
    /** How many stacked copies of the attack sprite are drawn */
    private static int step;
    public BattleScreen() {
    }

    /**
     * Created at class load and again by init; unload sets it to null.
     */
    private static BattleScreen instance = new BattleScreen();
    /**
     * Uses the target stored by showDamage. The sprite starts at x 230 when the target is left of
     * 160, else at 90, and heads toward the target. Without a target, only the particles and
     * camera are reset.
     */
    public static void startAttack(int phaseId, int stepId) {
        phase = phaseId;
        step = stepId;
        animStart = System.currentTimeMillis();

        if(target != null) {
            anchorX = target.originX;
            endX = target.originX;
            startX = endX < 160 ? 230 : 90;
            direction = startX < 160 ? 1 : -1;
            animating = true;
        }

        ParticleSystem particleSystem = particles;
        // Clears the particle count and the first 24 lifetimes so the new attack starts with no
        // particles.
        particleSystem.count = 0;

        for(int i = 0; i < 24; ++i) {
            particleSystem.lifetimes[i] = 0;
        }

        if(attacker == null) {
            return;
        }
        focusPoint.originX = attacker.originX;
        focusPoint.originY = attacker.originY;
    }

    /**
     * Builds a curve from 30 px above the avatar to 30 px behind its facing and 10 px lower, with
     * the control point halfway across at the start height. For example, an avatar at (100,200)
     * with facing 1 gives start (100,170), end (70,210) and control (85,170).
     */
    public static void startEffect(int avatarId) {
        PlayerSprite avatar;
        if((avatar = WorldScene.findPlayerById(avatarId)) != null) {
            effectStart = System.currentTimeMillis();
            Trajectory trajectory = new Trajectory(avatar.originX, avatar.originY - 30, 0, 0, avatar.originX - 30 * avatar.facing, avatar.originY + 10);
            effect = trajectory;
            // + binds tighter than >>, so this is the midpoint of the start and end x.
            trajectory.controlX = trajectory.startX + effect.endX >> 1;
            Trajectory pt = effect;
            pt.controlY = pt.startY;
            effectPlaying = true;
        }
    }

    /**
     * The context is an Object[] whose first element is the chosen Command2; its code picks the
     * action.
     */
    public final void handle(Object ctx) {
        int roomId;
        switch(((Command2)((Object[])ctx)[0]).code) {
            case 0:
                // Opens the bet entry; its OK command posts code 1 back here.
                Dialog.createMenu("S\u1ed1 ti\u1ec1n c\u01b0\u1ee3c:", new Command2(1, Command2.okCommand.label, instance), Command2.cancelCommand, 1);
                break;
            case 1:
                int bet;
                try {
                    // Reads the typed amount from the active list dialog. Text that is not a
                    // number ends the case with no message and no packet.
                    bet = Integer.parseInt(((ListDialog) Screen.activeDialog).getOptionText(0));
                } catch (NumberFormatException ex) {
                    break;
                }
                // Negative amounts and amounts above the player's coins only show a message;
                // amounts from 0 up to the coin count are sent.
                if(bet < 0) {
                    Dialog.showConfirm("S\u1ed1 ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng \u0111\u01b0\u1ee3c \u00e2m");
                } else if(bet > Config.profile.coins) {
                    Dialog.showConfirm("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 c\u01b0\u1ee3c");
                } else {
                    roomId = Config.selectedIndex;
                    Packet pk;
                    Packet packetOut = pk = new Packet(108);

                    try {
                        // Action byte 2 carries the room index and the bet.
                        pk.getWriter().writeByte(19);
                    	pk.getWriter().writeByte(2);
                    	pk.getWriter().writeInt(roomId);
                    	pk.getWriter().writeInt(bet);
                    } catch (Exception ex) {
                    }
                    Dialog.showDefaultMessage();
                    GameCommands.NetworkSender.send(packetOut);
                    // Released only after send has been given the packet; every case below uses
                    // the same send-then-release order.
                    packetOut.release();
                }
                break;
            case 2:
                roomId = Config.selectedIndex;
                Packet pk9;
                Packet packetOut9 = pk9 = new Packet(108);

                try {
                    pk9.getWriter().writeByte(19);
                	// Action 7 with the room index only; reached from the host's middle-key
                	// command.
                	pk9.getWriter().writeByte(7);
                	pk9.getWriter().writeInt(roomId);
                } catch (Exception ex) {
                }
                Dialog.showDefaultMessage();
                GameCommands.NetworkSender.send(packetOut9);
                packetOut9.release();
                break;
            // Reached from the non-host middle key. The flag is toggled locally before it is sent,
            // and afterwards the middle key stays empty until showMenu installs a command again.
            case 3:
                (PlayerSprite.localPlayer).showBadge = !(PlayerSprite.localPlayer).showBadge;
                Dialog.showDefaultMessage();
                roomId = Config.selectedIndex;
                byte auto = (byte) ((PlayerSprite.localPlayer.showBadge) ? 1 : 0);
                Packet pk8;
                Packet packetOut8 = pk8 = new Packet(108);

                try {
                    pk8.getWriter().writeByte(19);
                	// Action 1 with the room index and the new flag as one byte.
                	pk8.getWriter().writeByte(1);
                	pk8.getWriter().writeInt(roomId);
                	pk8.getWriter().writeByte(auto);
                } catch (Exception ex) {
                }
                GameCommands.NetworkSender.send(packetOut8);
                packetOut8.release();
                menu = null;
                app.core.Screen.current.middleListener = null;
                break;
            case 4:
                // Selection stays on until endTurn passes the turn to another player.
                ScreenController.select();
                ScreenController.setSelecting(true);
                break;
            case 5:
                // The code-6 and code-0 entries appear only when the local player is the host. The
                // last entry is handled by MainController instead of this class.
                Vector actions = new Vector();

                if(hostId == Config.profile.appName) {
                    actions.addElement(new Command2(6, "\u0110u\u1ed5i", instance));
                }

                actions.addElement(new Command2(7, "T\u00fai \u0111\u1ed3", instance));
                if(hostId == Config.profile.appName) {
                    actions.addElement(new Command2(0, StringTable.get(524), instance));
                }

                actions.addElement(new Command2(8, "C\u1eeda h\u00e0ng", instance));
                actions.addElement(new Command2(0, "C\u1ed9ng \u0111\u1ed3ng", MainController.instance));
                app.core.Screen.current.showMenu(actions, 0);
                break;
            case 6:
                PlayerSprite opp;
                // Nothing is sent when no avatar is selected.
                if((opp = WorldScene.getSelectedAvatar()) != null) {
                    roomId = Config.selectedIndex;
                    int playerId = opp.playerId;
                    Packet pk3;
                    Packet packetOut3 = pk3 = new Packet(108);

                    try {
                        pk3.getWriter().writeByte(19);
                    	// Action 9 with the room index and the selected player's id.
                    	pk3.getWriter().writeByte(9);
                    	pk3.getWriter().writeInt(roomId);
                    	pk3.getWriter().writeInt(playerId);
                    } catch (Exception ex) {
                    }
                    GameCommands.NetworkSender.send(packetOut3);
                    packetOut3.release();
                }
                break;
            case 7:
                // On the public map a successful reopenBag is enough; otherwise the inventory is
                // opened and the default message shown.
                if (app.core.Screen.current.name.equals(MapScreen.PUBLIC_MAP_ID)) {
                    if (((MapScreen) app.core.Screen.current).reopenBag()) {
                        break;
                    }
                }

                GameCommands.openInventory();
                Dialog.showDefaultMessage();
                break;
            case 8:
                StringTable.openShop((byte)6);
                Dialog.showDefaultMessage();
        }

    }

    /**
     * Loads the two images on first use and keeps them until unload. The array always puts image 4
     * before image 1.
     */
    public static Image[] getEffectImages() {
        if(iconB == null) {
            iconB = ResourceImages.loadImage("/battle.dat", 1);
        }

        if(iconA == null) {
            iconA = ResourceImages.loadImage("/battle.dat", 4);
        }

        return new Image[] {iconA, iconB};
    }
}
