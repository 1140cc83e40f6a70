package app.core;

import app.ui.Config;

/**
 * The shop and the player's items, as "an" (character Ti, 500 xu): area 5's shops, a hat bought for xu, the same
 * hat too dear refused, then tried on (job "shop"); at home, the items to wear and destroy (job "wardrobe"). Reports
 * under "shop." + job.
 */
public class ShopProbe extends MapProbe {

    String report() {
        return "shop.";
    }

    String job(String job) {
        if ("shop".equals(job)) {
            select(5);
            Driver.key(-5);
            Driver.await("SHOP_SCREEN");
            Driver.sleep(500);
            // The first shop: its second hat (300 of the 500 xu), then the same hat again, too dear now.
            Driver.key(-5);
            Driver.awaitDialog(MapProbe.type("app.ui.areaselect.ItemScreen"));
            Driver.sleep(500);
            Driver.key(-2);
            String bought = buy();
            String refused = buy();
            // Thử on the hat: it stands in the world drawn under the shop
            int[] before = Driver.paint();
            Driver.key(-5);
            Driver.key(-5);
            String tried = java.util.Arrays.equals(before, Driver.paint()) ? "not shown" : "shown";
            return bought + " | " + Config.profile.coins + " | " + refused + " | " + tried;
        }
        enter(2);
        goHome();
        // Tùy chọn, Đồ đạc, Hành trang: the items worn; fire on one asks for all of them.
        Driver.key(-6);
        Driver.key(-7);
        Driver.key(-7);
        Driver.await("SHOP_SCREEN");
        Driver.sleep(500);
        Driver.paint();
        String worn = wardrobe();
        // The hat: Sử dụng (worn, its row leaves the panel).
        Driver.key(-5);
        Driver.sleep(500);
        String kept = keys(app.game.sprite.PlayerSprite.localPlayer.items);
        // The shirt, worn, on the same panel: Down, Menu, Hủy bỏ, Ok; the rows left and what is worn then.
        Driver.key(-2);
        Driver.key(-7);
        Driver.key(-2);
        Driver.key(-7);
        Driver.key(-7);
        Driver.sleep(500);
        kept += " | " + ((app.ui2.Container) Driver.field(MapProbe.type("app.ui.areaselect.ItemScreen"),
                app.ui2.Screen.activeDialog, "list")).getChildCount() + " rows, "
                + keys(app.game.sprite.PlayerSprite.localPlayer.items);
        // Đóng and Đóng: the home, with the hat on the player and the money on the status bar
        Driver.key(-6);
        for (int i = 0; i < 100 && app.ui2.Screen.activeDialog != null; i++) {
            Driver.sleep(50);
        }
        Driver.key(-7);
        Driver.await("PROFILE_SCREEN");
        Driver.sleep(500);
        return worn + " | " + kept + " | " + status(Driver.paint()) + " | " + arrived("item/mu1") + " " + arrived("icon/mu1");
    }

    /**
     * Whether the status bar's money, white, is drawn in the top right corner.
     */
    static String status(int[] frame) {
        for (int i = 0; i < 30 * Screen.width; i++) {
            if (i % Screen.width > Screen.width - 40 && (frame[i] & 0xFFFFFF) == 0xFFFFFF) {
                return "money shown";
            }
        }
        return "no money";
    }

    /**
     * An image asked from the file link by name, told by whether it has come.
     */
    static String arrived(String name) {
        return name + (((java.util.Hashtable) Driver.field(app.farm.world.Assets.class, null, "named")).containsKey(name
                + "|false") ? " came" : " missing");
    }

    /**
     * On the list of the items worn, fire asks for all the player's items; they come on the panel to wear and
     * destroy them, told by their keys and what is worn.
     */
    static String wardrobe() {
        Driver.key(-5);
        Driver.awaitDialog(MapProbe.type("app.ui.areaselect.ItemScreen"));
        Driver.sleep(500);
        return keys((java.util.Vector) Driver.field(MapProbe.type("app.ui.areaselect.ItemScreen"), app.ui2.Screen.activeDialog, "items"));
    }

    static String keys(java.util.Vector items) {
        String keys = "";
        for (int i = 0; i < items.size(); i++) {
            app.shop.item.ShopItem item = (app.shop.item.ShopItem) items.elementAt(i);
            keys += (i > 0 ? " " : "") + item.key + (item.owned ? "*" : "");
        }
        return keys;
    }

    /**
     * Fire on the focused item: Mua, the price in xu, and yes; the answer, closed.
     */
    static String buy() {
        Driver.key(-5);
        Driver.key(-2);
        Driver.key(-7);
        Driver.key(-7);
        Driver.key(-7);
        String answer = Driver.awaitMessage();
        Driver.key(-7);
        return answer;
    }
}
