/*
 * Holds process-wide static settings, including the server and client descriptors. isRunning is
 * false only while state equals 1. loadStrings reads two stored integers under keys prefixed by
 * the server id and a dot.
 */
package app.ui.popup;

import app.game.avatar.Avatar;
import app.board.GameActions;
import app.board.RemoteImage;
import app.menu.Strings;

public final class GameState {
    public static String baseUrl;

    public static RemoteImage clientInfo;

    public static byte mode;

    public static boolean enabled = true;

    public static int scale;

    public static int height;

    public static int width;

    public static Avatar theme;

    public static int loaded = 0;

    public static RemoteImage serverInfo;

    private static int state = 0;

    public static void setState(int i) {
        state = i;
    }

    public static boolean isRunning() {
        return state != 1;
    }

    private static String getPrefix() {
        return serverInfo.id + ".";
    }

    public static void loadStrings() {
        try {
            // Any failure, such as an unset serverInfo, is swallowed and loaded keeps its old
            // value; the second value is read but not kept.
            loaded = GameActions.loadInt(getPrefix() + Strings.get(190));
            GameActions.loadInt(getPrefix() + Strings.get(189));
        } catch (Exception e) {
        }
    }
}
