package unnamed;

import static org.junit.Assert.assertEquals;

import harness.Emulator;
import harness.Players;

import org.junit.Test;


/**
 * The account's jobs, run by the real client (app.core.AccountProbe) against the stand-in server.
 */
public class AccountTest extends Players {
    public AccountTest() {
        super("job", "account.in", "account.seen");
    }

    @Test
    public void thePasswordIsTypedHiddenChangedOnceItsRepeatMatchesAndTheNextLoginNeedsIt() throws Exception {
        System.setProperty("job", "password");
        assertEquals("masked | Mật khẩu nhập lại không khớp! | Đã đổi mật khẩu. | AREA_SELECT_SCREEN",
                Emulator.run("app.core.AccountProbe", "account.password"));
        assertEquals("moi", standIn.accounts.get("an").password);
    }

    @Test
    public void endingTheProgramClosesBothLinks() throws Exception {
        System.setProperty("job", "exit");
        // The probe is started without waiting for its report, so the links can be counted while
        // it is logged in.
        Emulator.start("app.core.AccountProbe");
        Emulator.await("account.in");
        int links = standIn.clients.size();
        System.setProperty("account.seen", "1");
        assertEquals("ended", Emulator.await("account.exit"));
        for (int i = 0; i < 40 && !standIn.clients.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Two links while logged in, one accepted by the game server and one by the file server,
        // and none after the exit.
        assertEquals("2 0", links + " " + standIn.clients.size());
    }
}
