package app.core;

import app.game.sprite.PlayerSprite;

/**
 * The second player of a map job, "bi" (character Tu), in its own emulator beside MapProbe; it reports under
 * "peer." + job.
 */
public class MapPeer extends MapProbe {

    String nick() {
        return "bi";
    }

    String report() {
        return "peer.";
    }

    String job(String job) {
        if ("walk".equals(job)) {
            Driver.awaitProperty("walk.in");
            enter(2);
            PlayerSprite me = PlayerSprite.localPlayer;
            String start = at(me);
            String saw = other().name;
            // Right for a second, then down for half a second; the trail goes out every two seconds.
            Driver.hold(-4, 1000);
            Driver.hold(-2, 500);
            Driver.sleep(2500);
            String walked = at(me);
            System.setProperty("walk.at", walked);
            Driver.awaitProperty("walk.seen");
            leave();
            return saw + " | " + start + " | " + walked;
        }
        return super.job(job);
    }
}
