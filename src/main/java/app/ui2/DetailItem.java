/*
 * Draws one list row onto the shared Screen.canvas: the model's left icon, its title, a wrapped
 * description, a subtitle with an optional two-part badge, a top-right label and a bottom-right
 * icon. The constructor wraps rightLabel() into lines and grows the row height by one text line
 * plus 2 px per line, and paint advances its y cursor with the same spacing. When shown without a
 * badge, show() replaces the children with a scrolling LabelItem of the subtitle. paint draws that
 * child only while focused, so a focused row without a badge shows the subtitle through the child
 * rather than drawing it directly.
 */
package app.ui2;

import app.core.Screen;
import app.contract.Listener;
import app.ui.render.FontHolder;
import app.ui.render.Theme;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 List row widget that shows an item model with icons and wrapped text.*/

public class DetailItem extends Container implements Listener {

    /**
     * Width in pixels of the left icon column. It is taken off the description wrap width and
     * added to each text x position when normalIcon() is not null.
     */
    private int iconWidth = 43;
    public app.contract.Theme model;

    public EmoticonFont font = FontHolder.Fonts;
    public EmoticonFont titleFont = FontHolder.Fonts;
    public EmoticonFont textFont = FontHolder.small;
    public EmoticonFont descFont = FontHolder.small;
    public EmoticonFont footFont = FontHolder.Fonts;

    // image drawn next to the subtitle
    public Image badge;
    // description text lines
    private String[] lines;

    // state of the widget
    private byte lineState = 0;
    private boolean active = false;

    /**
     * Here x acts as the row width and y as the base height before description lines. For example,
     * with y 40 and three wrapped lines at a line height of 12, the height becomes 40 + 3 * 14 =
     * 82.
     */
    public DetailItem(app.contract.Theme model, int x, int y) {
        super(0, 0, x, y);

        this.model = model;
        border = 1;

        // description text
        String text = this.model.rightLabel();

        // set width and height of the widget
        if (text != null && !"".equals(text)) {
            // The wrap width leaves out the icon column and one padding, whether or not the model
            // has an icon.
            this.lines = textFont.wrapText(text, x - iconWidth - padding);
            if (lines != null) {
                for (int i = 0; i < lines.length; i++) {
                    y += textFont.lineHeight() + 2;
                }
            }
        }

        // The row is sized at the origin with the height it has after the description lines are
        // added.
        setBounds(0, 0, x, y);
    }

    /**
     * Sets lineState back to 0, the value handle() switches on.
     */
    public final void resetState() {
        lineState = 0;
    }

    public void paintBackground() {
        Theme.drawListItemBackground(this);
    }

    protected void paintBorder() {
        if (border > 0) {
            Theme.drawTabBorder(this);
        }
    }

    /**
     * Order: left icon, title, description, subtitle with badge, top-right label, bottom-right
     * icon, then children only when focused.
     */
    public void paint() {

        // get the item icon
        Image photo = model.normalIcon();
        // Vertical cursor: each title or description line drawn below moves it down.
        int y = padding;

        if (photo != null) {
            // Centred in the icon column horizontally and on the row's middle vertically.
            Screen.canvas.drawImage(photo, Theme.iconMargin + (iconWidth >> 1), height >> 1,
                    Graphics.VCENTER | Graphics.HCENTER);
        }

        // Draw title
        if (focused) {
            // The clip is saved because clipRect only intersects; setClip below restores it so
            // later drawing is not cut to the title area.
            int cx = Screen.canvas.getClipX();
            int cy = Screen.canvas.getClipY();
            int cw = Screen.canvas.getClipWidth();
            int ch = Screen.canvas.getClipHeight();
            // Keeps a long focused title inside the text area so it cannot spill into the icon
            // column.
            Screen.canvas.clipRect(Theme.iconMargin + (photo != null ? iconWidth : 0), 0, width - iconWidth, height);

            titleFont.drawText(Screen.canvas, model.title(), (Theme.iconMargin +
                    (photo != null ? iconWidth : 0)), y, Graphics.LEFT | Graphics.TOP);
            Screen.canvas.setClip(cx, cy, cw, ch);

            y += titleFont.lineHeight();

        } else {
            font.drawText(Screen.canvas, model.title(), (Theme.iconMargin + (photo != null ? iconWidth : 0)), y,
                    Graphics.LEFT | Graphics.TOP);
            y += font.lineHeight();
        }

        // Lines advance by line height + 2, the step the constructor used with textFont to size
        // the row. The focused branch uses descFont, so it only lines up as long as both fonts
        // have the same line height.
        if (lines != null) {
            if (focused) {
                for (int i = 0; i < lines.length; i++) {
                    descFont.drawText(Screen.canvas, lines[i], Theme.iconMargin + (photo != null ? iconWidth : 0), y,
                            Graphics.LEFT | Graphics.TOP);
                    y += descFont.lineHeight() + 2;
                }
            } else {
                for (int i = 0; i < lines.length; i++) {
                    textFont.drawText(Screen.canvas, lines[i], Theme.iconMargin + (photo != null ? iconWidth : 0), y,
                            Graphics.LEFT | Graphics.TOP);
                    y += textFont.lineHeight() + 2;
                }
            }
        }

        // The subtitle sits at a fixed place at the bottom of the row (height minus one descFont
        // line, padding and 10), not at the cursor y.
        String text = model.subtitle();
        if (text != null) {
            int cx = Screen.canvas.getClipX();
            int cy = Screen.canvas.getClipY();
            int cw = Screen.canvas.getClipWidth();
            int ch = Screen.canvas.getClipHeight();

            // The clip ends 20 px short of the right side and reaches to the row bottom.
            Screen.canvas.clipRect(Theme.iconMargin + (photo != null ? iconWidth : 0),
                    height - descFont.lineHeight() - padding - 10, (width - 20) - Theme.iconMargin - iconWidth, height);

            // A focused row without a badge skips this; the LabelItem added in show() draws the
            // subtitle instead.
            if (focused && badge != null) {
                descFont.drawText(Screen.canvas, text, (Theme.iconMargin +
                        (photo != null ? iconWidth : 0)), height - descFont.lineHeight() - padding - 10,
                        Graphics.LEFT | Graphics.TOP);
            } else if (!focused) {
                textFont.drawText(Screen.canvas, text, (Theme.iconMargin +
                        (photo != null ? iconWidth : 0)), height - descFont.lineHeight() - padding - 10,
                        Graphics.LEFT | Graphics.TOP);
            }

            // The badge image is used as a strip: the 20x20 regions at x 0 and x 20 are drawn 32
            // px apart, placed from the subtitle's width in textFont. They fall under the subtitle
            // clip, so they can be cut off.
            if (badge != null) {
                Screen.canvas.drawRegion(badge, 0, 0, 20, 20, Sprite.TRANS_NONE,
                        Theme.iconMargin + iconWidth + textFont.textWidth(text) - 56,
                        height - descFont.lineHeight() - padding - 3, Graphics.LEFT | Graphics.VCENTER);

                Screen.canvas.drawRegion(badge, 20, 0, 20, 20, Sprite.TRANS_NONE,
                        Theme.iconMargin + iconWidth + textFont.textWidth(text) - 24,
                        height - descFont.lineHeight() - padding - 3, Graphics.LEFT | Graphics.VCENTER);
            }

            // Restores the clip saved before the subtitle so the corner label and icon below can
            // draw anywhere in the row.
            Screen.canvas.setClip(cx, cy, cw, ch);
        }

        // label at the top right corner
        text = model.leftLabel();
        if (text != null) {
            // With a RIGHT anchor, x is the right edge of the text, inset by iconMargin from the
            // row's right side.
            footFont.drawText(Screen.canvas, text, x + width - Theme.iconMargin, 1,
                    Graphics.RIGHT | Graphics.TOP);
        }

        // icon at the bottom right corner
        photo = model.selectedIcon();
        if (photo != null) {
            // With a RIGHT | BOTTOM anchor, the image's bottom-right corner sits one iconMargin
            // inside the row's corner.
            Screen.canvas.drawImage(photo,
                    x + width - Theme.iconMargin,
                    height - Theme.iconMargin, Graphics.RIGHT | Graphics.BOTTOM);
        }

        // Children, including the subtitle label, appear only when focused.
        if (focused) {
            // Draws the scrolling subtitle label that show() added.
            super.paint();
        }
    }

    public void show() {
        super.show();

        // Only rows without a badge get the scrolling child; rows with a badge draw the subtitle
        // themselves in paint.
        if (model.subtitle() != null && badge == null) {
            LabelItem ls;
            ls = new LabelItem(model.subtitle(), descFont);
            ls.padding = 0;
            Image icon2 = model.selectedIcon();
            int temp = 0;
            // In theme mode 1 the label is two icon margins taller.
            if (Theme.themeMode == 1) {
                temp = Theme.iconMargin << 1;
            }

            if (lines == null) {
                // Width example: row width 240, iconMargin 4 and a selected icon 16 px wide give
                // 240 - 8 - 40 - 16 = 176 px.
                ls.setBounds((model.normalIcon() != null ? 40 : 0) + Theme.iconMargin,
                        height - descFont.lineHeight() - padding - 10,
                        width - (Theme.iconMargin << 1) - 40 - (icon2 == null ? 0 : icon2.getWidth()),
                        descFont.lineHeight() + temp);
            } else {
                ls.setBounds((model.normalIcon() != null ? 40 : 0) + Theme.iconMargin,
                        height - descFont.lineHeight() - padding - 10,
                        width - (Theme.iconMargin << 1) - 40 - (icon2 == null ? 0 : icon2.getWidth()),
                        descFont.lineHeight() + temp);
            }
            ls.centered = false;
            // Clearing first means that calling show() again still leaves only one subtitle label.
            clear();
            add(ls);
            // Works out how far the subtitle overflows and starts the one-second delay before it
            // scrolls.
            ls.startScroll();
        }
    }

    public void hide() {
        super.hide();
        // Dropping the children means the next show() builds a new label with the current model
        // data.
        clear();
    }

    public final void handle(Object o) {
        switch (lineState) {
            case 0:
                break;
            default:
                break;
        }
    }
}
