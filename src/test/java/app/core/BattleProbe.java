package app.core;

import app.chat.ui.SlotView;
import app.farm.world.WorldScene;
import app.game.sprite.PlayerSprite;
import app.game.sprite.ScreenController;
import app.ui.Config;
import app.ui.areaselect.ItemScreen;
import app.ui2.Container;

import game.battle.BattleScreen;

/**
 * The arena's jobs, as "an" (character Ti, the host of the room) beside BattlePeer, "bi" (Tu); reports under
 * "battle." + job. The two meet on properties named "battle." + step and "battlepeer." + step.
 */
public class BattleProbe extends MapProbe {

    String report() {
        return "battle.";
    }

    String job(String job) {
        if ("rooms".equals(job)) {
            String duel = duel();
            String listed = rooms();
            // Vào on the first row
            Driver.key(-5);
            awaitRoom();
            String entered = Screen.current.name + " " + Config.selectedIndex + " " + BattleScreen.isHost + " "
                    + ((app.ui2.Screen) Screen.current).middleListener.label;
            System.setProperty("battle.in", "1");
            PlayerSprite tu = other();
            Driver.awaitProperty("battlepeer.left");
            String gone = awaitGone(tu);
            System.setProperty("battle.seen", "1");
            return duel + " | " + listed + " | " + entered + " | " + tu.name + " | " + gone;
        }
        if ("ready".equals(job)) {
            enterRow(1);
            PlayerSprite tu = other();
            // Bắt đầu with Tu not ready, then Tu gets ready
            Driver.key(-5);
            String refused = Driver.awaitMessage();
            Driver.key(-7);
            System.setProperty("battle.asked", "1");
            Driver.awaitProperty("battlepeer.isready");
            String ready = tu.showBadge + "";
            // an empty bet is not taken: its box stays, and Thôi closes it
            String empty = bet("") + (app.ui2.Screen.activeDialog instanceof app.ui2.ListDialog);
            Driver.key(-6);
            String bets = empty + " | " + bet("5000") + " | ";
            bet("200");
            for (int i = 0; i < 100 && BattleScreen.roomBet != 200; i++) {
                Driver.sleep(50);
            }
            System.setProperty("battle.bet", "1");
            Driver.awaitProperty("battlepeer.done");
            return refused + " | " + ready + " | " + bets + BattleScreen.roomBet;
        }
        if ("out".equals(job)) {
            enterRow(2);
            PlayerSprite tu = other();
            // Menu, Đuổi: the player who came last
            Driver.key(-6);
            String menu = menu();
            Driver.key(-5);
            return menu + " | " + awaitGone(tu);
        }
        if ("battle".equals(job)) {
            enterRow(3);
            other();
            Driver.awaitProperty("battlepeer.isready");
            bet("100");
            for (int i = 0; i < 100 && BattleScreen.roomBet != 100; i++) {
                Driver.sleep(50);
            }
            // Bắt đầu
            Driver.key(-5);
            awaitBattle();
            // The first turn is let go by: it passes when its time is up.
            long t0 = System.currentTimeMillis();
            for (int i = 0; i < 300 && BattleScreen.ownTurn; i++) {
                Driver.sleep(50);
            }
            long waited = (System.currentTimeMillis() - t0) / 1000;
            return "passed " + (waited >= 10 && waited <= 14) + " | " + fight(-4) + " | "
                    + Config.profile.shownCoins;
        }
        if ("free".equals(job)) {
            // a battle with no bet: the money has nothing to count, and the bar shows it as it is
            enterRow(3);
            other();
            Driver.awaitProperty("battlepeer.isready");
            Driver.key(-5);
            awaitBattle();
            return fight(-4) + " " + Driver.field(app.chat.ui.HudRenderer.class, null, "animating");
        }
        return "no job " + job;
    }

    /**
     * Area 3, then Đấu đơn, the first entry of its list: the players listed, Thông tin on the first (its figure), then
     * Xem and Đến thăm on it, whose home is left again with Thoát and Đồng ý.
     */
    static String duel() {
        select(3);
        Driver.key(-5);
        Driver.awaitDialog(type("app.ui.ItemMenu"));
        Driver.key(-5);
        ItemScreen panel = (ItemScreen) Driver.awaitDialog(ItemScreen.class);
        Driver.sleep(500);
        String players = ((app.farm.ThumbItem) ((java.util.Vector) Driver.field(ItemScreen.class, panel, "items"))
                .elementAt(0)).label;
        // Thông tin: the player's figure, closed with Thôi
        Driver.key(-5);
        Driver.key(-2);
        Driver.key(-7);
        Class form = MapProbe.type("app.ui.DetailForm");
        players += " " + ((String[]) Driver.field(form, Driver.awaitDialog(form), "entries"))[0];
        // drawn from the area select too, a paint exception let through
        Driver.paint();
        Driver.key(-7);
        Driver.key(-5);
        Driver.key(-7);
        Driver.await("PROFILE_SCREEN");
        String visited = players + " " + Config.selectedIndex + " " + ((app.ui2.Screen) Screen.current).rightListener.label;
        Driver.sleep(500);
        Driver.key(-7);
        Driver.key(-7);
        Driver.await("AREA_SELECT_SCREEN");
        return visited;
    }

    /**
     * Area 3, then Lôi đài, the third entry of its list: the titles of the rooms the side panel lists.
     */
    static String rooms() {
        select(3);
        Driver.key(-5);
        Driver.awaitDialog(type("app.ui.ItemMenu"));
        Driver.key(-2);
        Driver.key(-2);
        Driver.key(-5);
        ItemScreen panel = (ItemScreen) Driver.awaitDialog(ItemScreen.class);
        // the panel takes the keys once it has slid in
        Driver.sleep(500);
        Container list = (Container) Driver.field(ItemScreen.class, panel, "list");
        String titles = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            titles += (i > 0 ? ", " : "") + ((SlotView) list.getChild(i)).model.title();
        }
        return titles;
    }

    /**
     * Vào on a row of the room list, down from the first: the room, then the other player may come.
     */
    static void enterRow(int row) {
        rooms();
        for (int i = 0; i < row; i++) {
            Driver.key(-2);
        }
        Driver.key(-5);
        awaitRoom();
        System.setProperty("battle.in", "1");
    }

    static void awaitRoom() {
        for (int i = 0; i < 200 && !(BattleScreen.active && PlayerSprite.localPlayer != null
                && ((app.ui2.Screen) Screen.current).middleListener != null); i++) {
            Driver.sleep(50);
        }
        Driver.await("PUBLIC_MAP");
    }

    static void awaitBattle() {
        for (int i = 0; i < 200 && !BattleScreen.menuOpen; i++) {
            Driver.sleep(50);
        }
        if (!BattleScreen.menuOpen) {
            throw new IllegalStateException("no battle but " + Driver.awaitMessage());
        }
    }

    /**
     * The first player in the room other than the own one.
     */
    static PlayerSprite other() {
        for (int i = 0; i < 200; i++) {
            for (int j = 0; j < WorldScene.objects.size(); j++) {
                Object o = WorldScene.objects.elementAt(j);
                if (o instanceof PlayerSprite && o != PlayerSprite.localPlayer) {
                    return (PlayerSprite) o;
                }
            }
            Driver.sleep(50);
        }
        throw new IllegalStateException("no other player");
    }

    static String awaitGone(PlayerSprite player) {
        for (int i = 0; i < 200 && WorldScene.objects.contains(player); i++) {
            Driver.sleep(50);
        }
        return WorldScene.objects.contains(player) ? player.name + " still there" : player.name + " gone";
    }

    /**
     * Menu, Đặt cược, the sum, OK: what the game answered when it refused it, else "".
     */
    static String bet(String sum) {
        Driver.key(-6);
        Driver.key(-2);
        Driver.key(-2);
        Driver.key(-5);
        Driver.type(sum);
        Driver.key(-7);
        Driver.sleep(300);
        app.ui2.Dialog box = app.ui2.Screen.activeDialog;
        if (box instanceof app.ui2.MessageBox && ((app.ui2.MessageBox) box).kind != 2) {
            String text = Driver.message((app.ui2.MessageBox) box);
            Driver.key(-7);
            return text;
        }
        return "";
    }

    /**
     * Fights to the end: in each own turn Chọn, the arrow towards the other player held until the aim is on it, and
     * Chọn again. The result the game shows, the own health, and the money shown.
     */
    static String fight(int towards) {
        String shots = "";
        while (BattleScreen.menuOpen) {
            if (!BattleScreen.ownTurn) {
                Driver.sleep(50);
                continue;
            }
            Driver.key(-5);
            // the aim, a few frames in, is on no one yet
            Driver.sleep(200);
            Screen.instance.keyPressed(towards);
            for (int i = 0; i < 60 && ScreenController.focusTarget == null; i++) {
                Driver.sleep(50);
            }
            Screen.instance.keyReleased(towards);
            Driver.key(-5);
            for (int i = 0; i < 100 && BattleScreen.ownTurn && BattleScreen.menuOpen; i++) {
                Driver.sleep(50);
            }
            shots += "*";
        }
        String result = Driver.awaitMessage();
        return shots.length() + " shots " + result + " " + PlayerSprite.localPlayer.barValue + " "
                + Config.profile.roomCoins;
    }
}
