package app.ui.areaselect;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandIn;

/**
 * Area select's jobs, run by the real client (app.core.MapProbe) against the stand-in server.
 */
public class AreaSelectScreenTest {
    private StandIn standIn;

    @Before
    public void start() throws Exception {
        // System properties are process-wide, so a job left by an earlier test would otherwise
        // reach the probe.
        System.clearProperty("job");
        standIn = new StandIn();
        StandIn.Account account = new StandIn.Account(1, "an", "pw");
        account.character = "Ti";
        standIn.accounts.put("an", account);
        standIn.start();
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void eachAreaDoesWhatItsCodeAsksAndTheMapAreasOpenThePublicMap() throws Exception {
        System.setProperty("job", "areas");
        assertEquals("0 PUBLIC_MAP true 29 -1 | 1 FARM_SCREEN 27 | 2 PUBLIC_MAP false 28 -2 | 3 app.ui.ItemMenu | 4 BET_GAME_SCREEN 30 | 5 SHOP_SCREEN"
                + " | 6 MONEY | drag 5", Emulator.run("app.core.MapProbe", "map.areas"));
        // What the areas sent, without the login's own requests (108 {1,88}, the menus 108 {5,1}) and the trails.
        List<String> asked = new ArrayList<>();
        for (String request : standIn.requests) {
            // && binds tighter than ||, so every 44 request is kept, and a 108 request only when
            // it is none of the three excluded kinds.
            if (request.startsWith("44 ") || request.startsWith("108 ") && !request.startsWith("108 [1, 88")
                    && !request.startsWith("108 [9, 1,") && !request.startsWith("108 [5, 1,")) {
                asked.add(request);
            }
        }
        // Each request reads "command [body bytes]" with big-endian ints, so 0, 1 and 27 end in 0,
        // 0, 0, n and -1 reads -1, -1, -1, -1.
        assertEquals("[108 [3, 1, 0, 0, 0, 0], 108 [3, 2, 0, 0, 0, 1], 108 [4, 13, -1, -1, -1, -1, 0, 0, 0, 1],"
                + " 108 [1, 91, 0, 0, 0, 27],"
                + " 108 [3, 1, 0, 0, 0, 1], 108 [3, 2, 0, 0, 0, 1], 108 [4, 13, -1, -1, -1, -2, 0, 0, 0, 1],"
                + " 108 [3, 2, -1, -1, -1, -2], 108 [7, 1], 44 []]", asked.toString());
    }
}
