/*
 * Holds the shared palette and metrics, and paints the standard chrome of the interface: title
 * strip, softkey footer, dialog and menu frames, button and panel backgrounds, text-field outlines
 * and the scrollbar. Each paint method draws onto BaseCanvas.o using these static values, so
 * changing a field such as colorFocus or softkeyHeight changes every later frame.
 * applyDefaultColors switches themeMode to 1 and overwrites several colours, which moves
 * drawBackground and drawFrame onto their second branch.
 */
package vn.me.paint;

import game.platform.IGraphics;

import vn.me.core.BaseCanvas;
import vn.me.ui2.ChatItem;
import vn.me.ui2.ContentItem;
import vn.me.ui2.Dialog;
import vn.me.ui2.Menu;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.SmileyFont;
import vn.me.ui2.TextField2;
import vn.me.ui2.Widget;
import vn.me.ui2.caption.Caption;

public final class Theme {
    public static int colorBorderDark = 0x0A0202;
    public static int colorBorder = 0x253035;
    public static int colorGrayLight = 0xAAAAAA;
    public static int colorFocus = 0x736D6B;
    private static int colorDarkGray = 0x444444;
    /**
     * The top byte is ignored by the gradient code, which masks each channel, but it still takes
     * part in the cache key.
     */
    private static int colorGradientTop = 0x0C323232;
    private static int colorGradientBottom = 0x606060;

    public static int colorRed = 0xFF0000;
    public static int colorMidGray = 0x666666;
    public static int colorDarkest = 0x222222;

    private static int colorBarTop = 0x3079ED;
    private static int colorBarBottom = 0x4787ED;


    public static int colorBlack = 0;
    public static int colorLightBlue = 0x52130D;
    public static int colorWhite = 0xFFFFFF;
    public static int colorOrangeLight = 0xFF9000;
    public static int colorOrange = 0xFAC200;

    public static int barHeight = 40;
    public static int footerHeight = 20;
    public static int itemHeight = 20;

    public static int softkeyHeight = 20;
    public static int cornerSmall = 8;
    public static int padding = 3;
    public static int cornerRadius = 6;
    /**
     * Stays 0 until applyDefaultColors sets it to 1; drawBackground and drawFrame branch on it.
     */
    public static byte themeMode;

    static {
        // touching the font makes the asset class initialize first
        SmileyFont loadedFont = Assets.font;
    }

    /**
     * Swaps colorBlack and colorWhite to white and black, and replaces the focus, light blue and
     * dark gray colours; no method here undoes the change.
     */
    public static void applyDefaultColors() {
        themeMode = 1;
        colorFocus = 0x11B3FF;
        colorBlack = 0xFFFFFF;
        colorLightBlue = 0x88A4BB;
        colorWhite = 0x0;
        colorDarkGray = 0x222830;
    }

    public static void drawTitleBar(String title) {
        IGraphics gg = BaseCanvas.o;
        // Undoing the current translation makes the coordinates below absolute, whatever transform
        // the caller left in place.
        gg.translate(-gg.getTranslateX(), -BaseCanvas.o.getTranslateY());
        // The strip is footerHeight tall, not barHeight; the gradient runs from top to bottom, and
        // its last row gets a separator line.
        BaseCanvas.o.setClip(0, 0, BaseCanvas.d, footerHeight);
        ImageCache.drawCachedRect(BaseCanvas.o, colorBarTop, colorBarBottom, 0, 0, BaseCanvas.d, footerHeight, false);
        BaseCanvas.o.setColor(colorGrayLight);
        BaseCanvas.o.drawLine(0, footerHeight - 1, BaseCanvas.d, footerHeight - 1);
        // Vertically centred: with footerHeight 20 and a text height of 12, the title sits at y =
        // 4.
        Assets.font.drawText(BaseCanvas.o, title, BaseCanvas.f, (footerHeight - Assets.font.textHeight()) >> 1, 17);
    }

    public static void drawFooter(MenuScreen s) {
        IGraphics gg = BaseCanvas.o;
        gg.translate(-gg.getTranslateX(), -BaseCanvas.o.getTranslateY());
        BaseCanvas.o.setClip(0, 0, BaseCanvas.d, BaseCanvas.e);
        // noFooter suppresses only this image; the labels are still drawn.
        if (MenuScreen.background != null && !s.noFooter) {
            BaseCanvas.o.drawImage(MenuScreen.background, 0, BaseCanvas.e - softkeyHeight + 1, 20);
        }

        // Label sources are chosen in priority order: an overlay, then an active menu, then the
        // focused panel item with a per-slot fallback to the screen's labels, then the screen's
        // own labels.
        if (s.overlay != null) {
            // The overlay supplies no left label, only fire and right.
            drawSoftKeyLabels(s.font, null, s.overlay.fireCommand, s.overlay.rightCommand);
            return;
        }
        if (MenuScreen.activeMenu != null) {
            // A focused widget's commands take precedence over the menu's own commands.
            Widget item = MenuScreen.activeMenu.findFocusTarget(true);
            if (item != null) {
                drawSoftKeyLabels(s.font, item.getLeftCommand(), item.getFireCommand(), item.getRightCommand());
            } else {
                drawSoftKeyLabels(s.font, MenuScreen.activeMenu.leftCommand, MenuScreen.activeMenu.fireCommand, MenuScreen.activeMenu.rightCommand);
            }
        } else if (s.getLeftCommand() != null && s.panel.findFocusTarget(true) != null) {
            Widget item = s.panel.findFocusTarget(true);
            Caption l = item.getLeftCommand();
            Caption f = item.getFireCommand();
            Caption r = item.getRightCommand();
            // fall back to the screen's own labels where the focused item has none
            if (s.overlay == null && l == null) {
                l = s.leftLabel;
            }
            if (s.overlay == null && f == null) {
                f = s.fireLabel;
            }
            if (s.overlay == null && r == null) {
                r = s.rightLabel;
            }
            drawSoftKeyLabels(s.font, l, f, r);
        } else {
            drawSoftKeyLabels(s.font, s.leftLabel, s.fireLabel, s.rightLabel);
        }
    }

    private static void drawSoftKeyLabels(SmileyFont font, Caption left, Caption fire, Caption right) {
        if (left != null) {
            if (left.icon != null) {
                // Icons sit padding >> 1 below the strip top, which is 1 pixel with padding 3.
                BaseCanvas.o.drawImage(left.icon, padding, BaseCanvas.e - softkeyHeight + (padding >> 1), 6);
            } else {
                // Text is centred in the strip using Assets.font's height, even when a different
                // font is passed in.
                font.drawText(BaseCanvas.o, left.text, padding, BaseCanvas.e - softkeyHeight + ((softkeyHeight - Assets.font.textHeight()) >> 1), 20);
            }
        }
        if (fire != null) {
            if (fire.icon != null) {
                BaseCanvas.o.drawImage(fire.icon, BaseCanvas.f, BaseCanvas.e - softkeyHeight + (padding >> 1), 3);
            } else {
                font.drawText(BaseCanvas.o, fire.text, BaseCanvas.f, BaseCanvas.e - softkeyHeight + ((softkeyHeight - Assets.font.textHeight()) >> 1), 17);
            }
        }
        if (right != null) {
            if (right.icon != null) {
                // Positioned at BaseCanvas.d - padding, mirroring the left label's padding offset.
                BaseCanvas.o.drawImage(right.icon, BaseCanvas.d - padding, BaseCanvas.e - softkeyHeight + (padding >> 1), 24);
            } else {
                font.drawText(BaseCanvas.o, right.text, BaseCanvas.d - padding, BaseCanvas.e - softkeyHeight + ((softkeyHeight - Assets.font.textHeight()) >> 1), 24);
            }
        }
    }

    public static void drawRoundFrame(int x, int y, int w, int h) {
        // The translate is undone at the end so that later drawing is not shifted; every call in
        // between uses frame-local coordinates.
        BaseCanvas.o.translate(x, y);
        BaseCanvas.o.setColor(0x2E4B59);
        BaseCanvas.o.drawRoundRect(0, 0, w - 1, h - 1, 12, 12);
        BaseCanvas.o.setColor(0xFFFFFF);
        BaseCanvas.o.drawRoundRect(1, 1, w - 3, h - 3, 9, 9);
        // Assets.cornerImage is used as four 5x5 quadrants, each stamped on its matching corner;
        // with w 100 the right-hand ones land at x 95.
        BaseCanvas.o.drawRegion(Assets.cornerImage, 0, 0, 5, 5, 0, 0, 0, 0);
        BaseCanvas.o.drawRegion(Assets.cornerImage, 5, 0, 5, 5, 0, w - 5, 0, 0);
        BaseCanvas.o.drawRegion(Assets.cornerImage, 0, 5, 5, 5, 0, 0, h - 5, 0);
        BaseCanvas.o.drawRegion(Assets.cornerImage, 5, 5, 5, 5, 0, w - 5, h - 5, 0);
        BaseCanvas.o.translate(-x, -y);
    }

    public static void drawBackground(Dialog d) {
        // Mode 0 fills inside a 3-pixel inset with colorBorderDark; mode 1 uses a fixed blue
        // inside a 2-pixel inset.
        if (themeMode == 0) {
            BaseCanvas.o.setColor(colorBorderDark);
            BaseCanvas.o.fillRect(3, 3, d.width - 6, d.height - 6);
        } else {
            BaseCanvas.o.setColor(0x4B779A);
            BaseCanvas.o.fillRect(2, 2, d.width - 4, d.height - 4);
        }
    }

    public static void drawButtonBackground(ChatItem b) {
        if (b.dragged) {
            // A colour with a non-zero top byte is used as a flat rounded fill; a zero top byte
            // selects the cached gradient, inset by one pixel, instead.
            if (b.borderColor >>> 24 != 0) {
                BaseCanvas.o.setColor(b.borderColor);
                BaseCanvas.o.fillRoundRect(0, 0, b.width - 1, b.height - 1, 6, 6);
            } else {
                ImageCache.drawCachedRect(BaseCanvas.o, colorOrange, colorOrangeLight, 1, 1, b.width - 2, b.height - 2, false);
            }
            return;
        } else if (b.focused && b.mode == 0) {
            if (b.borderColor >>> 24 != 0) {
                BaseCanvas.o.setColor(b.borderColor);
                BaseCanvas.o.fillRoundRect(0, 0, b.width - 1, b.height - 1, 6, 6);
            } else {
                ImageCache.drawCachedRect(BaseCanvas.o, colorGradientTop, colorGradientBottom, 1, 1, b.width - 2, b.height - 2, false);
            }
        } else {
            // When the item is neither dragged nor focused in mode 0, it is filled only if
            // focusColor has a non-zero top byte; otherwise the background is left untouched.
            if (b.focusColor >>> 24 != 0) {
                BaseCanvas.o.setColor(b.focusColor);
                BaseCanvas.o.fillRoundRect(0, 0, b.width - 1, b.height - 1, 6, 6);
            }
        }

    }

    public static void drawButtonBorder(ChatItem b) {
        // Items with no padding get nothing; otherwise an outer outline is drawn in textColor or a
        // fixed blue, plus an inner one that marks focus.
        if (b.padding > 0) {
            if (b.textColor >>> 24 != 0) {
                BaseCanvas.o.setColor(b.textColor);
            } else {
                BaseCanvas.o.setColor(0x1D4088);
            }
            BaseCanvas.o.drawRoundRect(0, 0, b.width - 1, b.height - 1, 6, 6);
            if (b.focused) {
                BaseCanvas.o.setColor(Theme.colorFocus);
            } else {
                BaseCanvas.o.setColor(Theme.colorGrayLight);
            }

            BaseCanvas.o.drawRoundRect(1, 1, b.width - 3, b.height - 3, 6, 6);
        }

    }

    public static void drawBadge(ChatItem item) {
        if (((item.mode == 1) || (item.mode == 2)) && item.toggled && item.icon != null) {
            // Centred vertically: a content height of 20 and an icon height of 12 put the icon at
            // y 4, since the subtraction binds before the shift.
            item.icon.draw(BaseCanvas.o, 2, 1, item.contentSize.height - item.icon.height >> 1, 20);
        }
    }

    public static void drawRoundedBox(TextField2 f) {
        if (f.focused) {
            BaseCanvas.o.setColor(colorFocus);
        } else {
            BaseCanvas.o.setColor(colorGrayLight);
        }

        // A non-zero inset moves the left edge right while the right edge stays at width - 1.
        if (f.inset == 0) {
            BaseCanvas.o.drawRoundRect(0, 0, f.width - 1, f.height - 1, cornerRadius, cornerRadius);
        } else {
            BaseCanvas.o.drawRoundRect(0 + f.inset, 0, f.width - 1 - f.inset, f.height - 1, cornerRadius, cornerRadius);
        }
    }

    public static void drawPanelFill(ContentItem item) {
        // Dragging takes priority over focus; an item that is neither dragged nor focused gets no
        // fill.
        if (item.dragged) {
            ImageCache.drawCachedRect(BaseCanvas.o, colorOrange, colorOrangeLight, 0, 0, item.width - 1, item.height - 1, false);
            return;
        }
        if (item.focused) {
            ImageCache.drawCachedRect(BaseCanvas.o, colorGradientTop, colorGradientBottom, 0, 0, item.width - 1, item.height - 1, false);
        }
    }

    public static void drawPanelTop(ContentItem f) {
        BaseCanvas.o.setColor(0x555555);
        // The top separator line is drawn in every state; the focus outline is added only when the
        // item is focused.
        BaseCanvas.o.drawLine(0, 0, f.width - 1, 0);
        if (f.focused) {
            BaseCanvas.o.setColor(Theme.colorFocus);
            BaseCanvas.o.drawRoundRect(0, 0, f.width - 1, f.height - 1, cornerRadius, cornerRadius);
        }
    }

    public static void drawFrame(Menu menu) {
        // Mode 0 draws two nested outlines and leaves colorFocus as the current colour on return;
        // mode 1 draws three outlines.
        if (themeMode == 0) {
            BaseCanvas.o.setColor(Theme.colorFocus);
            BaseCanvas.o.drawRoundRect(1, 1, menu.width - 3, menu.height - 3, 4, 4);
            BaseCanvas.o.setColor(0x15181F);
            BaseCanvas.o.drawRoundRect(1 + 1, 1 + 1, menu.width - 3 - 2, menu.height - 3 - 2, 3, 3);
            BaseCanvas.o.setColor(Theme.colorFocus);
        } else {
            BaseCanvas.o.setColor(0x213E67);
            BaseCanvas.o.drawRoundRect(0, 0, menu.width - 1, menu.height - 1, 6, 6);
            BaseCanvas.o.setColor(0x5A7BAC);
            BaseCanvas.o.drawRoundRect(1, 1, menu.width - 3, menu.height - 3, 4, 4);
            BaseCanvas.o.setColor(0x15181F);
            BaseCanvas.o.drawRoundRect(1 + 1, 1 + 1, menu.width - 3 - 2, menu.height - 3 - 2, 3, 3);
        }
    }

    public static void drawFilledFrame(Menu menu) {
        BaseCanvas.o.setColor(colorDarkGray);
        BaseCanvas.o.fillRoundRect(0, 0, menu.width - 1, menu.height - 1, 6, 6);
    }

    public static void drawScrollbar(Widget w) {
        // The bar is shown only while scrolling is in progress or the widget is pressed.
        if (w.scrollY == w.targetScrollY && !w.pressed) {
            return;
        }

        // shrink the clip by the padding while drawing the bar, then restore it
        int ex = BaseCanvas.o.getClipX() + w.padding;
        int ey = BaseCanvas.o.getClipY() + w.padding;
        int ew = BaseCanvas.o.getClipWidth() - (w.padding << 1);

        int eh = BaseCanvas.o.getClipHeight() - (w.padding << 1);
        BaseCanvas.o.setClip(ex, ey, ew, eh);
        BaseCanvas.o.setColor(0x0BFBEAC7);
        // Draws a track 4 pixels wide at the right edge inside the padding, then a 2-pixel inner
        // bar inset by 1 horizontally and by 2 at each end.
        BaseCanvas.o.fillRoundRect(w.width - 4 - w.padding, w.scrollbarPos, 4, w.scrollbarLength, 4, 4);
        BaseCanvas.o.setColor(0xDE8223);
        BaseCanvas.o.fillRect(w.width - 4 + 1 - w.padding, w.scrollbarPos + 2, 2, w.scrollbarLength - 4);
        // The original clip is rebuilt by reversing the arithmetic on the current clip, so this
        // relies on the clip still being the shrunken one set above.
        ex = BaseCanvas.o.getClipX() - w.padding;
        ey = BaseCanvas.o.getClipY() - w.padding;
        ew = BaseCanvas.o.getClipWidth() + (w.padding << 1);
        eh = BaseCanvas.o.getClipHeight() + (w.padding << 1);
        BaseCanvas.o.setClip(ex, ey, ew, eh);
    }
}
