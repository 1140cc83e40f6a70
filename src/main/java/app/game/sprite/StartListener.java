/*
 * On any event, puts the start and reset commands on sprites 0 and 3, disables sprites 1 and 2,
 * applies the small layout and activates the menu.
 */
package app.game.sprite;

import app.contract.Listener;
import app.farm.world.WorldScene;

final class StartListener implements Listener {
    private ScreenController owner;

    StartListener(ScreenController c) { owner = c; }

    public final void handle(Object event) {
        ScreenController.sprites[0].setItem(ScreenController.startCommand);
        ScreenController.sprites[3].setItem(ScreenController.resetCommand);
        ScreenController.sprites[1].enabled = false;
        ScreenController.sprites[2].enabled = false;
        // In scene 32, setItem also enables sprite 1 again, showing the home command.
        if (WorldScene.sceneId == (byte)32) ScreenController.sprites[1].setItem(ScreenController.homeCommand);
        Sprite.applyLayout(ScreenController.sprites, 2);
        ScreenController.setMenuActive(true);
    }
}
