package app.game.sprite;

import app.farm.world.Assets;
import app.farm.world.WorldScene;
import app.map.AvatarSprite;
import app.ui.Config;
import app.ui2.Screen;
import app.ui3.Command2;
import game.battle.BattleScreen;
import game.battle.EffectList;
import game.menu.StringTable;

import java.util.Vector;

/**
 * Keys and pointer of the world screens (home farm and public map): the held direction keys, the
 * walking of the local player, the chat lines, and the menu of four sprites around the player.
 */
public final class ScreenController {
    /** Indexes into pressed; also the sprite on that side (top, right, bottom, left). */
    public static final int UP = 0;
    public static final int RIGHT = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static boolean[] pressed = new boolean[4];

    /** The world screen shown now, and its soft keys. */
    public static Screen currentScreen;
    public static Command2 leftCommand;
    public static Command2 rightCommand;
    public static Command2 menuCommand;
    public static Command2 startCommand;
    public static Command2 resetCommand;
    public static Command2 homeCommand;
    public static Sprite[] sprites = new Sprite[] { new Sprite(), new Sprite(), new Sprite(), new Sprite() };
    /** The map marker the keys steer. */
    public static TileHighlight selectedSprite;
    public static TileHighlight focusTarget;
    public static boolean multiSelect;
    /** ChatMessage entries shown by the chat view. */
    public static Vector chatLines = new Vector();
    private static boolean menuActive;
    private static boolean selecting;

    public ScreenController() {
    }

    /**
     * Shows or hides the sprite menu.
     */
    public static void setMenuActive(boolean active) {
        menuActive = active;
    }

    /**
     * While selecting (a battle target), the keys aim and do not walk: the local player holds an aim (EffectList)
     * from the start of the selection to its end. Selecting again while selecting attacks the player aimed at.
     */
    public static void setSelecting(boolean on) {
        PlayerSprite me = PlayerSprite.localPlayer;
        if (on && selecting && me.effects != null) {
            me.effects.select();
        } else if (me != null) {
            me.effects = on ? new EffectList(me) : null;
        }
        selecting = on;
    }

    /**
     * Starts a selection afresh: no key is held and the sprite menu is closed.
     */
    public static void select() {
        releaseAll();
        menuActive = false;
    }

    public static void resetState() {
        select();
        selecting = false;
    }

    /**
     * Keys the screen did not take. Action 0 is a press and 1 a release; the arrow codes -1 to -4
     * are up, down, left and right. A press with the sprite menu open fires that side's sprite.
     */
    public static void checkMove(int action, int key) {
        int side;
        switch (key) {
            case -5:
                // in a battle room fire is the battle's command (the screen's middle one)
                if (BattleScreen.active) {
                    return;
                }
                // fire with no menu or box open and no input typed into: the chat lines in the classic view
                Screen world = app.core.Screen.current;
                if (action == 0 && !menuActive && Screen.activeDialog == null && world.menu == null
                        && !(world.root.findFocus(true) instanceof app.ui2.InputField)) {
                    new ClassicViewScreen().showScreen(1, true);
                }
                return;
            case -1:
                side = UP;
                break;
            case -2:
                side = DOWN;
                break;
            case -3:
                side = LEFT;
                break;
            case -4:
                side = RIGHT;
                break;
            default:
                return;
        }
        if (action == 0 && menuActive) {
            fire(side);
            return;
        }
        pressed[side] = action == 0;
    }

    private static void fire(int side) {
        Sprite sprite = sprites[side];
        if (sprite.enabled && sprite.visible != 0 && sprite.item != null) {
            menuActive = false;
            sprite.item.dispatch(new Object[] { sprite.item });
        }
    }

    /**
     * A press on a sprite of the open menu fires it; any other press walks towards the point.
     */
    public static void pressAt(int x, int y) {
        if (menuActive) {
            int cx = centerX();
            int cy = centerY();
            for (int i = 0; i < 4; i++) {
                Sprite s = sprites[i];
                if (Math.abs(cx + s.x - x) < 20 && Math.abs(cy + s.y - y) < 12) {
                    fire(i);
                    return;
                }
            }
        }
        dragAt(x, y);
    }

    /**
     * Holds the direction keys that point from the local player towards (x, y).
     */
    public static void dragAt(int x, int y) {
        if (PlayerSprite.localPlayer == null) {
            return;
        }
        int dx = x - centerX();
        int dy = y - (PlayerSprite.localPlayer.originY + WorldScene.offsetY);
        pressed[LEFT] = dx < -8;
        pressed[RIGHT] = dx > 8;
        pressed[UP] = dy < -8;
        pressed[DOWN] = dy > 8;
    }

    public static void releaseAll() {
        for (int i = 0; i < 4; i++) {
            pressed[i] = false;
        }
    }

    private static int centerX() {
        return PlayerSprite.localPlayer.originX + WorldScene.offsetX;
    }

    private static int centerY() {
        return PlayerSprite.localPlayer.originY + WorldScene.offsetY - 90;
    }

    /**
     * Text typed on a world screen: the local player says it, and it goes to the map's chat.
     */
    public static void submitText(String text) {
        if (PlayerSprite.localPlayer != null && text != null && text.length() > 0) {
            PlayerSprite.localPlayer.showBubble(text);
            StringTable.sendChat(Config.profile.playerName, text);
        }
    }

    /**
     * A chat line from the server: into the chat lines, over its speaker, and onto the classic view when it shows.
     */
    public static void addChat(int playerId, String sender, String text) {
        chatLines.addElement(new ChatMessage(sender, Assets.font.wrapText(text, app.core.Screen.width - 20)));
        PlayerSprite speaker = PlayerSprite.localPlayer != null && PlayerSprite.localPlayer.playerId == playerId
                ? PlayerSprite.localPlayer : WorldScene.findPlayerById(playerId);
        if (speaker != null) {
            speaker.showBubble(text);
        }
        if (app.core.Screen.current instanceof ClassicViewScreen) {
            ((ClassicViewScreen) app.core.Screen.current).refreshChat();
        }
    }

    /**
     * Empties the chat lines.
     */
    public static void reloadAll() {
        chatLines.removeAllElements();
    }

    /**
     * Per frame: the sprites move towards their targets, and the held keys walk the local player
     * (or the map marker), 4 px a frame, unless player control is off or a target is selected.
     */
    public static void refreshSlots() {
        for (int i = 0; i < 4; i++) {
            Sprite s = sprites[i];
            s.x += (s.targetX - s.x) / 2;
            s.y += (s.targetY - s.y) / 2;
        }
        if (selecting && PlayerSprite.localPlayer != null && PlayerSprite.localPlayer.effects != null) {
            PlayerSprite.localPlayer.effects.updateAim();
        }
        if (selecting || !PlayerControl.enabled || PlayerSprite.localPlayer == null) {
            return;
        }
        if (selectedSprite instanceof AvatarSprite) {
            ((AvatarSprite) selectedSprite).steer();
            return;
        }
        PlayerSprite p = PlayerSprite.localPlayer;
        if (pressed[UP]) {
            p.tryMoveBy(0, -4, 0);
        }
        if (pressed[DOWN]) {
            p.tryMoveBy(0, 4, 0);
        }
        if (pressed[LEFT]) {
            p.tryMoveBy(-4, 0, -1);
        }
        if (pressed[RIGHT]) {
            p.tryMoveBy(4, 0, 1);
        }
    }

    /**
     * Paint: the open sprite menu above the local player, each sprite its label in a box or its
     * image.
     */
    public static void updateSprites() {
        if (!menuActive || PlayerSprite.localPlayer == null) {
            return;
        }
        int cx = centerX();
        int cy = centerY();
        for (int i = 0; i < 4; i++) {
            Sprite s = sprites[i];
            if (!s.enabled || s.visible == 0) {
                continue;
            }
            if (s.state == 1) {
                int w = Assets.font.textWidth(s.label) + 6;
                SpeechBubble.drawBox(0xFFFFFF, cx + s.x - (w >> 1), cy + s.y - 8, w, Assets.font.lineHeight() + 2);
                Assets.font.drawText(app.core.Screen.canvas, s.label, cx + s.x, cy + s.y - 7, 17);
            } else if (s.image != null) {
                app.core.Screen.canvas.drawImage(s.image, cx + s.x, cy + s.y, 3);
            }
        }
    }

    /**
     * Closes whatever the controller shows over the map: the sprite menu and held keys.
     */
    public static void closeOverlay() {
        menuActive = false;
        releaseAll();
    }
}
