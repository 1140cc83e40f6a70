/*
 * On any event, puts the reset and home commands on sprites 3 and 2, disables sprites 0 and 1,
 * applies the small layout and activates the menu.
 */
package app.game.sprite;

import app.contract.Listener;

final class ResetListener implements Listener {
    private ScreenController owner;

    ResetListener(ScreenController c) { owner = c; }

    public final void handle(Object event) {
        ScreenController.sprites[3].setItem(ScreenController.resetCommand);
        ScreenController.sprites[2].setItem(ScreenController.homeCommand);
        ScreenController.sprites[0].enabled = false;
        ScreenController.sprites[1].enabled = false;
        Sprite.applyLayout(ScreenController.sprites, 2);
        ScreenController.setMenuActive(true);
    }
}
