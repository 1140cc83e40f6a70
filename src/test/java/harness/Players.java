package harness;

import org.junit.After;
import org.junit.Before;

import standin.StandIn;

/**
 * Tests against the stand-in server with the two players of the two-window tests, "an" (character Ti) and "bi"
 * (character Tu), both with the password "pw": before each test the system properties the probes of the last one
 * reported under are cleared and the stand-in started, after it the stand-in stopped.
 */
public abstract class Players {
    private final String[] properties;
    protected StandIn standIn;

    protected Players(String... properties) {
        this.properties = properties;
    }

    @Before
    public final void startStandIn() throws Exception {
        for (String key : properties) {
            System.clearProperty(key);
        }
        standIn = new StandIn();
        String[][] players = {{"an", "Ti"}, {"bi", "Tu"}};
        for (int i = 0; i < players.length; i++) {
            StandIn.Account account = new StandIn.Account(i + 1, players[i][0], "pw");
            account.character = players[i][1];
            standIn.accounts.put(players[i][0], account);
        }
        standIn.start();
    }

    @After
    public final void stopStandIn() {
        standIn.stop();
    }
}
