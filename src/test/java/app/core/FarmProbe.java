package app.core;

import app.farm.FarmScreen;
import app.farm.world.WorldScene;
import app.game.barn.BarnPanel;
import app.game.barn.Connection;
import app.map.MapScreen;
import app.ui.areaselect.ItemScreen;

/**
 * The farm, as "an" (character Ti, 500 xu): area 1's board, the farm shop (Cây cải, Phân bón, Gà con), the fertiliser
 * refused on a free cell, the plant and the animal placed from the strip, the fertiliser used on the plant, the list of
 * the objects pointing the camera, the board again after leaving it; at home Dọn nhà and Cập nhật, then on the board
 * the animal let out of the barn; at home Đặt lại, and the board empty. Reports under "farm." + job.
 */
public class FarmProbe extends MapProbe {

    String report() {
        return "farm.";
    }

    String job(String job) {
        board();
        buy(0);
        buy(3);
        buy(1);
        String placed = WorldScene.farmObjects.size() + " " + FarmScreen.getInstance().actionMenu.getChildCount();
        // Phân bón on a free cell is refused, the strip back to pick from
        FarmScreen.getInstance().actionMenu.getChild(1).requestFocus();
        Driver.key(-5);
        Driver.key(-5);
        placed += " | " + Driver.awaitMessage();
        Driver.key(-7);
        // as long as the strip takes to slide away
        Driver.sleep(1000);
        // Cây cải two cells down, Gà con, now the second, two cells right of where the cursor starts
        placed += " | " + put(0, 0, 2, "Cây cải") + " " + put(1, 2, 0, "Gà con");
        // Phân bón onto the plant
        Connection plant = object("Cây cải");
        FarmScreen.getInstance().actionMenu.getChild(0).requestFocus();
        Driver.key(-5);
        int[] at = cursor();
        move(plant.originX / FarmScreen.CELL - at[0] / FarmScreen.CELL, plant.originY / FarmScreen.CELL
                - at[1] / FarmScreen.CELL);
        awaitBoard();
        placed += " " + object("Cây cải").data.amount + " " + FarmScreen.getInstance().actionMenu.getChildCount();
        // Danh sách: its rows, and Chọn on the first points the camera at it
        pick(1);
        app.ui2.Dialog list = Driver.awaitDialog(type("app.ui.ItemMenu"));
        Driver.sleep(300);
        String rows = ((app.chat.ui.SlotView) list.findFocus(true)).model.title();
        Driver.key(-5);
        Driver.sleep(300);
        placed += " | " + rows + " " + (MapScreen.focusTarget == object("Gà con"));
        // out and in again, home for Dọn nhà (Đồ đạc) and Cập nhật (Cài đặt)
        pick(3);
        Driver.await("AREA_SELECT_SCREEN");
        board();
        String again = WorldScene.farmObjects.size() + " " + object("Cây cải").data.amount;
        pick(3);
        Driver.await("AREA_SELECT_SCREEN");
        enter(2);
        goHome();
        String tidied = homeCommand(0, 1);
        String updated = homeCommand(4, 5);
        leaveHome();
        board();
        String kept = WorldScene.farmObjects.size() + " " + kept() + " " + object("Cây cải").data.amount;
        // Chuồng: the animal let out
        pick(2);
        awaitBoard();
        kept += " " + WorldScene.farmObjects.size() + " " + kept();
        pick(3);
        Driver.await("AREA_SELECT_SCREEN");
        enter(2);
        goHome();
        homeCommand(4, 2);
        leaveHome();
        board();
        return placed + " | " + again + " | " + tidied + " " + updated + " | " + kept + " | "
                + WorldScene.farmObjects.size() + " " + FarmScreen.getInstance().actionMenu.getChildCount();
    }

    /**
     * Area 1 of the area select: the board.
     */
    static void board() {
        enter(1, "FARM_SCREEN");
    }

    /**
     * Tùy chọn, Cửa hàng: the farm shop's item at this row bought for xu; the board comes back with it.
     */
    static void buy(int row) {
        pick(0);
        Driver.awaitDialog(ItemScreen.class);
        Driver.sleep(500);
        for (int i = 0; i < row; i++) {
            Driver.key(-2);
        }
        ShopProbe.buy();
        Driver.await("FARM_SCREEN");
    }

    /**
     * Chọn on the strip's item at this place, the cursor moved by these cells, and fire: the board comes back, with the
     * object of this name the cells right and down from where the cursor started.
     */
    static String put(int item, int right, int down, String name) {
        FarmScreen.getInstance().actionMenu.getChild(item).requestFocus();
        Driver.key(-5);
        int[] at = cursor();
        move(right, down);
        awaitBoard();
        Connection object = object(name);
        return (object.originX - at[0]) / FarmScreen.CELL + "," + (object.originY - at[1]) / FarmScreen.CELL;
    }

    static void move(int right, int down) {
        for (int i = 0; i < Math.abs(right); i++) {
            Driver.key(right > 0 ? -4 : -3);
        }
        for (int i = 0; i < Math.abs(down); i++) {
            Driver.key(down > 0 ? -2 : -1);
        }
        Driver.key(-5);
    }

    static int[] cursor() {
        return new int[] {((Integer) Driver.field(FarmScreen.class, FarmScreen.getInstance(), "cursorX")).intValue(),
            ((Integer) Driver.field(FarmScreen.class, FarmScreen.getInstance(), "cursorY")).intValue()};
    }

    /**
     * Waits for the board the server sends again.
     */
    static void awaitBoard() {
        app.chat.ui.ListScreen strip = FarmScreen.getInstance().actionMenu;
        for (int i = 0; i < 200 && FarmScreen.getInstance().actionMenu == strip; i++) {
            Driver.sleep(50);
        }
        Driver.sleep(300);
    }

    static Connection object(String name) {
        for (int i = 0; i < WorldScene.farmObjects.size(); i++) {
            Connection object = (Connection) WorldScene.farmObjects.elementAt(i);
            if (object.data.name.equals(name)) {
                return object;
            }
        }
        BarnPanel barn = barn();
        for (int i = 0; barn.items != null && i < barn.items.size(); i++) {
            if (((Connection) barn.items.elementAt(i)).data.name.equals(name)) {
                return (Connection) barn.items.elementAt(i);
            }
        }
        return null;
    }

    /**
     * The animals kept in the barn.
     */
    static int kept() {
        return barn().items == null ? 0 : barn().items.size();
    }

    static BarnPanel barn() {
        for (int i = 0; i < WorldScene.objects.size(); i++) {
            if (WorldScene.objects.elementAt(i) instanceof BarnPanel) {
                return (BarnPanel) WorldScene.objects.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Thoát and Đồng ý: out of the home.
     */
    static void leaveHome() {
        Driver.key(-7);
        Driver.key(-7);
        Driver.await("AREA_SELECT_SCREEN");
    }

    /**
     * At home, Tùy chọn, the menu entry at this row and the entry of its submenu at that row: what the game answered.
     */
    static String homeCommand(int row, int entry) {
        pick(row);
        for (int i = 0; i < entry; i++) {
            Driver.key(-2);
        }
        Driver.key(-7);
        String answer = Driver.awaitMessage();
        Driver.key(-7);
        return answer;
    }
}
