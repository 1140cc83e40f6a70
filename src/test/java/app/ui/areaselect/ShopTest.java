package app.ui.areaselect;

import static org.junit.Assert.assertEquals;

import harness.Emulator;
import harness.Players;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandIn;

/**
 * The shop and the player's items, run by the real client (app.core.ShopProbe) against the stand-in server.
 */
public class ShopTest {
    private StandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = Players.start("job");
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void aHatIsBoughtForXuAndTheSameHatTooDearIsRefused() throws Exception {
        System.setProperty("job", "shop");
        assertEquals("Đã mua Mũ xanh. | 200 | Bạn không đủ tiền để mua Mũ xanh.", Emulator.run("app.core.ShopProbe", "shop.shop"));
        assertEquals("[mu2]", standIn.accounts.get("an").items.toString());
    }

    @Test
    public void theItemsAreWornAndDestroyedAtHome() throws Exception {
        standIn.accounts.get("an").items.add("mu1");
        standIn.accounts.get("an").items.add("ao1");
        System.setProperty("job", "wardrobe");
        assertEquals("mu1 ao1 | mu1*", Emulator.run("app.core.ShopProbe", "shop.wardrobe"));
        assertEquals("[mu1] [mu1]", standIn.accounts.get("an").items + " " + standIn.accounts.get("an").worn);
    }
}
