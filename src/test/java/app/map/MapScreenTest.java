/*
 * Runs MapProbe, plus MapPeer where a second player is needed, and compares their reports with the
 * positions, scene and requests that the StandIn server recorded. Where a "checked" property
 * exists, the test reads the server's state before it sets that property, and compares the two
 * only after the probe's report has come.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;
import harness.Players;

import org.junit.Test;

import standin.StandIn;

/**
 * The public map's jobs, run by the real client (app.core.MapProbe, and app.core.MapPeer as a second player in a
 * second emulator) against the stand-in server.
 */
public class MapScreenTest extends Players {
    public MapScreenTest() {
        super("job", "walk.in", "walk.at", "walk.seen", "pointer.at", "pointer.checked",
                "menus.home", "menus.checked");
    }

    /**
     * Returns the first connected client whose account has this nick, or null if no such client is
     * logged in.
     */
    private StandIn.Client client(String nick) {
        for (StandIn.Client client : standIn.clients) {
            if (client.account != null && client.account.nick.equals(nick)) {
                return client;
            }
        }
        return null;
    }

    @Test
    public void twoPlayersSeeEachOtherComeWalkAndLeave() throws Exception {
        System.setProperty("job", "walk");
        Emulator.start("app.core.MapProbe");
        Emulator.startAnother("app.core.MapPeer");
        String walked = Emulator.await("walk.at");
        StandIn.Client peer = client("bi");
        // The server's record of the peer may lag behind the probe's report, so it is polled up to
        // 20 times, 50 ms apart.
        for (int i = 0; i < 20 && !walked.equals(peer.x + "," + peer.y); i++) {
            Thread.sleep(50);
        }
        assertEquals(walked, peer.x + "," + peer.y);
        String[] seen = Emulator.await("map.walk").split(" \\| ");
        String[] own = Emulator.await("peer.walk").split(" \\| ");
        assertEquals("Ti", own[0]);
        assertEquals("Tu " + own[1], seen[0]);
        assertTrue(!own[1].equals(own[2]));
        assertEquals(own[2], seen[1]);
        assertEquals("gone", seen[2]);
    }

    @Test
    public void thePlayerWalksTowardsTheTouchUntilItIsLifted() throws Exception {
        System.setProperty("job", "pointer");
        Emulator.start("app.core.MapProbe");
        String at = Emulator.await("pointer.at");
        StandIn.Client player = client("an");
        String server = player.x + "," + player.y;
        // The server position is taken before pointer.checked is set and is compared only after
        // the probe reports.
        System.setProperty("pointer.checked", "1");
        assertEquals("true true " + at, Emulator.await("map.pointer"));
        assertEquals(at, server);
    }

    @Test
    public void theMapMenusListThePlayersLeaveForAnotherMapAndGoHomeOutOfTheMap() throws Exception {
        System.setProperty("job", "menus");
        Emulator.start("app.core.MapProbe");
        Emulator.await("menus.home");
        // The map is taken from the client record before menus.checked is set, and its scene is
        // read after the report.
        StandIn.WorldMap map = client("an").map;
        System.setProperty("menus.checked", "1");
        assertEquals("Về nhà, Nạp tiền, Bạn bè, Cài đặt, Menu, Danh sách | Người chơi ở phòng 1 Ti"
                + " | Bạn có muốn về nhà không? PUBLIC_MAP null | Chat, Rời khỏi đây, Thoát -2"
                + " | Về nhà, Nạp tiền, Bạn bè, Cài đặt, Menu, Mở cửa nhà, Khóa cửa nhà", Emulator.await("map.menus"));
        // out of the public map, into the own home
        assertEquals(29, map.scene);
        // The request log must hold both command-108 entries in exactly this printed form.
        assertTrue(standIn.requests.contains("108 [4, 14, 0, 0, 0, 0]"));
        assertTrue(standIn.requests.contains("108 [4, 15, 0, 0, 0, 1]"));
    }
}
