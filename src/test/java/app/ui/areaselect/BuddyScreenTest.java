package app.ui.areaselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;
import harness.Players;

import org.junit.Test;


/**
 * Buddies, run by the real client (app.core.BuddyProbe, and app.core.BuddyPeer as a second player) against the
 * stand-in server, which keeps the requests and the lists.
 */
public class BuddyScreenTest extends Players {
    public BuddyScreenTest() {
        super("job", "buddy.in", "buddy.asked", "buddy.accepted");
    }

    @Test
    public void twoPlayersBefriendSeeViewAndRemoveEachOther() throws Exception {
        System.setProperty("job", "friends");
        Emulator.start("app.core.BuddyProbe");
        Emulator.startAnother("app.core.BuddyPeer");
        assertEquals("Lời mời kết bạn | Ti muốn kết bạn với bạn. | Bạn và Ti đã là bạn bè.",
                Emulator.await("buddypeer.friends"));
        assertEquals("Không tìm thấy nhân vật Zed. | Đã gửi lời mời kết bạn tới Tu. | [Tu] | Tu: 1 bạn bè, bạn của bạn."
                + " | [] | true", Emulator.await("buddy.friends"));
        assertTrue(standIn.accounts.get("an").buddies.isEmpty());
        assertTrue(standIn.accounts.get("bi").buddies.isEmpty());
    }
}
