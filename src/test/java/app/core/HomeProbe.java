package app.core;

import app.game.sprite.PlayerSprite;
import app.map.MapScreen;
import app.ui.Config;

/**
 * Homes, as "an" (character Ti), buddy of Tu (app.core.HomePeer, a second emulator): home from the map, the own house
 * locked (Cài đặt, Khóa cửa nhà) while Tu's visit is refused, then opened (Mở cửa nhà): Tu comes in, and leaves again.
 * Reports under "home." + job.
 */
public class HomeProbe extends MapProbe {

    String report() {
        return "home.";
    }

    String job(String job) {
        enter(2);
        goHome();
        String own = Config.selectedIndex + " " + Config.profile.homeId;
        pick(4);
        pick(4);
        Driver.sleep(300);
        System.setProperty("home.locked", "1");
        Driver.awaitProperty("home.refused");
        pick(4);
        pick(3);
        Driver.sleep(300);
        System.setProperty("home.opened", "1");
        PlayerSprite guest = other();
        System.setProperty("home.seen", "1");
        for (int i = 0; i < 200 && MapScreen.findMarker(guest.playerId) != null; i++) {
            Driver.sleep(50);
        }
        return own + " | " + guest.name + " | " + (MapScreen.findMarker(guest.playerId) == null ? "gone" : "still there");
    }

    /**
     * Bạn bè, Danh sách bạn bè, and Đến thăm on the first buddy: what the server answered, if it answered in a box.
     */
    static String visit() {
        if (!"BUDDY_SCREEN".equals(Screen.current.name)) {
            BuddyProbe.openFriends();
            BuddyProbe.openList();
            Driver.sleep(500);
        }
        Driver.key(-5);
        Driver.key(-7);
        Driver.sleep(500);
        return app.ui2.Screen.activeDialog instanceof app.ui2.MessageBox
                ? Driver.message((app.ui2.MessageBox) app.ui2.Screen.activeDialog) : Screen.current.name;
    }
}
