/*
 * Draws and steers an aiming arc from a player sprite toward a point or a world object. In mode 1
 * the arrow keys move the arc end through updateAim, which also makes the player or item under
 * that end the target, while render draws a crawling dotted arc. focusItem instead aims straight
 * at an object found by id. open switches to mode 2, where render slides a cursor image along the
 * arc and update floats the label over the target, then ends the effect after 15 seconds. select
 * sends the target's id with the arc end.
 */
package game.battle;

import app.farm.world.WorldScene;
import app.game.sprite.PlayerSprite;
import app.game.sprite.TileHighlight;
import app.game.sprite.ScreenController;
import app.shop.item.ShopItem;
import app.farm.GameCommands;
import app.farm.world.Utils;
import app.effect.FloatingLabel;
import javax.microedition.lcdui.Image;
import app.ui.render.ResourceImages;
import app.ui2.Dialog;
import app.ui2.Screen;

public final class EffectList {
    private PlayerSprite screen;
    private TileHighlight target;
    private Trajectory aimArc;
    /**
     * Mode 1 is free aiming with the dotted arc and the only mode in which updateAim acts; open
     * sets 2 and close sets it back to 1.
     */
    private int mode = 1;
    private int timer;
    /**
     * Draw mode 1 uses slot 0 alone; draw mode 2 fills all four, slots 0 to 2 as a moving sequence
     * and slot 3 as the frame shown at the arc end.
     */
    private Image[] cursorImages = new Image[4];
    private String label;
    private long openTime;
    private int drawMode = 1;
    /**
     * Draw mode of the previous open, compared in open so the mode 2 images are reloaded after a
     * mode 1 open has overwritten slot 0.
     */
    private int lastMode = 1;
    /**
     * Static, so the id of the last target sent by select outlives this instance.
     */
    public static int lastId;

    public EffectList(PlayerSprite screen) {
        this.screen = screen;
        // The start is 10 px ahead of the sprite in its facing direction and 25 px above its
        // origin; the end is 70 px ahead and 15 px lower. startY is not reassigned in this class,
        // so the 25 px launch height holds for every later arc.
        this.aimArc = new Trajectory(screen.originX + 10 * screen.facing, screen.originY - 25, 0, 0, screen.originX + 70 * screen.facing, screen.originY - 10);
        this.timer = 0;
    }

    public final void render() {
        int i;
        int step;
        if (this.mode == 1) {
            app.core.Screen.canvas.setColor(16777215);
            for (step = 0; step < 10; step++) {
                // Ten dots are sampled 8 apart and shifted by (timer>>1)%8, so they crawl along
                // the arc and the pattern repeats every 16 ticks; timer 6 gives offset 3 and
                // parameters 3, 11, ..., 75.
                int[] dot = this.aimArc.sampleCurveFine(((this.timer >> 1) % 8) + (step << 3));
                i = dot[1];
                app.core.Screen.canvas.fillRect(dot[0] - 1, i - 1, 2, 2);
            }
            // A 3x3 marker at the arc end shows the aim point even when no dot falls on it.
            app.core.Screen.canvas.fillRect(this.aimArc.endX - 1, this.aimArc.endY - 1, 3, 3);
            return;
        }
        // step goes up by 3 each tick modulo 50; below 40 the cursor rides the curve, otherwise it
        // sits at the end. It first reaches the end at timer 14 (42), the same tick update shows
        // the label.
        step = (this.timer * 3) % 50;
        if (step < 40) {
            // The frame index rises every 10 steps; the clamp stops it at 2 because slot 3 is the
            // end frame, so step 33 gives 3, drawn as 2.
            i = step / 10;
            int[] sampled = this.aimArc.sampleCurve(step);
            if (this.drawMode == 1) {
                // Anchor 3 is HCENTER|VCENTER, centring the image on the sampled point.
                app.core.Screen.canvas.drawImage(this.cursorImages[0], sampled[0], sampled[1], 3);
                return;
            } else {
                app.core.Screen.canvas.drawImage(this.cursorImages[Utils.clamp(i, 0, 2)], sampled[0], sampled[1], 3);
                return;
            }
        }
        if (this.drawMode == 1) {
            app.core.Screen.canvas.drawImage(this.cursorImages[0], this.aimArc.endX, this.aimArc.endY, 3);
        } else {
            app.core.Screen.canvas.drawImage(this.cursorImages[3], this.aimArc.endX, this.aimArc.endY, 3);
        }
    }

    public final void open(int newDrawMode, String text) {
        this.drawMode = newDrawMode;
        // The resource path must be set before the getImage calls below, since they read from it.
        ResourceImages.setResourcePath("/profile.dat");
        if (newDrawMode == 2) {
            // Loading is skipped when the slots already hold this mode's set.
            if (this.cursorImages[0] == null || newDrawMode != this.lastMode) {
                this.cursorImages[0] = ResourceImages.getImage(3);
                this.cursorImages[1] = ResourceImages.getImage(4);
                this.cursorImages[2] = ResourceImages.getImage(5);
                this.cursorImages[3] = ResourceImages.getImage(6);
            }
        } else {
            // A single cursor is picked by slope: if the end lies above or below launch height by
            // more than a quarter of the horizontal distance, the upward or downward image is
            // used, else the flat one. For distance 80, dy 30 exceeds 20 and gives image 2; dy -10
            // gives image 0.
            int distance = Utils.abs(this.aimArc.endX - this.screen.originX);
            int dy;
            if ((dy = this.aimArc.endY - (this.screen.originY - 25)) > 0) {
                if (dy > distance >> 2) {
                    this.cursorImages[0] = ResourceImages.getImage(2);
                } else {
                    this.cursorImages[0] = ResourceImages.getImage(0);
                }
            } else if (-dy > distance >> 2) {
                this.cursorImages[0] = ResourceImages.getImage(1);
            } else {
                this.cursorImages[0] = ResourceImages.getImage(0);
            }

            // Images are mirrored when the end lies left of the sprite.
            if (this.aimArc.endX < this.screen.originX) {
                this.cursorImages[0] = Utils.mirrorImage(this.cursorImages[0]);
            }
        }

        this.lastMode = newDrawMode;
        this.label = text;
        this.mode = 2;
        this.timer = 0;
        // Wall-clock start for the 15-second timeout checked in update.
        this.openTime = System.currentTimeMillis();
    }

    public final void focusItem(int itemId, int drawMode, String msg) {
        // The scan runs from the end of the shared list; catching ArrayIndexOutOfBoundsException
        // lets an index that is no longer valid be skipped instead of ending the scan.
        for (int i = WorldScene.objects.size(); --i >= 0; ) {
            try {
                TileHighlight t = (TileHighlight) WorldScene.objects.elementAt(i);
                // Kind 2 is matched as a ShopItem by itemId and kind 1 as a PlayerSprite by
                // playerId; the first match from the end wins.
                if ((t.kind == 2 && ((ShopItem) t).itemId == itemId)
                        || (t.kind == 1 && ((PlayerSprite) t).playerId == itemId)) {
                    target = t;
                    aimArc.endX = target.originX;
                    aimArc.endY = target.anchorY;

                    // Facing is set before startX is rebuilt, because startX depends on it.
                    screen.setFacing(aimArc.endX);
                    aimArc.startX = screen.originX + 10 * screen.facing;
                    aimArc.controlX = (aimArc.startX + aimArc.endX) >> 1;
                    // The control point is the midpoint raised by about 27 px so the arc bows
                    // upward; startY 100 and endY 120 give (100+120-55)>>1 = 82.
                    aimArc.controlY = (aimArc.startY + aimArc.endY - 55) >> 1;

                    // The sprite stays suspended while aimed; for a non-local sprite update lifts
                    // this on timeout.
                    screen.setSuspended(true);
                    open(drawMode, msg);
                    return;
                }
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }
        }

        // With no match the effect detaches itself from the sprite.
        screen.effects = null;
    }

    public final void updateAim() {
        if (mode == 1) {
            if (ScreenController.pressed[ScreenController.UP]) {
                // endY is kept between 245 px above and 205 px below the sprite origin, and endX
                // within 240 px either side, moving 4 px per tick.
                if (aimArc.endY > screen.originY - 220 - 25) {
                    aimArc.endY -= 4;
                }
            }

            if (ScreenController.pressed[ScreenController.DOWN]) {
                if (aimArc.endY < screen.originY + 230 - 25) {
                    aimArc.endY += 4;
                }
            }

            if (ScreenController.pressed[ScreenController.LEFT]) {
                if (aimArc.endX > screen.originX - 240) {
                    aimArc.endX -= 4;
                }

                // Moving left to within 40 px of the start while facing right flips the sprite
                // left and rebuilds the arc 10 px left of the origin with its end 40 px beyond;
                // the RIGHT branch mirrors this, so the end never folds back behind the start.
                if (screen.facing == 1) {
                    if (aimArc.endX < aimArc.startX + 40) {
                        screen.facing = -1;
                        aimArc.startX = screen.originX - 10;
                        aimArc.endX = aimArc.startX - 40;
                    }
                }
            }

            if (ScreenController.pressed[ScreenController.RIGHT]) {
                if (aimArc.endX < screen.originX + 240) {
                    aimArc.endX += 4;
                }

                if (screen.facing == -1) {
                    if (aimArc.endX > aimArc.startX - 40) {
                        screen.facing = 1;
                        aimArc.startX = screen.originX + 10;
                        aimArc.endX = aimArc.startX + 40;
                    }
                }
            }

            // The control point is rebuilt after each key step so the curve follows the moved end.
            aimArc.controlX = (aimArc.startX + aimArc.endX) >> 1;
            aimArc.controlY = (aimArc.startY + aimArc.endY - 55) >> 1;

            if (mode == 1) {
                // The first player or item from the list end whose area contains the arc end
                // becomes the target and is published as selected tile and controller focus; with
                // no hit all three are cleared so no stale selection remains.
                for (int i = WorldScene.objects.size(); --i >= 0; ) {
                    try {
                        TileHighlight t = (TileHighlight) WorldScene.objects.elementAt(i);
                        if ((t.kind == 2 || t.kind == 1) && t.containsPoint(aimArc.endX, aimArc.endY)) {
                            target = t;
                            WorldScene.selectedTile = target;
                            ScreenController.focusTarget = target;
                            return;
                        }
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                    }
                }

                target = null;
                WorldScene.selectedTile = null;
                ScreenController.focusTarget = null;
            }
        }
    }

    public final void update() {
        timer++;
        if (mode == 2) {
            // The label is added once, at tick 14 when the cursor first reaches the arc end; an
            // empty label adds nothing.
            if (timer == 14 && label != null) {
                if (label.length() > 0) {
                    FloatingLabel box = new FloatingLabel(target, label, null, null);
                    box.invalidate();
                    Screen.tasks.addElement(box);
                }
            }

            long elapsed = System.currentTimeMillis() - openTime;
            // After 15 seconds a local sprite returns to aiming and the controller state is reset;
            // a remote sprite is released and the effect detached.
            if (elapsed > 15000L) {
                if (screen.isLocal) {
                    close();
                    ScreenController.resetState();
                } else {
                    screen.setSuspended(false);
                    screen.effects = null;
                }
            }
        }
    }

    public final void close() {
        mode = 1;
        target = null;
    }

    public final void select() {
        // Nothing is sent without a target; both branches record the id in lastId and send it with
        // the arc end.
        if (target != null) {
            Dialog.showDefaultMessage();
            if (target.kind == 1) {
                int avatarId = ((PlayerSprite) target).playerId;
                lastId = avatarId;
                GameCommands.sendAction(avatarId, aimArc.endX, aimArc.endY);
            } else {
                ShopItem itemRef = (ShopItem) target;
                int id = itemRef.itemId;
                lastId = id;
                GameCommands.sendAction(id, aimArc.endX, aimArc.endY);
            }
        }
    }

}
