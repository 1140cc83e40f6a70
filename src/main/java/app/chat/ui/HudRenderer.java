/*
 * Draws the heads-up elements on the shared canvas: a status line with progress bars and counters,
 * framed and cut-corner boxes, a pointed tooltip, a tiled panel and a two-frame spinner.
 * drawStatus picks one of two layouts depending on whether a battle is active, and reads the coin
 * total either directly or from a counting animation. startAnimation arms that animation, and each
 * later drawStatus call both shows the current count and advances it by one step, so the count
 * moves only as fast as the status line is redrawn. The box helpers build on drawOutline, which
 * draws in whatever colour the caller last set.
 */
package app.chat.ui;

import app.core.Screen;
import app.farm.ThumbItem;
import app.farm.world.Assets;
import app.farm.world.Utils;
import app.game.sprite.PlayerSprite;
import app.ui.Config;
import game.battle.BattleScreen;
import javax.microedition.lcdui.Graphics;

public final class HudRenderer {
    /**
     * Counter state shared by every status draw: displayedValue is the value currently shown,
     * targetValue is where the count ends, step is the signed amount added per draw, and animating
     * decides whether drawStatus shows displayedValue instead of the stored total.
     */
    private static long displayedValue;
    private static long targetValue;
    private static long step;
    private static boolean animating = false;
    /**
     * Spinner frame (0 or 1) and the time of its last flip; both are static, so all spinners flip
     * together.
     */
    private static int frameIndex;
    private static long lastFrameTime;

    /**
     * The battle layout shows the local player's two bars with value/max text, the name with an
     * optional badge, and the room coin total at top right. Otherwise thumbItem's label, rank and
     * percentage line is shown, with bar, coins and gems only when the item is the profile's
     * current one; showBar affects only this layout.
     */
    public static void drawStatus(ThumbItem thumbItem, boolean showBar) {
        int n;
        long l;
        if (BattleScreen.active) {
            // Bars are 70 px wide on screens wider than 180 px and 35 px otherwise; the value text
            // starts 5 px past the bar's end.
            n = Screen.width > 180 ? 70 : 35;
            HudRenderer.drawProgressBar(16744192, 3, 3, n, 6, PlayerSprite.localPlayer.barValue, PlayerSprite.localPlayer.barMax);
            HudRenderer.drawProgressBar(3398399, 3, 13, n, 6, PlayerSprite.localPlayer.stamina, PlayerSprite.localPlayer.staminaMax);
            Assets.TextDrawer.drawText(Screen.canvas, PlayerSprite.localPlayer.barValue + "/" + PlayerSprite.localPlayer.barMax, 3 + n + 5, -1, 0);
            Assets.TextDrawer.drawText(Screen.canvas, PlayerSprite.localPlayer.stamina + "/" + PlayerSprite.localPlayer.staminaMax, 3 + n + 5, 11, 0);
            Assets.TextDrawer.drawText(Screen.canvas, PlayerSprite.localPlayer.name, 3, 21, 0);
            if (PlayerSprite.localPlayer != null && PlayerSprite.localPlayer.showBadge && !BattleScreen.menuOpen) {
                Screen.canvas.drawImage(PlayerSprite.statusIcon, 3 + Assets.TextDrawer.textWidth(PlayerSprite.localPlayer.name) + 2, 21, 0);
            }
            // The value drawn is the one from before this call's step, so the last step's value is
            // never shown; after that step ends the animation, the next draw shows the stored
            // total.
            if (HudRenderer.animating) {
                l = displayedValue;
                HudRenderer.stepAnimation();
            } else {
                l = Config.profile.roomCoins;
            }
            // A negative total hides both the counter and its icon.
            if (l >= 0L) {
                String string = Utils.formatDotted(l);
                int n4 = Assets.TextDrawer.textWidth(string);
                // Anchor 17 is HCENTER|TOP, so the icon's centre sits 10 px left of the text,
                // which starts the text width plus 3 px in from the right edge.
                Screen.canvas.drawImage(Assets.images.timeIcon, Screen.width - n4 - 13, 4, 17);
                Assets.TextDrawer.drawText(Screen.canvas, string, Screen.width - n4 - 3, 4);
            }
            return;
        }
        // True when the item is not the profile's current one, in which case only its text line is
        // drawn.
        boolean otherItem = thumbItem.index != Config.profile.currentIndex;
        // position is in hundredths of a percent: 1205 gives " : 12.05%", 1250 gives " : 12.50%",
        // 1200 gives " : 12%", and zero or negative gives no suffix.
        int n5 = thumbItem.position % 100;
        String string = thumbItem.position > 0 ? " : " + String.valueOf(thumbItem.position / 100) + (n5 > 0 ? "." + (n5 < 10 ? "0" : "") + String.valueOf(n5) : "") + "%" : "";
        String string2 = " Lv." + thumbItem.rank + string;
        // On narrow screens the label prefix is dropped only for the current item.
        if (Screen.width > 180 || otherItem) {
            string2 = thumbItem.label + string2;
        }
        Assets.TextDrawer.drawText(Screen.canvas, string2, 3, 1, 0);
        if (!otherItem) {
            if (showBar) {
                HudRenderer.drawProgressBar(3398399, 3, 17, 70, 6, thumbItem.count, thumbItem.quantity);
            }
            if (HudRenderer.animating) {
                l = displayedValue;
                HudRenderer.stepAnimation();
            } else {
                l = thumbItem.shownCoins;
            }
            if (l >= 0L) {
                String string3 = Utils.formatDotted(l);
                n = Assets.TextDrawer.textWidth(string3);
                Screen.canvas.drawImage(Assets.images.timeIcon, Screen.width - n - 13, 1, 17);
                Assets.TextDrawer.drawText(Screen.canvas, string3, Screen.width - n - 3, 1);
            }
            if (thumbItem.gems >= 0L) {
                String string4 = Utils.formatDotted(thumbItem.gems);
                n = Assets.TextDrawer.textWidth(string4);
                // blinkIcon is a strip of 14 px frames; (frameCounter % 10) >> 1 picks frames 0 to
                // 4, each held for two counter values.
                Screen.canvas.drawRegion(Assets.images.blinkIcon, 14 * (Screen.frameCounter % 10 >> 1), 0, 14, 14, 0, Screen.width - n - 13, 18, 17);
                Assets.TextDrawer.drawText(Screen.canvas, string4, Screen.width - n - 3, 18);
            }
        }
    }

    /**
     * Draws a white interior, a border and a fill proportional to value/max; value 30, max 100,
     * width 70 gives a 21 px fill. max must be nonzero because integer division by zero throws,
     * and a value above max makes the fill longer than width.
     */
    public static void drawProgressBar(int color, int x, int y, int width, int height, int value, int max) {
        int fill = value * width / max;
        Screen.canvas.setColor(0xFFFFFF);
        Screen.canvas.fillRect(x + 1, y + 1, width + 2, height - 1);
        Screen.canvas.setColor(0xC364A);
        Screen.canvas.drawRect(x, y, width + 3, height);
        Screen.canvas.setColor(color);
        Screen.canvas.fillRect(x + 2, y + 2, fill, height - 2);
    }

    /**
     * Framed panel at (n, n2) of size n3 by n4: a white interior inset 2 px, a white cut-corner
     * outline inset 1 px and a dark brown one at the edge.
     */
    public static void drawFrame(int n, int n2, int n3, int n4, Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(n + 2, n2 + 2, n3 - 4, n4 - 4);
        graphics.setColor(0xFFFFFF);
        HudRenderer.drawOutline(n + 1, n2 + 1, n3 - 2, n4 - 2, graphics);
        graphics.setColor(0x4A1E09);
        HudRenderer.drawOutline(n, n2, n3, n4, graphics);
    }

    /**
     * Fills the box in blue, then adds a grey outline 1 px in and a white one reaching 2 px above
     * and below the box.
     */
    public static void drawSelectionBox(int x, int y, int width, int height) {
        Screen.canvas.setColor(0xFF);
        HudRenderer.drawBox(x, y, width, height, Screen.canvas);
        Screen.canvas.setColor(0xC3C3C3);
        HudRenderer.drawOutline(x + 1, y - 1, width - 2, height + 2, Screen.canvas);
        Screen.canvas.setColor(0xFFFFFF);
        HudRenderer.drawOutline(x, y - 2, width, height + 4, Screen.canvas);
    }

    /**
     * Fills inset 1 px and outlines in the graphics' current colour, so the caller must set the
     * colour first.
     */
    public static void drawBox(int n, int n2, int n3, int n4, Graphics graphics) {
        graphics.fillRect(n + 1, n2 + 1, n3 - 2, n4 - 2);
        HudRenderer.drawOutline(n, n2, n3, n4, graphics);
    }

    // rectangle outline with cut corners
    public static void drawOutline(int n, int n2, int n3, int n4, Graphics graphics) {
        // Drawing is relative to (n, n2) through translate, undone at the end so the caller's
        // origin is unchanged; each corner becomes one diagonal pixel set one step in.
        graphics.translate(n, n2);
        graphics.fillRect(1, 1, 1, 1);
        graphics.fillRect(2, 0, n3 - 4, 1);
        graphics.fillRect(n3 - 2, 1, 1, 1);
        graphics.fillRect(0, 2, 1, n4 - 4);
        graphics.fillRect(n3 - 1, 2, 1, n4 - 4);
        graphics.fillRect(1, n4 - 2, 1, 1);
        graphics.fillRect(n3 - 2, n4 - 2, 1, 1);
        graphics.fillRect(2, n4 - 1, n3 - 4, 1);
        graphics.translate(-n, -n2);
    }

    /**
     * Box of size n3 x n4 whose 10-px pointer tip sits at (n, n2). It is kept inside the screen's
     * left and right edges and below its top.
     */
    public static void drawTooltip(Graphics graphics, int n, int n2, int n3, int n4) {
        // Centres the box on the tip and places it 10 px above; n = 5 with n3 = 40 gives n5 = -15,
        // clamped to 0, while the pointer stays at x = 5.
        int n5 = n - (n3 >> 1);
        int n6 = n2 - 10 - n4;
        if (n5 < 0) {
            n5 = 0;
        }
        if (n5 > Screen.width - n3) {
            n5 = Screen.width - n3;
        }
        if (n6 < 0) {
            n6 = 0;
        }
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(n5, n6, n3, n4);
        // Pointer is an 8 px wide triangle whose base meets the box's bottom edge at n2 - 10.
        graphics.fillTriangle(n - 4, n2 - 10, n + 4, n2 - 10, n, n2);
        graphics.setColor(0);
        graphics.drawRect(n5 - 1, n6 - 1, n3 + 1, n4 + 1);
        graphics.drawLine(n - 4 - 1, n2 - 10, n, n2 + 1);
        graphics.drawLine(n + 4 + 1, n2 - 10, n, n2 + 1);
        // Redrawing the triangle's base in white opens the border between box and pointer.
        graphics.setColor(0xFFFFFF);
        graphics.drawLine(n - 4, n2 - 10, n + 4, n2 - 10);
    }

    /**
     * Counts toward roomCoins over about 50 draws. With l = 1000 it starts 1000 below and steps by
     * 20. A negative l counts down.
     */
    public static void startAnimation(long l) {
        // Magnitudes below 50 give a step of 0, so l = 49 leaves animating false and the total
        // shows at once.
        displayedValue = Config.profile.roomCoins - l;
        targetValue = Config.profile.roomCoins;
        step = l / 50L;
        animating = step != 0L;
    }

    // advances the displayed value by one step until it reaches the target
    private static void stepAnimation() {
        // A rising count stops once less than one step remains: starting at R - 1000 with step 20
        // it reaches R on the 50th call, where the gap 0 is below 20; with l = 1010 it stops at R
        // - 10. A falling count mirrors this with a negative step.
        HudRenderer.displayedValue += step;
        if (HudRenderer.step > 0L) {
            if (HudRenderer.targetValue - HudRenderer.displayedValue < HudRenderer.step) {
                HudRenderer.targetValue = HudRenderer.displayedValue;
                animating = false;
            }
        } else if (HudRenderer.targetValue - HudRenderer.displayedValue > HudRenderer.step) {
            HudRenderer.targetValue = HudRenderer.displayedValue;
            animating = false;
        }
    }

    /**
     * Draws a box n3 - 4 by n4 - 4, then repeats tileImage along the top edge; n3 / tileWidth + 1
     * tiles cover at least n3, so 100 px with 30 px tiles takes 4 tiles, 120 px.
     */
    public static void drawTiledBackground(int n, int n2, int n3, int n4, Graphics graphics) {
        Screen.canvas.setColor(0xDCD9D8);
        HudRenderer.drawBox(n, n2, n3 - 4, n4 - 4, graphics);
        int n5 = Assets.images.tileImage.getWidth();
        int n6 = n3 / n5 + 1;
        for (int i = 0; i < n6; ++i) {
            Screen.canvas.drawImage(Assets.images.tileImage, n + n5 * i, n2, 0);
        }
    }

    public static void drawSpinner(Graphics graphics, int n, int n2) {
        // The flip is checked after drawing, so a new frame appears on the next call once more
        // than 200 ms have passed since the last flip.
        graphics.drawRegion(Assets.images.spinnerIcon, frameIndex * 14, 0, 14, 14, 0, n, n2, 0);
        long l = System.currentTimeMillis();
        if (l - lastFrameTime > 200L) {
            frameIndex = (frameIndex + 1) % 2;
            lastFrameTime = l;
        }
    }
}
