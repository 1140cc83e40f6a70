/*
 * Runs HomeProbe as the owner "an" (Ti) and HomePeer as "bi" (Tu) in two emulators, after the two
 * are made buddies on the server. It checks that the house is locked on the server at first and
 * open at the end, and it checks what each client reports.
 */
package app.game.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;
import harness.Players;

import org.junit.Test;

import standin.StandIn;

/**
 * Homes, run by the real client (app.core.HomeProbe, the owner, and app.core.HomePeer, the visitor, in a second
 * emulator) against the stand-in server.
 */
public class ProfileScreenTest extends Players {
    public ProfileScreenTest() {
        super("job", "home.locked", "home.refused", "home.opened", "home.seen");
    }

    @Test
    public void aLockedHouseRefusesTheVisitAnOpenOneTakesItAndOwnerAndGuestSeeEachOther() throws Exception {
        StandIn.Account ti = standIn.accounts.get("an");
        StandIn.Account tu = standIn.accounts.get("bi");
        // The two are made buddies both ways before either emulator starts.
        ti.buddies.add(tu.id);
        tu.buddies.add(ti.id);
        System.setProperty("job", "visit");
        Emulator.start("app.core.HomeProbe");
        Emulator.startAnother("app.core.HomePeer");
        Emulator.await("home.locked");
        assertTrue(ti.closed);
        // The visitor's report holds the refusal text, Ti's id, the screen the visitor ends on and
        // Tu's id.
        assertEquals("Nhà của Ti đang khóa. | " + ti.id + " Về nhà Ti | PROFILE_SCREEN " + tu.id,
                Emulator.await("homepeer.visit"));
        assertEquals(ti.id + " " + ti.id + " | Tu | gone", Emulator.await("home.visit"));
        assertFalse(ti.closed);
    }
}
