package app.core;

import app.game.sprite.PlayerSprite;
import app.chat.ui.ListScreen;
import app.map.MapScreen;
import app.ui.Config;
import app.ui.areaselect.ItemScreen;

import game.battle.BattleScreen;

/**
 * The second player of the arena's jobs, "bi" (character Tu), beside BattleProbe; reports under "battlepeer." + job.
 */
public class BattlePeer extends BattleProbe {

    String nick() {
        return "bi";
    }

    String report() {
        return "battlepeer.";
    }

    String job(String job) {
        Driver.awaitProperty("battle.in");
        if ("rooms".equals(job)) {
            rooms();
            enterNumber("1");
            awaitRoom();
            String entered = Config.selectedIndex + " " + Config.areaId + " " + BattleScreen.isHost + " "
                    + ((app.ui2.Screen) Screen.current).middleListener.label + " " + other().name;
            // Menu, Cửa hàng: the room shop's first item bought for xu; Menu, Túi đồ: the bag, whose item is used
            // (Sử dụng), which closes it
            Driver.key(-6);
            Driver.key(-2);
            Driver.key(-5);
            Driver.awaitDialog(ItemScreen.class);
            Driver.sleep(500);
            String bought = ShopProbe.buy();
            Driver.key(-6);
            Driver.sleep(500);
            Driver.key(-6);
            Driver.key(-5);
            ListScreen bag = null;
            for (int i = 0; i < 100 && bag == null; i++) {
                Driver.sleep(50);
                bag = (ListScreen) Driver.field(MapScreen.class, Screen.current, "dialog");
            }
            String inBag = bag.getSelectedData().key;
            Driver.key(-5);
            Driver.sleep(1000);
            // Khác, Thoát: out of the room while the link stays, until Ti has seen it
            leave();
            System.setProperty("battlepeer.left", "1");
            Driver.awaitProperty("battle.seen");
            return entered + " | " + bought + " " + Config.profile.coins + " | " + inBag;
        }
        if ("ready".equals(job)) {
            rooms();
            Driver.key(-2);
            Driver.key(-5);
            awaitRoom();
            Driver.awaitProperty("battle.asked");
            getReady();
            System.setProperty("battlepeer.isready", "1");
            Driver.awaitProperty("battle.bet");
            for (int i = 0; i < 100 && BattleScreen.roomBet != 200; i++) {
                Driver.sleep(50);
            }
            System.setProperty("battlepeer.done", "1");
            return ((app.ui2.Screen) Screen.current).middleListener.label + " " + BattleScreen.roomBet;
        }
        if ("out".equals(job)) {
            rooms();
            enterNumber("3");
            awaitRoom();
            for (int i = 0; i < 200 && Screen.current.name.equals("PUBLIC_MAP"); i++) {
                Driver.sleep(50);
            }
            Driver.await("AREA_SELECT_SCREEN");
            return Driver.awaitMessage() + " " + BattleScreen.active;
        }
        if ("battle".equals(job) || "free".equals(job)) {
            rooms();
            enterNumber("4");
            awaitRoom();
            getReady();
            System.setProperty("battlepeer.isready", "1");
            awaitBattle();
            return fight(-3) + " | " + Config.profile.shownCoins;
        }
        return "no job " + job;
    }

    /**
     * Tùy chọn (right soft key), Nhập số phòng, the number, and its command on fire.
     */
    static void enterNumber(String number) {
        Driver.key(-7);
        Driver.key(-5);
        Driver.type(number);
        Driver.key(-5);
    }

    /**
     * Sẵn sàng on fire, until the server has it.
     */
    static void getReady() {
        Driver.key(-5);
        for (int i = 0; i < 100 && !"Th\u00f4i".equals(((app.ui2.Screen) Screen.current).middleListener == null ? null
                : ((app.ui2.Screen) Screen.current).middleListener.label); i++) {
            Driver.sleep(50);
        }
        if (!PlayerSprite.localPlayer.showBadge) {
            throw new IllegalStateException("not ready");
        }
    }
}
