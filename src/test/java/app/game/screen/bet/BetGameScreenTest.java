/*
 * Runs BetProbe with job "rounds", splits its report on " | ", and replays the two rounds' sums to
 * find the money each round should show and the server should hold.
 */
package app.game.screen.bet;

import static org.junit.Assert.assertEquals;

import harness.Emulator;
import harness.Players;

import org.junit.Test;


/**
 * The bet game, run by the real client (app.core.BetProbe) against the stand-in server.
 */
public class BetGameScreenTest extends Players {
    public BetGameScreenTest() {
        super("job");
    }

    @Test
    public void eachRoundTakesTheStakeAndPaysTheWinThatTheServerRolled() throws Exception {
        System.setProperty("job", "rounds");
        String[] seen = Emulator.run("app.core.BetProbe", "bet.rounds").split(" \\| ");
        assertEquals("500 | 100", seen[0] + " | " + seen[1]);
        long money = 500;
        for (int round = 2; round < 4; round++) {
            // Each round reads "player:dealer message" and is split at most twice, e.g. "9:7 Bạn
            // đã thắng! 600 600" gives 9, 7 and the rest.
            String[] sums = seen[round].split("[: ]", 3);
            int player = Integer.parseInt(sums[0]);
            int dealer = Integer.parseInt(sums[1]);
            // A win adds 100; anything else, a tie included, takes 100 away.
            money += player > dealer ? 100 : -100;
            assertEquals((player > dealer ? "Bạn đã thắng!" : player < dealer ? "Bạn đã thua!" : "Chúc may mắn lần sau!")
                    + " " + money + " " + money, sums[2]);
        }
        assertEquals(money, standIn.accounts.get("an").money);
        assertEquals("Bạn không đủ xu để đặt cược 5000 xu.", seen[4]);
    }
}
