package app.farm;

import app.chat.ui.ListScreen;
import app.shop.item.ShopItemSprite;
import app.ui.render.Theme;
import app.ui2.Screen;

/**
 * The farm board (state 27): a strip of items (actionMenu) along the bottom, and the item picked
 * from it (playerFarm) drawn at the cursor.
 */
public final class FarmScreen extends Screen {
    /** Set while a request of the board is on its way. */
    public static boolean isBusy;
    private static FarmScreen instance;
    public int currentState;
    public ListScreen actionMenu;
    public ShopItemSprite playerFarm;
    private int cursorX;
    private int cursorY;

    public static FarmScreen getInstance() {
        if (instance == null) {
            instance = new FarmScreen();
        }
        return instance;
    }

    private FarmScreen() {
        super(true);
        name = "FARM_SCREEN";
    }

    /**
     * Builds the item strip, 40 px high along the bottom.
     */
    public final void buildBarImage() {
        actionMenu = new ListScreen(null, null, null);
        actionMenu.setBounds(Theme.iconMargin, app.core.Screen.height - 80, app.core.Screen.width - (Theme.iconMargin << 1), 40);
    }

    /**
     * Puts the strip back on the board.
     */
    public final void refreshMenu() {
        removeItem(actionMenu);
        addItem(actionMenu);
    }

    /**
     * Takes the strip and the picked item off the board.
     */
    public final void closeAndRefresh() {
        removeItem(actionMenu);
        playerFarm = null;
    }

    public final void setCursorPosition(int x, int y) {
        cursorX = x;
        cursorY = y;
    }

    /**
     * The picked item follows the cursor from now on.
     */
    public final void slideOutLeft() {
        currentState = 1;
    }

    public final void paintBackground() {
        super.paintBackground();
        if (currentState == 1 && playerFarm != null && playerFarm.icon != null) {
            app.core.Screen.canvas.drawImage(playerFarm.icon, cursorX, cursorY, 0);
        }
    }
}
