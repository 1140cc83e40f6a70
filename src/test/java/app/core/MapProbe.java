package app.core;

import app.farm.Point2D;
import app.farm.world.WorldScene;
import app.game.sprite.PlayerSprite;
import app.map.AvatarSprite;
import app.map.MapScreen;
import app.ui.Config;
import app.ui.areaselect.AreaSelectScreen;
import app.ui2.MenuList;
import app.ui2.MessageBox;
import app.ui3.Command2;

import java.util.Vector;

import unnamed.midletGf;

/**
 * Runs one job of area select and the public map, named by the system property "job", against the stand-in server
 * as the player "an" (character Ti), and reports what the game showed under the property "map." + job. A job with
 * two players runs MapPeer beside it in a second emulator.
 */
public class MapProbe extends midletGf {

    String nick() {
        return "an";
    }

    String report() {
        return "map.";
    }

    protected void startApp() {
        super.startApp();
        new Thread(new Runnable() {
            public void run() {
                String result;
                String job = System.getProperty("job");
                try {
                    Driver.await("START_SCREEN");
                    Driver.key(-5);
                    Driver.logIn(nick(), "pw");
                    Driver.await("AREA_SELECT_SCREEN");
                    // The own ids in the world come right after the login.
                    for (int i = 0; i < 200 && Config.profile.appName == 0; i++) {
                        Driver.sleep(50);
                    }
                    result = job(job);
                } catch (RuntimeException e) {
                    result = "failed: " + e.getMessage();
                }
                Driver.stopGame();
                System.setProperty(report() + job, result);
            }
        }).start();
    }

    String job(String job) {
        if ("areas".equals(job)) {
            String seen = "";
            for (int area = 0; area < 7; area++) {
                select(area);
                Driver.key(-5);
                seen += (area > 0 ? " | " : "") + area + " " + shown(area);
            }
            // A touch that drags over the map picks the area nearest to it.
            int[][] at = (int[][]) Driver.field(AreaSelectScreen.class, Screen.current, "areaPositions");
            Point2D x = (Point2D) Driver.field(AreaSelectScreen.class, Screen.current, "cameraX");
            Point2D y = (Point2D) Driver.field(AreaSelectScreen.class, Screen.current, "cameraY");
            Screen.instance.pointerDragged(at[5][0] - x.offset, at[5][1] - y.offset);
            return seen + " | drag " + selected();
        }
        if ("walk".equals(job)) {
            enter(2);
            System.setProperty("walk.in", "1");
            PlayerSprite other = other();
            String came = other.name + " " + at(other);
            String walked = Driver.awaitProperty("walk.at");
            for (int i = 0; i < 200 && !walked.equals(at(other)); i++) {
                Driver.sleep(50);
            }
            walked = at(other);
            System.setProperty("walk.seen", "1");
            for (int i = 0; i < 200 && MapScreen.findMarker(other.playerId) != null; i++) {
                Driver.sleep(50);
            }
            return came + " | " + walked + " | " + (MapScreen.findMarker(other.playerId) == null ? "gone" : "still there");
        }
        if ("pointer".equals(job)) {
            enter(2);
            PlayerSprite me = PlayerSprite.localPlayer;
            int x0 = me.originX;
            int x = me.originX + WorldScene.offsetX + 60;
            int y = me.originY + WorldScene.offsetY;
            Screen.instance.pointerPressed(x, y);
            Driver.sleep(1000);
            Screen.instance.pointerReleased(x, y);
            int x1 = me.originX;
            Driver.sleep(2500);
            System.setProperty("pointer.at", at(me));
            Driver.awaitProperty("pointer.checked");
            return (x1 > x0) + " " + (me.originX == x1) + " " + at(me);
        }
        if ("menus".equals(job)) {
            enter(0);
            Driver.key(-6);
            String mode0 = menu();
            // The last entry lists the players of the map.
            Driver.key(-1);
            Driver.key(-7);
            Class form = type("app.ui.DetailForm");
            String[] entries = (String[]) Driver.field(form, Driver.awaitDialog(form), "entries");
            String players = "";
            for (int i = 0; i < entries.length; i++) {
                players += (i > 0 ? " " : "") + entries[i];
            }
            Driver.key(-7);
            // Going home, cancelled with the middle key.
            Driver.key(-6);
            Driver.key(-7);
            String asked = Driver.awaitMessage();
            Driver.key(-5);
            String cancelled = Screen.current.name + " " + app.ui2.Screen.activeDialog;
            // Khác, then Rời khỏi đây: out of this map into the map of area 2
            app.ui2.Screen first = Screen.current;
            Driver.key(-7);
            String other = menu();
            Driver.key(-2);
            Driver.key(-7);
            for (int i = 0; i < 200 && Screen.current == first; i++) {
                Driver.sleep(50);
            }
            Driver.await("PUBLIC_MAP");
            String moved = other + " " + Config.selectedIndex;
            leave();
            enter(2);
            Driver.key(-6);
            String mode1 = menu();
            // Going home, confirmed with the right key.
            Driver.key(-7);
            Driver.key(-7);
            Driver.sleep(500);
            System.setProperty("menus.home", "1");
            Driver.awaitProperty("menus.checked");
            return mode0 + " | " + players + " | " + asked + " " + cancelled + " | " + moved + " | " + mode1;
        }
        return "no job " + job;
    }

    /**
     * A class of the game that only its own package sees.
     */
    static Class type(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    static int selected() {
        return ((Integer) Driver.field(AreaSelectScreen.class, null, "selectedIndex")).intValue();
    }

    /**
     * Down moves the area select's marker to the next area.
     */
    static void select(int area) {
        for (int i = 0; i < 7 && selected() != area; i++) {
            Driver.key(-2);
        }
    }

    /**
     * Enters the area and waits for the public map it opens.
     */
    static void enter(int area) {
        enter(area, "PUBLIC_MAP");
    }

    /**
     * Enters the area and waits for the screen of this name it opens.
     */
    static void enter(int area, String screen) {
        select(area);
        Driver.key(-5);
        Driver.await(screen);
        // the screen takes the keys once it has slid in
        Driver.sleep(300);
    }

    /**
     * The entry at this place of the menu the left soft key opens.
     */
    static void pick(int at) {
        Driver.key(-6);
        for (int i = 0; i < at; i++) {
            Driver.key(-2);
        }
        Driver.key(-7);
    }

    /**
     * From the map, Tùy chọn, Về nhà and Đồng ý: the own home.
     */
    static void goHome() {
        Driver.key(-6);
        Driver.key(-7);
        Driver.key(-7);
        Driver.await("PROFILE_SCREEN");
        Driver.sleep(500);
    }

    /**
     * The map's right soft key (Khác), up round to its last entry (Thoát), then the confirm box's right key (Đồng ý).
     */
    static void leave() {
        app.ui2.Screen map = Screen.current;
        Driver.key(-7);
        Driver.key(-1);
        Driver.key(-7);
        Driver.key(-7);
        for (int i = 0; i < 200 && Screen.current == map; i++) {
            Driver.sleep(50);
        }
        Driver.await("AREA_SELECT_SCREEN");
    }

    /**
     * What choosing the area showed; the map is left again and a box closed with the right key.
     */
    static String shown(int area) {
        if (area == 0 || area == 2) {
            Driver.await("PUBLIC_MAP");
            String map = Screen.current.name + " " + Config.isDefaultMode() + " " + Config.state + " "
                    + Config.selectedIndex;
            leave();
            return map;
        }
        if (area == 1) {
            // the farm board, left with Tùy chọn, Thoát
            Driver.await("FARM_SCREEN");
            String board = Screen.current.name + " " + Config.state;
            pick(3);
            Driver.await("AREA_SELECT_SCREEN");
            return board;
        }
        if (area == 4) {
            // the bet game, closed with Đóng (right soft key) and Đồng ý
            Driver.await("BET_GAME_SCREEN");
            String bet = Screen.current.name + " " + Config.state;
            Driver.key(-7);
            Driver.key(-7);
            Driver.await("AREA_SELECT_SCREEN");
            return bet;
        }
        if (area == 3) {
            String list = Driver.awaitDialog(type("app.ui.ItemMenu")).getClass().getName();
            Driver.key(-7);
            return list;
        }
        if (area == 5 || area == 6) {
            // the shops, or Nạp tiền's ways to pay, left with Đóng
            String screen = area == 5 ? "SHOP_SCREEN" : "MONEY";
            Driver.await(screen);
            Driver.key(-7);
            Driver.await("AREA_SELECT_SCREEN");
            return screen;
        }
        Driver.sleep(300);
        String box = Config.state + " " + ((MessageBox) app.ui2.Screen.activeDialog).kind;
        Driver.key(-7);
        return box;
    }

    /**
     * The first player on the map other than the own one.
     */
    static PlayerSprite other() {
        for (int i = 0; i < 200; i++) {
            for (int j = 0; j < WorldScene.objects.size(); j++) {
                Object o = WorldScene.objects.elementAt(j);
                if (o instanceof AvatarSprite && ((AvatarSprite) o).target != PlayerSprite.localPlayer) {
                    return ((AvatarSprite) o).target;
                }
            }
            Driver.sleep(50);
        }
        throw new IllegalStateException("no other player");
    }

    static String at(PlayerSprite player) {
        return player.originX + "," + player.originY;
    }

    /**
     * The labels of the open menu.
     */
    static String menu() {
        Vector items = (Vector) Driver.field(MenuList.class, ((app.ui2.Screen) Screen.current).menu, "items");
        String labels = "";
        for (int i = 0; i < items.size(); i++) {
            labels += (i > 0 ? ", " : "") + ((Command2) items.elementAt(i)).label;
        }
        return labels;
    }
}
