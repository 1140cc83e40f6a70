package app.game.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;
import harness.Players;

import org.junit.Test;

import standin.StandIn;

/**
 * Homes, run by the real client (app.core.HomeProbe) against the stand-in server.
 */
public class ProfileScreenTest extends Players {
    public ProfileScreenTest() {
        super("job", "home.locked", "home.opened");
    }

    @Test
    public void theOwnHouseIsLockedAndALockedHouseRefusesTheVisitAnOpenOneTakesIt() throws Exception {
        StandIn.Account ti = standIn.accounts.get("an");
        StandIn.Account tu = standIn.accounts.get("bi");
        ti.buddies.add(tu.id);
        tu.buddies.add(ti.id);
        tu.closed = true;
        System.setProperty("job", "visit");
        Emulator.start("app.core.HomeProbe");
        Emulator.await("home.locked");
        assertTrue(ti.closed);
        Thread.sleep(2000);
        tu.closed = false;
        System.setProperty("home.opened", "1");
        assertEquals("1 1 | Nhà của Tu đang khóa. | 2 Về nhà | PROFILE_SCREEN 1", Emulator.await("home.visit"));
    }
}
