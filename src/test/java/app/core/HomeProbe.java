package app.core;

import app.ui.Config;

/**
 * Homes, as "an" (character Ti), buddy of Tu whose house is locked: home from the map, the own house locked
 * (Cài đặt, Khóa cửa nhà), a visit to Tu refused, then, once the test has unlocked Tu's house, Tu's home as a
 * guest, and home again. Reports under "home." + job.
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
        String refused = visit();
        Driver.key(-7);
        Driver.awaitProperty("home.opened");
        Driver.await("BUDDY_SCREEN");
        visit();
        Driver.await("PROFILE_SCREEN");
        Driver.sleep(500);
        // On another's home the right soft key takes the player home (Về nhà), after an Đồng ý.
        String guest = Config.selectedIndex + " " + ((app.ui2.Screen) Screen.current).rightListener.label;
        Driver.key(-7);
        Driver.key(-7);
        Driver.sleep(1000);
        return own + " | " + refused + " | " + guest + " | " + Screen.current.name + " " + Config.selectedIndex;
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
