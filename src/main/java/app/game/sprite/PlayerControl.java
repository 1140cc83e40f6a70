package app.game.sprite;

/**
 * Off while the local player plays an emote: the held keys do not walk it then.
 */
public final class PlayerControl {
    public static boolean enabled = true;
}
