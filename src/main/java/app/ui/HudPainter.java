/*
 * Draws heads-up elements on the shared BaseCanvas graphics or on a passed IGraphics. These are a
 * status bar with value bars and right-aligned counters, framed boxes and panels, a speech bubble,
 * a tiled bar and a two-frame icon. The boxes, panels and bars share drawBoxBorder as their
 * outline routine. drawStatusBar picks its layout from BattleController.active and calls
 * drawExpBar for each bar. The static timer fields are shared state: startTimer sets them, and
 * while animating each drawStatusBar pass shows timeOffset and then calls advanceTimer, so the
 * count moves one step per painted frame.
 */
package app.ui;

import app.game.avatar.Avatar;
import app.battle.BattleController;
import app.board.RemoteImage;
import app.ui.popup.GameState;
import app.event.core.EventHandler;
import app.event.core.MathUtil;
import game.platform.IGraphics;
import vn.me.core.BaseCanvas;

public final class HudPainter
{
    /**
     * Value shown while animating; startTimer sets it to the target minus the amount to count, and
     * advanceTimer adds one step per call.
     */
    private static long timeOffset;
    /**
     * Target the count stops at; advanceTimer sets it to the last offset reached when it stops.
     */
    private static long lastSyncTime;
    /**
     * Step per advance, the amount divided by 50; integer division makes it zero, so there is no
     * animation, for amounts from -49 to 49.
     */
    private static long frameInterval;
    private static boolean animating = false;
    /**
     * Current frame (0 or 1) of drawAnimatedIcon and the wall-clock time of its last switch.
     */
    private static int frameIndex;
    private static long lastFrameTime;
    
    /**
     * In battle, draws energy and stamina bars with their numbers, the local name, an optional
     * badge icon and the game time at the top right. Otherwise draws the side's name, level and
     * score, and for the local player only an optional bar and two right-aligned counters. A
     * counter is skipped when its value is negative.
     */
    public static void drawStatusBar(final RemoteImage side, final boolean showExpBar) {
        if (BattleController.active) {
            int barWidth = 70;
            // Screens 180 pixels wide or less get half-width bars so the numbers drawn after them
            // still fit.
            if (BaseCanvas.screenWidth <= 180) {
                barWidth = 35;
            }
            drawExpBar(16744192, 3, 3, barWidth, 6, Avatar.localAvatar.energy, Avatar.localAvatar.maxEnergy);
            drawExpBar(3398399, 3, 13, barWidth, 6, Avatar.localAvatar.stamina, Avatar.localAvatar.maxStamina);
            EventHandler.font.drawText(BaseCanvas.graphics, Avatar.localAvatar.energy + "/" + Avatar.localAvatar.maxEnergy, barWidth + 3 + 5, -1, 0);
            EventHandler.font.drawText(BaseCanvas.graphics, Avatar.localAvatar.stamina + "/" + Avatar.localAvatar.maxStamina, barWidth + 3 + 5, 11, 0);
            EventHandler.font.drawText(BaseCanvas.graphics, Avatar.localAvatar.displayName, 3, 21, 0);
            if (Avatar.localAvatar != null && Avatar.localAvatar.badgeEnabled && !BattleController.menuOpen) {
                BaseCanvas.graphics.drawImage(Avatar.timerIcon, 3 + EventHandler.font.stringWidth(Avatar.localAvatar.displayName) + 2, 21, 0);
            }
            long localGameTime;
            // While a startTimer count is running the shown value comes from timeOffset, read
            // before advanceTimer steps it, so the first frame shows the starting value.
            if (HudPainter.animating) {
                localGameTime = HudPainter.timeOffset;
                advanceTimer();
            }
            else {
                localGameTime = GameState.serverInfo.gameTime;
            }
            if (localGameTime >= 0L) {
                final String timeStr = MathUtil.formatGrouped(localGameTime);
                final int w = EventHandler.font.stringWidth(timeStr);
                BaseCanvas.graphics.drawImage(EventHandler.images.clockIcon, BaseCanvas.screenWidth - w - 13, 4, 17);
                EventHandler.font.drawText(BaseCanvas.graphics, timeStr, BaseCanvas.screenWidth - w - 3, 4);
            }
        }
        else {
            final boolean otherPlayer = side.id != GameState.serverInfo.playerId;
            // side.width holds the score in hundredths: 1234 gives " : 12.34%", 1205 gives " :
            // 12.05%" through the zero pad, 1200 gives " : 12%", and 0 or less gives no score
            // text.
            final int n = side.width % 100;
            final String scoreStr = (side.width > 0) ? (" : " + String.valueOf(side.width / 100) + ((n > 0) ? ("." + (n < 10 ? "0" : "") + String.valueOf(n)) : "") + "%") : "";
            String text = " Lv." + side.order + scoreStr;
            // The url prefix is dropped only for the local player on narrow screens.
            if (BaseCanvas.screenWidth > 180 || otherPlayer) {
                text = side.url + text;
            }
            EventHandler.font.drawText(BaseCanvas.graphics, text, 3, 1, 0);
            if (!otherPlayer) {
                if (showExpBar) {
                    drawExpBar(3398399, 3, 17, 70, 6, side.height, side.scale);
                }
                long localGameTime2;
                if (HudPainter.animating) {
                    localGameTime2 = HudPainter.timeOffset;
                    advanceTimer();
                }
                else {
                    localGameTime2 = side.startTime;
                }
                if (localGameTime2 >= 0L) {
                    final String timeStr2 = MathUtil.formatGrouped(localGameTime2);
                    final int w2 = EventHandler.font.stringWidth(timeStr2);
                    BaseCanvas.graphics.drawImage(EventHandler.images.clockIcon, BaseCanvas.screenWidth - w2 - 13, 1, 17);
                    EventHandler.font.drawText(BaseCanvas.graphics, timeStr2, BaseCanvas.screenWidth - w2 - 3, 1);
                }
                if (side.endTime >= 0L) {
                    final String timeStr3 = MathUtil.formatGrouped(side.endTime);
                    final int w3 = EventHandler.font.stringWidth(timeStr3);
                    // frameCounter % 10 >> 1 gives 0..4, so the five 14-pixel frames of timerSheet
                    // each show for two counter ticks.
                    BaseCanvas.graphics.drawRegion(EventHandler.images.timerSheet, 14 * (BaseCanvas.frameCounter % 10 >> 1), 0, 14, 14, 0, BaseCanvas.screenWidth - w3 - 13, 18, 17);
                    EventHandler.font.drawText(BaseCanvas.graphics, timeStr3, BaseCanvas.screenWidth - w3 - 3, 18);
                }
            }
        }
    }
    
    /**
     * Fill length is current * width / total in integers, e.g. 30 of 100 on a 70-pixel bar gives
     * 21 pixels. total must be nonzero or the division throws ArithmeticException.
     */
    public static void drawExpBar(final int color, final int x, final int y, final int width, final int height, final int current, final int total) {
        final int expWidth = current * width / total;
        BaseCanvas.graphics.setColor(16777215);
        // The white trough and outline are a few pixels wider than width so that a full bar,
        // starting at x + 2, sits inside the frame.
        BaseCanvas.graphics.fillRect(x + 1, y + 1, width + 2, height - 1);
        BaseCanvas.graphics.setColor(800330);
        BaseCanvas.graphics.drawRect(x, y, width + 3, height);
        BaseCanvas.graphics.setColor(color);
        BaseCanvas.graphics.fillRect(x + 2, y + 2, expWidth, height - 2);
    }
    
    /**
     * Layers a white interior, a white inner border one pixel in, then the outer border in the
     * darker colour on top.
     */
    public static void drawFramedBox(final int x, final int y, final int width, final int height, final IGraphics g) {
        g.setColor(16777215);
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
        g.setColor(16777215);
        drawBoxBorder(x + 1, y + 1, width - 2, height - 2, g);
        g.setColor(4857353);
        drawBoxBorder(x, y, width, height, g);
    }
    
    /**
     * Fills with the colour set first, then adds two borders that reach one and two pixels above
     * and below the fill.
     */
    public static void drawPanel(final int x, final int y, final int width, final int height) {
        BaseCanvas.graphics.setColor(255);
        fillFramedRect(x, y, width, height, BaseCanvas.graphics);
        BaseCanvas.graphics.setColor(12829635);
        drawBoxBorder(x + 1, y - 1, width - 2, height + 2, BaseCanvas.graphics);
        BaseCanvas.graphics.setColor(16777215);
        drawBoxBorder(x, y - 2, width, height + 4, BaseCanvas.graphics);
    }
    
    /**
     * The caller sets the colour; the interior fill and the border both use it, so the result is
     * one solid rounded box.
     */
    public static void fillFramedRect(final int x, final int y, final int width, final int height, final IGraphics g) {
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        drawBoxBorder(x, y, width, height, g);
    }
    
    /**
     * Draws a one-pixel outline whose straight edges stop two pixels short of each corner, with a
     * single diagonal pixel at each corner, which gives the corners a rounded look. The translate
     * is undone at the end so the caller's origin is unchanged.
     */
    public static void drawBoxBorder(final int x, final int y, final int width, final int height, final IGraphics g) {
        g.translate(x, y);
        g.fillRect(1, 1, 1, 1);
        g.fillRect(2, 0, width - 4, 1);
        g.fillRect(width - 2, 1, 1, 1);
        g.fillRect(0, 2, 1, height - 4);
        g.fillRect(width - 1, 2, 1, height - 4);
        g.fillRect(1, height - 2, 1, 1);
        g.fillRect(width - 2, height - 2, 1, 1);
        g.fillRect(2, height - 1, width - 4, 1);
        g.translate(-x, -y);
    }
    
    /**
     * Places the box centred on anchorX with its bottom 10 pixels above anchorY. It is clamped to
     * the left, right and top screen edges, and a triangle tail points down to the anchor.
     */
    public static void drawSpeechBubble(final IGraphics g, final int anchorX, final int anchorY, final int width, final int height) {
        int boxX = anchorX - (width >> 1);
        int boxY = anchorY - 10 - height;
        if (boxX < 0) {
            boxX = 0;
        }
        if (boxX > BaseCanvas.screenWidth - width) {
            boxX = BaseCanvas.screenWidth - width;
        }
        if (boxY < 0) {
            boxY = 0;
        }
        // White fill first, then black outlines; the final white line erases the box border where
        // it crosses the tail base at triY. That border lies on triY only when the top clamp did
        // not move the box down.
        g.setColor(16777215);
        g.fillRect(boxX, boxY, width, height);
        final int triLeft = anchorX - 4;
        final int triRight = anchorX + 4;
        final int triY = anchorY - 10;
        g.fillTriangle(triLeft, triY, triRight, triY, anchorX, anchorY);
        g.setColor(0);
        g.drawRect(boxX - 1, boxY - 1, width + 1, height + 1);
        g.drawLine(triLeft - 1, triY, anchorX, anchorY + 1);
        g.drawLine(triRight + 1, triY, anchorX, anchorY + 1);
        g.setColor(16777215);
        g.drawLine(triLeft, triY, triRight, triY);
    }
    
    // counts the shown time up to the current game time in 50 steps
    public static void startTimer(final long body) {
        // Example: gameTime 5000 and body 1000 start the count at 4000 with a step of 20.
        HudPainter.timeOffset = GameState.serverInfo.gameTime - body;
        HudPainter.lastSyncTime = GameState.serverInfo.gameTime;
        HudPainter.frameInterval = body / 50L;
        HudPainter.animating = HudPainter.frameInterval != 0L;
    }
    
    /**
     * Stops when the remaining gap is smaller than one step. For the example it reaches 5000 on
     * the 50th call, where the gap 0 < 20. A negative step is tested with the comparison reversed,
     * so a count down stops the same way.
     */
    private static void advanceTimer() {
        HudPainter.timeOffset += HudPainter.frameInterval;
        if (HudPainter.frameInterval > 0L) {
            if (HudPainter.lastSyncTime - HudPainter.timeOffset < HudPainter.frameInterval) {
                HudPainter.lastSyncTime = HudPainter.timeOffset;
                HudPainter.animating = false;
            }
        }
        else if (HudPainter.lastSyncTime - HudPainter.timeOffset > HudPainter.frameInterval) {
            HudPainter.lastSyncTime = HudPainter.timeOffset;
            HudPainter.animating = false;
        }
    }
    
    /**
     * Fills a box 4 pixels smaller than width and height, then lays barTile images from x across
     * the top.
     */
    public static void drawTiledBar(final int x, final int y, final int width, final int height, final IGraphics g) {
        BaseCanvas.graphics.setColor(14473688);
        fillFramedRect(x, y, width - 4, height - 4, g);
        final int tileW = EventHandler.images.barTile.getWidth();
        // width / tileW + 1 tiles cover the width even when it is not a multiple, e.g. width 100
        // and tiles 30 pixels wide draw 4 tiles spanning 120 pixels.
        for (int tiles = width / tileW + 1, i = 0; i < tiles; ++i) {
            BaseCanvas.graphics.drawImage(EventHandler.images.barTile, x + tileW * i, y, 0);
        }
    }
    
    public static void drawAnimatedIcon(final IGraphics g, final int x, final int y) {
        // Draws the current 14-pixel frame before deciding whether to advance. Timing uses the
        // wall clock rather than frames, so the icon alternates about every 200 ms at any frame
        // rate.
        g.drawRegion(EventHandler.images.animSheet, HudPainter.frameIndex * 14, 0, 14, 14, 0, x, y, 0);
        final long now = System.currentTimeMillis();
        if (now - HudPainter.lastFrameTime > 200L) {
            HudPainter.frameIndex = (HudPainter.frameIndex + 1) % 2;
            HudPainter.lastFrameTime = now;
        }
    }
}
