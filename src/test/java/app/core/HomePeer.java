package app.core;

import app.ui.Config;

/**
 * The visitor of the home job, "bi" (character Tu): Ti's locked house refuses the visit; once Ti has opened it, Tu
 * visits Ti and finds Ti there, then goes home (Về nhà). Reports under "homepeer." + job.
 */
public class HomePeer extends HomeProbe {

    String nick() {
        return "bi";
    }

    String report() {
        return "homepeer.";
    }

    String job(String job) {
        enter(2);
        Driver.awaitProperty("home.locked");
        String refused = visit();
        Driver.key(-7);
        System.setProperty("home.refused", "1");
        Driver.awaitProperty("home.opened");
        Driver.await("BUDDY_SCREEN");
        visit();
        Driver.await("PROFILE_SCREEN");
        Driver.sleep(500);
        // On another's home the right soft key takes the player home (Về nhà), after an Đồng ý.
        String guest = Config.selectedIndex + " " + ((app.ui2.Screen) Screen.current).rightListener.label + " "
                + other().name;
        Driver.awaitProperty("home.seen");
        Driver.key(-7);
        Driver.key(-7);
        Driver.sleep(1000);
        return refused + " | " + guest + " | " + Screen.current.name + " " + Config.selectedIndex;
    }
}
