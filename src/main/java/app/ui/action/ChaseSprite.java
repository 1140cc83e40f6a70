/*
 * Player-driven tile: moveByKeys turns the arrow keys into 4-pixel steps through tryMoveTo, which
 * writes the avatar position. draw and update then follow that position and animate the avatar and
 * its effect. Collision uses the shared Formatter.tiles list, where other ChaseSprite tiles never
 * block.
 */
package app.ui.action;

import app.event.core.Formatter;
import app.event.core.MathUtil;
import app.game.avatar.Avatar;
import app.game.avatar.IsoTile;
import app.game.avatar.KeyState;
import game.platform.IImage;
import vn.me.core.BaseCanvas;

/**
 * Tile that carries an avatar and moves it with the arrow keys, blocked by other tiles.
 */
public final class ChaseSprite extends IsoTile {
   private int lastX;
   private int lastY;
   public Avatar state;

   public ChaseSprite(IImage itemImage) {
      super((byte)3, 160, 160, -60, -50, 120, 60, itemImage);
   }

   public final void draw() {
      // With no behavior set, facing is 1 normally and -1 while an effect runs; the origin is
      // derived again from the avatar position on each frame.
      state.paused = false;
      if (state.behavior == null) {
         state.facing = state.effect == null ? 1 : -1;
      }

      originX = state.posX + 15;
      originY = state.posY + 15;
      BaseCanvas.graphics.drawImage(image, originX + 18, originY, 33);
      state.draw();
      if (state.effect != null) {
         state.effect.draw();
      }
   }

   public final void update() {
      centerY = originY - 4;
      state.updateState(false);
      if (state.effect != null) {
         state.effect.update();
      }

      // Spawn dust trail while moving.
      if ((lastX != originX || lastY != originY) && BaseCanvas.frameCount % 6 == 0) {
         int[] trailOffsets = new int[]{-31, 31};
         // A rightward move puts the dust 31 px to the left (x-31); any other move, including a
         // purely vertical one, puts it at x+31.
         GameContext.spawnDust((short)(originX + trailOffsets[originX > lastX ? 0 : 1]),
               (short)(originY - 7));
      }

      // Storing the origin lets the next update tell whether the sprite moved.
      lastX = originX;
      lastY = originY;
   }

   private boolean tryMoveTo(int dx, int dy) {
      // The candidate point is the avatar position offset by (25,15) plus the step, clamped to x
      // 55..890 and y 140..384. For example, posX 870 with dx 4 gives 899, which is clamped to
      // 890, so posX becomes 865.
      int nx = MathUtil.clamp(state.posX + 25 + dx, 55, 890);
      int ny = MathUtil.clamp(state.posY + 15 + dy, 140, 384);
      int i = Formatter.tiles.size();

      boolean blocked;
      while (true) {
         if (--i >= 0) {
            IsoTile other = (IsoTile)Formatter.tiles.elementAt(i);
            // A move is blocked only by a tile that is not this one, not a ChaseSprite, and
            // contains the point.
            if (other == this || other instanceof ChaseSprite || !other.contains(nx, ny)) {
               continue;
            }

            blocked = true;
            break;
         }

         blocked = false;
         break;
      }

      if (!blocked) {
         originX = nx;
         originY = ny;
         state.posX = originX - 25;
         state.posY = originY - 15;
         return true;
      }

      return false;
   }

   public final void moveByKeys() {
      // No movement happens while an effect is active.
      if (state.effect != null) {
         return;
      }

      // Each key first tries a straight 4-pixel step, then two diagonal slides. The keys are
      // checked one after another, so holding up and right moves twice in one call.
      if (KeyState.pressed[KeyState.UP]) {
         if (!tryMoveTo(0, -4)) {
            if (!tryMoveTo(-4, -2)) {
               tryMoveTo(4, -2);
            }
         }
      }

      if (KeyState.pressed[KeyState.DOWN]) {
         if (!tryMoveTo(0, 4)) {
            if (!tryMoveTo(-4, 2)) {
               tryMoveTo(4, 2);
            }
         }
      }

      if (KeyState.pressed[KeyState.LEFT]) {
         if (!tryMoveTo(-4, 0)) {
            if (!tryMoveTo(-4, -2)) {
               tryMoveTo(-4, 2);
            }
         }
      }

      if (KeyState.pressed[KeyState.RIGHT]) {
         if (!tryMoveTo(4, 0)) {
            if (!tryMoveTo(4, -2)) {
               tryMoveTo(4, 2);
            }
         }
      }
   }
}
