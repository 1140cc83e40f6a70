package app.core;

import app.game.sprite.PlayerSprite;
import app.ui.Config;

/**
 * The second player of the chat job, "bi" (character Tu): it hears Ti, then answers Ti privately from the chat
 * panel. Reports under "chatpeer." + job.
 */
public class ChatPeer extends ChatProbe {

    String nick() {
        return "bi";
    }

    String report() {
        return "chatpeer.";
    }

    String job(String job) {
        Driver.awaitProperty("talk.in");
        enter(2);
        PlayerSprite ti = other();
        String heard = lastLine(0);
        String bubble = bubble(ti);
        openPanel();
        // Up selects Ti's line, the middle key opens the private box, the middle key sends.
        Driver.key(-1);
        Driver.key(-5);
        Driver.type("rieng");
        Driver.key(-5);
        String own = lastLine(1);
        String box = app.ui2.Screen.activeDialog == null ? "closed" : "open";
        System.setProperty("talk.answered", own);
        Driver.awaitProperty("talk.done");
        return heard + " | " + bubble + " | " + Config.profile.playerName + " " + box;
    }
}
