/*
 * Runs the chat probes in the emulator and checks the reports they publish, along with how many
 * chat packets the server recorded in standIn.requests.
 */
package app.chat.ui;

import static org.junit.Assert.assertEquals;

import harness.Emulator;
import harness.Players;

import org.junit.Test;


/**
 * Chat on the public map, run by the real client (app.core.ChatProbe, and app.core.ChatPeer as a second player)
 * against the stand-in server.
 */
public class ChatScreenTest extends Players {
    public ChatScreenTest() {
        super("job", "talk.in", "talk.answered", "talk.done");
    }

    /**
     * Counts recorded requests whose text starts with "108 [12, 1,", the message 108 module 12
     * action 1 chat packet, so each line sent in chat counts once.
     */
    private int chatRequests() {
        int n = 0;
        for (String request : standIn.requests) {
            n += request.startsWith("108 [12, 1,") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void twoPlayersTalkPubliclyAndPrivatelyAndInTheClassicView() throws Exception {
        System.setProperty("job", "talk");
        Emulator.start("app.core.ChatProbe");
        Emulator.startAnother("app.core.ChatPeer");
        assertEquals("xin chao | Ti:_xin chao | Tu>Ti:_rieng | Tu>Ti:_rieng | Ti:xin chao, Tu>Ti:rieng dark Ti:_lai",
                Emulator.await("chat.talk"));
        assertEquals("Ti:_xin chao | xin chao | Tu closed", Emulator.await("chatpeer.talk"));
        assertEquals(3, chatRequests());
    }

    @Test
    public void anEmoticonIsPickedIntoTheInputAndEmptyLinesAreNotSent() throws Exception {
        System.setProperty("job", "emoticon");
        String seen = Emulator.run("app.core.ChatProbe", "chat.emoticon");
        // For a report such as "app.game.sprite.RewardPanel | X true | ...", splitting on spaces
        // gives the class, "|", then X, so index 2 is the picked emoticon code.
        String code = seen.split(" ")[2];
        assertEquals("app.game.sprite.RewardPanel | " + code + " true | Ti:_" + code + " | '' 1", seen);
        // One chat request in total shows the empty line the probe also tries was never sent.
        assertEquals(1, chatRequests());
    }
}
