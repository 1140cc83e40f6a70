package harness;

import standin.StandIn;

/**
 * The stand-in server with the two players of the two-window tests, "an" (character Ti) and "bi" (character Tu),
 * both with the password "pw".
 */
public final class Players {

    /**
     * Clears the system properties the probes of the last test reported under, then starts the stand-in.
     */
    public static StandIn start(String... properties) throws Exception {
        for (String key : properties) {
            System.clearProperty(key);
        }
        StandIn standIn = new StandIn();
        String[][] players = {{"an", "Ti"}, {"bi", "Tu"}};
        for (int i = 0; i < players.length; i++) {
            StandIn.Account account = new StandIn.Account(i + 1, players[i][0], "pw");
            account.character = players[i][1];
            standIn.accounts.put(players[i][0], account);
        }
        standIn.start();
        return standIn;
    }
}
