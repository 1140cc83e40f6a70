/*
 * Keeps a map avatar glued to a `PlayerSprite` target, walks it around with the arrow keys and
 * leaves a trail of effects behind it. `steer` moves the target through `tryMove`, which refuses
 * any step whose probe point falls inside another `WorldScene` object. `render` then derives this
 * sprite's origin from the target's origin. `update` compares that origin with the one saved on
 * the previous call to decide whether a trail effect is due.
 */
package app.map;

import app.core.Screen;
import app.farm.world.Utils;
import app.farm.world.WorldScene;
import app.game.sprite.ScreenController;
import app.game.sprite.PlayerSprite;
import app.game.sprite.TileHighlight;
import javax.microedition.lcdui.Image;

public final class AvatarSprite extends TileHighlight {

    public PlayerSprite target;

    private int lastX;

    private int lastY;

    public AvatarSprite(Image image) {
        super((byte) 3, 160, 160, -60, -50, 120, 60, image);
    }

    public final void render() {
        // When the target has no `effects`, its facing is forced each frame: 1 without
        // `sessionInfo`, -1 with it.
        this.target.moving = false;
        if (this.target.effects == null) {
            PlayerSprite playerSprite = this.target;
            playerSprite.facing = playerSprite.sessionInfo == null ? 1 : -1;
        }
        // The origin is re-derived from the target on every render, so whatever `tryMove` stored
        // here is replaced by target plus 15 on each axis.
        this.originX = this.target.originX + 15;
        this.originY = this.target.originY + 15;
        // In the MIDP `Graphics` convention, anchor 33 is HCENTER (1) plus BOTTOM (32).
        Screen.canvas.drawImage(this.image, this.originX + 18, this.originY, 33);
        this.target.render();
        if (this.target.sessionInfo != null) {
            this.target.sessionInfo.layout();
        }
    }

    public final void update() {
        this.anchorY = this.originY - 4;
        this.target.update(false);
        if (this.target.sessionInfo != null) {
            this.target.sessionInfo.refresh();
        }
        // Khi đang di chuyển, cứ 6 khung hình thả một hiệu ứng phía sau nhân vật
        if ((this.lastX != this.originX || this.lastY != this.originY) && Screen.frameCounter % 6 == 0) {
            int i;
            // The effect goes on the side the avatar came from: if `originX` goes from 196 to 200,
            // `i` is -1 and the effect lands at x 169. Leftward or purely vertical moves put it 31
            // px to the right.
            if (this.originX > this.lastX) {
                i = -1;
            } else {
                i = 1;
            }
            MapScreen.addEffect((short) (this.originX + (i * 31)), (short) (this.originY - 7));
        }
        // Saved after the check, so the next `update` compares against this frame's position.
        this.lastX = this.originX;
        this.lastY = this.originY;
    }

    // Dời nhân vật theo (deltaX, deltaY) nếu điểm đích không bị vật khác chặn
    private boolean tryMove(int deltaX, int deltaY) {
        // The probe point is clamped to x 55..890 and y 140..384. Because the position is derived
        // back from it, `originX` stays within 30..865 and `originY` within 125..369.
        int x = Utils.clamp(this.target.originX + 25 + deltaX, 55, 890);
        int y = Utils.clamp(this.target.originY + 15 + deltaY, 140, 384);
        // Scans the objects from last to first, skipping this sprite and any other `AvatarSprite`.
        // The first remaining object that contains the probe point blocks the move; an empty list
        // commits at once.
        int count = WorldScene.objects.size();
        TileHighlight obj;
        do {
            count--;
            if (count < 0) {
                this.originX = x;
                this.originY = y;
                // The target is placed 25 px left of and 15 px above the probe point.
                this.target.originX = this.originX - 25;
                this.target.originY = this.originY - 15;
                return true;
            }
            obj = (TileHighlight) WorldScene.objects.elementAt(count);
        } while (obj == this || obj instanceof AvatarSprite || !obj.containsPoint(x, y));
        return false;
    }

    /**
     * Steering happens only while the target has no `sessionInfo`. Each pressed key first tries a
     * straight 4 px step, then two sideways slides: UP tries (0,-4), then (-4,-2), then (4,-2).
     * Keys are checked independently, so pressing UP and LEFT can apply two steps in one call.
     */
    public final void steer() {
        if (this.target.sessionInfo == null) {
            if (ScreenController.pressed[ScreenController.UP] && !tryMove(0, -4) && !tryMove(-4, -2)) {
                tryMove(4, -2);
            }
            if (ScreenController.pressed[ScreenController.DOWN] && !tryMove(0, 4) && !tryMove(-4, 2)) {
                tryMove(4, 2);
            }
            if (ScreenController.pressed[ScreenController.LEFT] && !tryMove(-4, 0) && !tryMove(-4, -2)) {
                tryMove(-4, 2);
            }
            if (ScreenController.pressed[ScreenController.RIGHT] && !tryMove(4, 0) && !tryMove(4, -2)) {
                tryMove(4, 2);
            }
        }
    }
}
