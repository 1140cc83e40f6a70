package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;
import harness.Players;

import org.junit.Test;


/**
 * The arena's jobs, run by the real client (app.core.BattleProbe as Ti, the host, and app.core.BattlePeer as Tu in a
 * second emulator) against the stand-in server, which keeps the rooms and the turns.
 */
public class BattleScreenTest extends Players {
    public BattleScreenTest() {
        // These are cleared before each test, so a report left by the last one is not read as this
        // one's.
        super("job", "battle.in", "battle.asked", "battle.bet", "battle.seen", "battlepeer.left",
                "battlepeer.isready", "battlepeer.done");
    }

    /**
     * Returns Tu's report, then " || ", then Ti's.
     */
    private String run(String job) throws Exception {
        System.setProperty("job", job);
        Emulator.start("app.core.BattleProbe");
        Emulator.startAnother("app.core.BattlePeer");
        // the host is in its room; each waits at most 30 s from here
        Emulator.await("battle.in");
        return Emulator.await("battlepeer." + job) + " || " + Emulator.await("battle." + job);
    }

    @Test
    public void aDuelVisitsThePlayersHomeAndTheRoomsAreListedEnteredShoppedInUsedAndLeft() throws Exception {
        assertEquals("-90001 -90001 false Sẵn sàng Ti | Đã mua Bình máu. 450 | mau || Tu Tu 2 Thoát | Phòng 1, Phòng 2, Phòng 3,"
                + " Phòng 4, Phòng 5, Phòng 6 | PUBLIC_MAP -90001 true Bắt đầu | Tu | Tu gone", run("rooms"));
        // Tu bought a Bình máu for 50 of its 500 xu (the 450 shown) and used it, which takes it
        // out of the items.
        assertEquals("[]", standIn.accounts.get("bi").items.toString());
    }

    @Test
    public void theHostStartsOnlyWithTheOtherReadyAndBetsWhatItHas() throws Exception {
        assertEquals("Thôi 200 || Tu chưa sẵn sàng. | true | true | Bạn không đủ tiền để cược | 200",
                run("ready"));
    }

    @Test
    public void theHostSendsThePlayerWhoCameLastOut() throws Exception {
        assertEquals("Bạn đã bị mời ra khỏi phòng 3. false || Đuổi, Túi đồ, Đặt cược, Cửa hàng, Cộng đồng"
                + " | Tu gone", run("out"));
    }

    @Test
    public void aBattleIsPlayedTurnByTurnToItsEndAndTheBetIsPaid() throws Exception {
        String[] seen = run("battle").split(" \\|\\| ");
        long ti = standIn.accounts.get("an").money;
        long tu = standIn.accounts.get("bi").money;
        // Each player starts with 500, so the total stays 1000 whatever the result, and a bet of
        // 100 paid from loser to winner makes 600 and 400, which are 200 apart.
        assertTrue(seen[0] + " / " + seen[1], ti + tu == 1000 && Math.abs(ti - tu) == 200);
        String winner = ti > tu ? "Ti" : "Tu";
        assertTrue(seen[1], seen[1].matches("passed true \\| \\d shots " + winner + " thắng\\. [+-]100 \\d+ "
                + ti + " \\| " + ti));
        assertTrue(seen[0], seen[0].matches("\\d shots " + winner + " thắng\\. [+-]100 \\d+ " + tu + " \\| " + tu));
    }

    @Test
    public void aBattleWithNoBetShowsTheMoneyAsItIs() throws Exception {
        String seen = run("free");
        // With no bet, end changes nobody's money, so both sides stay at 500.
        assertTrue(seen, seen.matches(".* 500 \\| 500 \\|\\| \\d shots .* 500 false"));
    }
}
