/*
 * Holds the palette and metrics as mutable statics and paints shared frame elements onto the
 * static Screen.canvas. Most methods draw at 0, 0 under the canvas's current translation, so the
 * caller must translate to the component first. drawTitleBar and drawMenuBar instead reset the
 * translation to the screen origin. Gradient fills go through GradientPainter, so while its cache
 * is on, each distinct size keeps its own image. applyLightTheme overwrites colours and sets
 * themeMode, which the panel and progress painters branch on.
 */
package app.ui.render;


import app.ui2.Component;
import app.ui2.Dialog;
import app.ui2.DetailItem;
import app.ui2.EmoticonFont;
import app.ui2.InputField;
import app.ui2.MenuList;
import app.core.Screen;
import app.ui2.ToggleItem;
import app.ui3.Command2;

import javax.microedition.lcdui.Graphics;

public final class Theme {
    public static int colorPanel = 0x0A0202;
    public static int colorLine = 0x253035;

    public static int colorShadow = 0xAAAAAA;
    public static int colorFocus = 0x736D6B;
    private static int colorDisabled = 0x444444;

    private static int gradientStart = 0x0C323232;
    private static int gradientEnd = 0x606060;
    public static int colorError = 0xFF0000;

    public static int colorText = 0x666666;
    public static int colorDark = 0x222222;
    private static int titleBarStart = 0x3079ED;
    private static int titleBarEnd = 0x4787ED;

    public static int colorTextLight = 0x000000;
    public static int colorSelection = 0x52130D;
    public static int colorWhite = 0xFFFFFF;
    public static int colorOrangeLight = 0xFF9000;
    public static int colorOrange = 0xFAC200;
    public static int titleHeight = 0x28;
    public static int barHeight = 0x14;
    public static int itemHeight = 0x14;
    public static int softKeyPadding = 0x14;
    public static int cornerRadiusSmall = 8;
    public static int iconMargin = 3;
    public static int cornerRadius = 6;
    public static byte themeMode;

    static {
        // touches FontHolder so its static fields are initialized
        EmoticonFont font = FontHolder.Fonts;
    }

    /**
     * Overwrites the colours in place, and no method in this class puts the earlier values back.
     * Within this class, only drawPanelBackground and drawProgressBorder read themeMode.
     */
    public static void applyLightTheme() {
        themeMode = 1;
        colorFocus = 0x11B3FF;
        colorTextLight = 0xFFFFFF;
        colorSelection = 0x88A4BB;
        colorWhite = 0x000000;
        colorDisabled = 0x222830;
    }

    /**
     * Translating by minus the current offsets returns the canvas to absolute coordinates. The
     * clip stays set to the bar afterwards, so later drawing must set its own clip. The text top
     * is (barHeight - lineHeight) >> 1 because the shift binds after the subtraction; with a line
     * height of 12 that is 4.
     */
    public static void drawTitleBar(String title) {
        Screen.canvas.translate(-Screen.canvas.getTranslateX(), -Screen.canvas.getTranslateY());
        Screen.canvas.setClip(0, 0, Screen.width, barHeight);
        GradientPainter.drawGradientRect(Screen.canvas, titleBarStart, titleBarEnd, 0, 0, Screen.width, barHeight, false);
        Screen.canvas.setColor(colorShadow);
        Screen.canvas.drawLine(0, barHeight - 1, Screen.width, barHeight - 1);
        FontHolder.Fonts.drawText(Screen.canvas, title, Screen.centerX, barHeight - FontHolder.Fonts.lineHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Chooses the soft key commands by priority. An open menu shows its command in the middle and
     * its rightCommand on the right. Otherwise an active dialog shows its focused component's
     * commands, or its own when nothing is focused. Otherwise an active menu uses the focused
     * component's commands and falls back slot by slot to the page listeners. In every other case
     * the page listeners are used.
     */
    public static void drawMenuBar(app.ui2.Screen page) {
        Screen.canvas.translate(-Screen.canvas.getTranslateX(), -Screen.canvas.getTranslateY());
        Screen.canvas.setClip(0, 0, Screen.width, Screen.height);
        // The bar image's top sits one pixel below Screen.height - softKeyPadding, and the image
        // is skipped while page.drawing is set.
        if (app.ui2.Screen.barImage != null && !page.drawing) {
            Screen.canvas.drawImage(app.ui2.Screen.barImage, 0, Screen.height - softKeyPadding + 1, Graphics.TOP | Graphics.LEFT);
        }
        if (page.menu != null) {
            drawSoftKeys(page.font, null, page.menu.command, page.menu.rightCommand);
        } else if (app.ui2.Screen.activeDialog != null) {
            Component topComponent;
            if ((topComponent = app.ui2.Screen.activeDialog.findFocus(true)) != null) {
                drawSoftKeys(page.font, topComponent.leftCommand(), topComponent.middleCommand(), topComponent.rightCommand());
            } else {
                drawSoftKeys(page.font, app.ui2.Screen.activeDialog.leftCommand, app.ui2.Screen.activeDialog.command, app.ui2.Screen.activeDialog.rightCommand);
            }
        } else if (page.getActiveMenu() != null) {
            Component topComponent = page.root.findFocus(true);
            Command2 topLeft = topComponent.leftCommand();
            Command2 topMiddle = topComponent.middleCommand();
            Command2 topRight = topComponent.rightCommand();
            drawSoftKeys(page.font, page.menu == null && topLeft == null ? page.leftListener : topLeft, page.menu == null && topMiddle == null ? page.middleListener : topMiddle, page.menu == null && topRight == null ? page.rightListener : topRight);
        } else {
            drawSoftKeys(page.font, page.leftListener, page.middleListener, page.rightListener);
        }
    }

    /**
     * Left, middle and right commands go at iconMargin, the screen centre and Screen.width -
     * iconMargin. Null commands are skipped, and an icon replaces the label. Label tops are
     * ((softKeyPadding - lineHeight) >> 1) + Screen.height - softKeyPadding, measured with
     * FontHolder.Fonts even though the text is drawn in font. For height 320, padding 20 and line
     * height 12 that gives 4 + 300 = 304.
     */
    private static void drawSoftKeys(EmoticonFont font, Command2 leftCommand, Command2 middleCommand, Command2 rightCommand) {
        if (leftCommand != null) {
            if (leftCommand.icon != null) {
                Screen.canvas.drawImage(leftCommand.icon, iconMargin, Screen.height - softKeyPadding + (iconMargin >> 1), Graphics.VCENTER | Graphics.LEFT);
            } else {
                font.drawText(Screen.canvas, leftCommand.label, iconMargin, (softKeyPadding - FontHolder.Fonts.lineHeight() >> 1) + Screen.height - softKeyPadding, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (middleCommand != null) {
            if (middleCommand.icon != null) {
                Screen.canvas.drawImage(middleCommand.icon, Screen.centerX, Screen.height - softKeyPadding + (iconMargin >> 1), Graphics.VCENTER | Graphics.HCENTER);
            } else {
                font.drawText(Screen.canvas, middleCommand.label, Screen.centerX, (softKeyPadding - FontHolder.Fonts.lineHeight() >> 1) + Screen.height - softKeyPadding, Graphics.TOP | Graphics.HCENTER);
            }
        }
        if (rightCommand != null) {
            if (rightCommand.icon != null) {
                Screen.canvas.drawImage(rightCommand.icon, Screen.width - iconMargin, Screen.height - softKeyPadding + (iconMargin >> 1), Graphics.TOP | Graphics.RIGHT);
                return;
            }
            font.drawText(Screen.canvas, rightCommand.label, Screen.width - iconMargin, (softKeyPadding - FontHolder.Fonts.lineHeight() >> 1) + Screen.height - softKeyPadding, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Outlines the panel twice, then copies the four 5 by 5 quadrants of the 10 by 10 corner sheet
     * onto the matching corners. The final translate undoes the first, so the caller's offset is
     * unchanged.
     */
    public static void drawRoundedPanel(int x, int y, int width, int height) {
        Screen.canvas.translate(x, y);
        Screen.canvas.setColor(0x2E4B59);
        Screen.canvas.drawRoundRect(0, 0, width - 1, height - 1, 12, 12);
        Screen.canvas.setColor(0xFFFFFF);
        Screen.canvas.drawRoundRect(1, 1, width - 3, height - 3, 9, 9);
        Screen.canvas.drawRegion(FontHolder.cornerSheet, 0, 0, 5, 5, 0, 0, 0, 0);
        Screen.canvas.drawRegion(FontHolder.cornerSheet, 5, 0, 5, 5, 0, width - 5, 0, 0);
        Screen.canvas.drawRegion(FontHolder.cornerSheet, 0, 5, 5, 5, 0, 0, height - 5, 0);
        Screen.canvas.drawRegion(FontHolder.cornerSheet, 5, 5, 5, 5, 0, width - 5, height - 5, 0);
        Screen.canvas.translate(-x, -y);
    }

    /**
     * themeMode 0 fills with colorPanel inset 3 pixels on each side; any other mode uses a fixed
     * colour inset 2 pixels.
     */
    public static void drawPanelBackground(Dialog dialog) {
        if (themeMode == 0) {
            Screen.canvas.setColor(colorPanel);
            Screen.canvas.fillRect(3, 3, dialog.width - 6, dialog.height - 6);
            return;
        }
        Screen.canvas.setColor(0x4B779A);
        Screen.canvas.fillRect(2, 2, dialog.width - 4, dialog.height - 4);
    }

    /**
     * The top byte of focusColor and normalColor works as an enable flag. When it is nonzero, the
     * colour fills a rounded rectangle. When it is zero, the gradient is drawn instead, or for
     * normalColor nothing is drawn. Example: 0xFF336699 fills solid, while 0x00336699 does not.
     * Highlighted takes precedence over focused, and focus only counts in mode 0.
     */
    public static void drawButtonBackground(ToggleItem button) {
        if (button.highlighted) {
            if (button.focusColor >>> 24 != 0) {
                Screen.canvas.setColor(button.focusColor);
                Screen.canvas.fillRoundRect(0, 0, button.width - 1, button.height - 1, 6, 6);
            } else {
                GradientPainter.drawGradientRect(Screen.canvas, colorOrange, colorOrangeLight, 1, 1, button.width - 2, button.height - 2, false);
            }
        } else if (button.focused && button.mode == 0) {
            if (button.focusColor >>> 24 != 0) {
                Screen.canvas.setColor(button.focusColor);
                Screen.canvas.fillRoundRect(0, 0, button.width - 1, button.height - 1, 6, 6);
            } else {
                GradientPainter.drawGradientRect(Screen.canvas, gradientStart, gradientEnd, 1, 1, button.width - 2, button.height - 2, false);
            }
        } else if (button.normalColor >>> 24 != 0) {
            Screen.canvas.setColor(button.normalColor);
            Screen.canvas.fillRoundRect(0, 0, button.width - 1, button.height - 1, 6, 6);
        }
    }

    /**
     * Nothing is drawn when border is 0 or less. The outer ring uses borderColor when its top byte
     * is set, and the inner ring shows focus.
     */
    public static void drawButtonBorder(ToggleItem button) {
        if (button.border > 0) {
            if (button.borderColor >>> 24 != 0) {
                Screen.canvas.setColor(button.borderColor);
            } else {
                Screen.canvas.setColor(0x1D4088);
            }
            Screen.canvas.drawRoundRect(0, 0, button.width - 1, button.height - 1, 6, 6);
            if (button.focused) {
                Screen.canvas.setColor(colorFocus);
            } else {
                Screen.canvas.setColor(colorShadow);
            }
            Screen.canvas.drawRoundRect(1, 1, button.width - 3, button.height - 3, 6, 6);
        }
    }

    public static void drawIndicator(ToggleItem button) {
        // Tile 1 of the icon is centred vertically; for a height of 20 and a tile height of 12,
        // its top is at 4.
        if ((button.mode == 1 || button.mode == 2) && button.checked && button.icon != null) {
            button.icon.drawTile(Screen.canvas, 2, 1, button.height - button.icon.tileHeight >> 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawEditBorder(InputField inputField) {
        if (inputField.focused) {
            Screen.canvas.setColor(colorFocus);
        } else {
            Screen.canvas.setColor(colorShadow);
        }
        // With an inset, the left edge moves right by inset and the width shrinks by the same
        // amount, so the right edge stays at width - 1. For width 100 and inset 10 the outline
        // spans 10 to 99.
        if (inputField.inset == 0) {
            Screen.canvas.drawRoundRect(0, 0, inputField.width - 1, inputField.height - 1, cornerRadius, cornerRadius);
        } else {
            Screen.canvas.drawRoundRect(0 + inputField.inset, 0, inputField.width - 1 - inputField.inset, inputField.height - 1, cornerRadius, cornerRadius);
        }
    }

    public static void drawListItemBackground(DetailItem item) {
        if (item.highlighted) {
            GradientPainter.drawGradientRect(Screen.canvas, colorOrange, colorOrangeLight, 0, 0, item.width - 1, item.height - 1, false);
        } else if (item.focused) {
            GradientPainter.drawGradientRect(Screen.canvas, gradientStart, gradientEnd, 0, 0, item.width - 1, item.height - 1, false);
        }
    }

    public static void drawTabBorder(DetailItem tab) {
        Screen.canvas.setColor(0x555555);
        Screen.canvas.drawLine(0, 0, tab.width - 1, 0);
        if (tab.focused) {
            Screen.canvas.setColor(colorFocus);
            Screen.canvas.drawRoundRect(0, 0, tab.width - 1, tab.height - 1, cornerRadius, cornerRadius);
        }
    }

    public static void drawProgressBorder(MenuList progress) {
        // Mode 0 ends with the colour set to colorFocus, which stays in effect for later drawing
        // on the canvas.
        if (themeMode == 0) {
            Screen.canvas.setColor(colorFocus);
            Screen.canvas.drawRoundRect(1, 1, progress.width - 3, progress.height - 3, 4, 4);
            Screen.canvas.setColor(0x15181F);
            Screen.canvas.drawRoundRect(2, 2, progress.width - 5, progress.height - 5, 3, 3);
            Screen.canvas.setColor(colorFocus);
        } else {
            Screen.canvas.setColor(0x213E67);
            Screen.canvas.drawRoundRect(0, 0, progress.width - 1, progress.height - 1, 6, 6);
            Screen.canvas.setColor(0x5A7BAC);
            Screen.canvas.drawRoundRect(1, 1, progress.width - 3, progress.height - 3, 4, 4);
            Screen.canvas.setColor(0x15181F);
            Screen.canvas.drawRoundRect(2, 2, progress.width - 5, progress.height - 5, 3, 3);
        }
    }

    public static void drawProgressFill(MenuList progress) {
        Screen.canvas.setColor(colorDisabled);
        Screen.canvas.fillRoundRect(0, 0, progress.width - 1, progress.height - 1, 6, 6);
    }

    public static void drawScrollBar(Component scrollBar) {
        // Draws only while scrollY has not reached targetScrollY or while scrollable is set. The
        // clip is shrunk by padding on every side for the thumb, then grown back by the same
        // amounts.
        if (scrollBar.scrollY != scrollBar.targetScrollY || scrollBar.scrollable) {
            Screen.canvas.setClip(Screen.canvas.getClipX() + scrollBar.padding, Screen.canvas.getClipY() + scrollBar.padding, Screen.canvas.getClipWidth() - (scrollBar.padding << 1), Screen.canvas.getClipHeight() - (scrollBar.padding << 1));
            Screen.canvas.setColor(0x0BFBEAC7);
            Screen.canvas.fillRoundRect(scrollBar.width - 4 - scrollBar.padding, scrollBar.thumbY, 4, scrollBar.thumbHeight, 4, 4);
            Screen.canvas.setColor(0xDE8223);
            Screen.canvas.fillRect(scrollBar.width - 3 - scrollBar.padding, scrollBar.thumbY + 2, 2, scrollBar.thumbHeight - 4);
            Screen.canvas.setClip(Screen.canvas.getClipX() - scrollBar.padding, Screen.canvas.getClipY() - scrollBar.padding, Screen.canvas.getClipWidth() + (scrollBar.padding << 1), Screen.canvas.getClipHeight() + (scrollBar.padding << 1));
        }
    }
}
