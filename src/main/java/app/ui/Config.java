package app.ui;

import app.farm.GameCommands;
import app.farm.ThumbItem;
import app.game.sprite.PlayerSprite;
import game.menu.StringTable;

public final class Config {
    private static int mode = 0;
    public static ThumbItem profile;
    public static boolean enabled = true;
    public static int recordCount = 0;
    public static ThumbItem defaultItem;
    public static byte state;
    public static int pendingCount;
    public static int selectedIndex;
    public static int cursorRow;
    public static PlayerSprite activePanel;
    public static String appVersion;
    /**
     * The arena room entered last; ItemScreen leaves it before entering the next.
     */
    public static int areaId;
    /**
     * The room the local player walks in; PlayerSprite sends it with every trail.
     */
    public static int roomId;

    public static void setMode(int m) {
        mode = m;
    }

    /**
     * True for every mode except 1, including the initial 0.
     */
    public static boolean isDefaultMode() {
        if (mode != 1) {
            return true;
        }
        return false;
    }

    /**
     * Needs a non-null profile. Keys are prefixed per profile, e.g. index 3 gives "3.".
     */
    private static String getKeyPrefix() {
        return profile.index + ".";
    }

    /**
     * Any failure is swallowed, and recordCount keeps its previous value. The second record's
     * result is not kept.
     */
    public static void loadRecords() {
        try {
            recordCount = GameCommands.loadInt(getKeyPrefix() + StringTable.get(190));
            GameCommands.loadInt(getKeyPrefix() + StringTable.get(189));
        } catch (Exception e) {
        }
    }
}
