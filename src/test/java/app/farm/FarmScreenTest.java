/*
 * Runs FarmProbe with job "farm", compares its whole report under "farm.farm" with one expected
 * line, then checks the money that the server object holds for the account.
 */
package app.farm;

import static org.junit.Assert.assertEquals;

import harness.Emulator;
import harness.Players;

import org.junit.Test;

/**
 * The farm board of area 1, run by the real client (app.core.FarmProbe) against the stand-in server.
 */
public class FarmScreenTest extends Players {
    public FarmScreenTest() {
        super("job");
    }

    @Test
    public void itemsBoughtAreRefusedPlacedUsedListedKeptInTheBarnLetOutAndReset() throws Exception {
        System.setProperty("job", "farm");
        assertEquals("0 3 | Phân bón chỉ dùng lên đồ vật. | 0,2 2,0 1 1 | Gà con (1) true | 2 1 | Đã dọn nhà: 1 vật nuôi vào chuồng."
                + " Đã cập nhật: 1 đồ vật lớn thêm. | 1 1 2 2 0 | 0 2", Emulator.run("app.core.FarmProbe", "farm.farm"));
        // The server's own record of the money of "an" must read 410 after the run.
        assertEquals(410, standIn.accounts.get("an").money);
    }
}
