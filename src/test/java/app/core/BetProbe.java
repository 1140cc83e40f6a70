package app.core;

import app.game.screen.bet.BetGameScreen;
import app.ui.Config;

/**
 * The bet game, as "an" (character Ti): area 4 opens it, the stake is set to 100 and two rounds are played, then a
 * stake above the money is tried. Reports under "bet." + job each round as "player's sum:dealer's sum message money
 * bar's money", then the refusal.
 */
public class BetProbe extends MapProbe {

    String report() {
        return "bet.";
    }

    String job(String job) {
        select(4);
        Driver.key(-5);
        Driver.await(BetGameScreen.BET_GAME_SCREEN_ID);
        String seen = Config.profile.coins + " | " + stake("100");
        for (int round = 0; round < 2; round++) {
            seen += " | " + round();
        }
        stake("5000");
        Driver.key(-5);
        return seen + " | " + Driver.awaitMessage();
    }

    /**
     * Đặt cược (left soft key), the amount, and Đồng ý (right soft key): the stake the screen shows.
     */
    static String stake(String amount) {
        Driver.key(-6);
        Driver.type(amount);
        Driver.key(-7);
        return "" + Driver.field(BetGameScreen.class, Screen.current, "balance");
    }

    /**
     * Fire (Quay), then waits for the reels to start and to stop on the faces the server sent.
     */
    static String round() {
        Driver.key(-5);
        for (int i = 0; i < 100 && message() != null; i++) {
            Driver.sleep(50);
        }
        for (int i = 0; i < 400 && message() == null; i++) {
            Driver.sleep(50);
        }
        // a win is added to the money in the same frame
        Driver.sleep(200);
        int[][] faces = (int[][]) Driver.field(BetGameScreen.class, Screen.current, "targets");
        return (faces[0][0] + faces[0][1] + faces[0][2]) + ":" + (faces[1][0] + faces[1][1] + faces[1][2]) + " "
                + message() + " " + Config.profile.coins + " " + Config.profile.shownCoins;
    }

    static String message() {
        return (String) Driver.field(BetGameScreen.class, Screen.current, "message");
    }
}
