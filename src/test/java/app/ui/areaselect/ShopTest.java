package app.ui.areaselect;

import static org.junit.Assert.assertEquals;

import harness.Emulator;
import harness.Players;

import org.junit.Test;


/**
 * The shop and the player's items, run by the real client (app.core.ShopProbe) against the stand-in server.
 */
public class ShopTest extends Players {
    public ShopTest() {
        super("job");
    }

    @Test
    public void aHatIsBoughtForXuAndTheSameHatTooDearIsRefusedAndTried() throws Exception {
        System.setProperty("job", "shop");
        assertEquals("Đã mua Mũ xanh. | 200 | Bạn không đủ tiền để mua Mũ xanh. | shown", Emulator.run("app.core.ShopProbe", "shop.shop"));
        // The refused purchase added nothing, so only the first hat is owned.
        assertEquals("[mu2]", standIn.accounts.get("an").items.toString());
    }

    @Test
    public void theItemsAreListedWornAndDestroyedAtHomeWithTheMoneyShown() throws Exception {
        standIn.accounts.get("an").items.add("mu1");
        standIn.accounts.get("an").items.add("ao1");
        standIn.accounts.get("an").worn.add("ao1");
        System.setProperty("job", "wardrobe");
        assertEquals("mu1 ao1* | mu1* ao1* | 0 rows, mu1* | money shown | item/mu1 came icon/mu1 came",
                Emulator.run("app.core.ShopProbe", "shop.wardrobe"));
        // ao1 was destroyed, which leaves mu1 as the only item and the only one worn.
        assertEquals("[mu1] [mu1]", standIn.accounts.get("an").items + " " + standIn.accounts.get("an").worn);
    }
}
