package app.core;

import app.farm.GameCommands;
import app.farm.ThumbItem;
import app.ui2.Container;

import java.util.Vector;

/**
 * The buddy jobs, as "an" (character Ti) beside BuddyPeer, "bi" (Tu): Ti asks an unknown name and then Tu, Tu
 * accepts, Ti sees Tu in the buddy list, views and removes Tu, and the friend cache is kept at the logout. Reports
 * under "buddy." + job.
 */
public class BuddyProbe extends MapProbe {

    String report() {
        return "buddy.";
    }

    String job(String job) {
        enter(2);
        System.setProperty("buddy.in", "1");
        openFriends();
        String unknown = ask("Zed");
        String asked = ask("Tu");
        System.setProperty("buddy.asked", "1");
        Driver.awaitProperty("buddy.accepted");
        openList();
        String listed = buddies();
        // Tùy chọn: Xem hồ sơ, then Hủy kết bạn confirmed with the right key.
        Driver.key(-6);
        Driver.key(-7);
        String viewed = Driver.awaitMessage();
        Driver.key(-7);
        pick(3);
        Driver.key(-7);
        Driver.sleep(1000);
        String left = buddies();
        // Back to the map, out to the area select, and the logout, which keeps the cache.
        Driver.key(-7);
        Driver.await("MESSAGE_SCREEN");
        Driver.key(-6);
        Driver.await("PUBLIC_MAP");
        leave();
        LoginProbe.logOut();
        String cache = LoginProbe.text(GameCommands.loadRecord("cachedFriendListRMS"));
        return unknown + " | " + asked + " | " + listed + " | " + viewed + " | " + left + " | " + cache.contains("Tu");
    }

    /**
     * Menu (left soft key), then Bạn bè: the friends screen.
     */
    static void openFriends() {
        Driver.key(-6);
        Driver.key(-2);
        Driver.key(-2);
        Driver.key(-7);
        Driver.await("MESSAGE_SCREEN");
        // the screen takes the keys once it has slid in
        Driver.sleep(500);
    }

    /**
     * On the friends screen, Danh sách bạn bè, the fourth entry: the buddy screen.
     */
    static void openList() {
        for (int i = 0; i < 3; i++) {
            Driver.key(-2);
        }
        Driver.key(-5);
        Driver.await("BUDDY_SCREEN");
    }

    /**
     * Kết bạn (right soft key), the name, Đồng ý: the server's answer, closed again.
     */
    static String ask(String name) {
        Driver.key(-7);
        Driver.type(name);
        Driver.key(-7);
        String answer = Driver.awaitMessage();
        Driver.key(-7);
        return answer;
    }

    /**
     * The names the buddy screen lists.
     */
    static String buddies() {
        Vector entries = (Vector) Driver.field(app.ui.areaselect.BuddyScreen.class, Screen.current, "entries");
        String names = "";
        for (int i = 0; i < entries.size(); i++) {
            names += (i > 0 ? ", " : "") + ((ThumbItem) entries.elementAt(i)).label;
        }
        return "[" + names + "]";
    }
}
