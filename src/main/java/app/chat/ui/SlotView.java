/*
 * Draws one list row, choosing among six layouts by the public layout byte. Layout 5 shows an
 * ItemSlots model with two slot images in opposite corners and a page number and label in the
 * middle. The other layouts share a left icon column and a title, and add a subtitle, a progress
 * bar, a growing level bar, a countdown spinner or a count badge. show and hide create and drop a
 * scrolling LabelItem for the subtitle, and paint draws the rest each frame. update advances the
 * optional TileSheet animation, moves layout 2 into layout 3, then removes the row from its parent
 * Container.
 */
package app.chat.ui;

import app.effect.FloatingLabel;
import app.farm.world.Assets;
import app.game.sprite.PlayerSprite;
import app.shop.item.ItemInfo;
import app.shop.item.ItemSlots;
import app.shop.item.ShopEntry;
import app.ui.render.FontHolder;
import app.ui.render.Theme;
import app.ui2.Container;
import app.ui2.DetailItem;
import app.ui2.EmoticonFont;
import app.ui2.LabelItem;
import app.core.Screen;
import app.chat.ui.Widget;
import app.ui3.TileSheet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlotView extends DetailItem {
    /**
     * Number of frames in content; zero turns the animation off in both paint and update.
     */
    private int frameCount;
    private int frameIndex;
    private long lastFrameTime;
    private TileSheet content;
    private Image badge2;
    /**
     * Left column width in pixels. It is static, so every instance shares it; each constructor
     * sets it back to 43, and paint in layouts other than 5 only ever widens it to the widest icon
     * seen.
     */
    private static int columnWidth;
    /**
     * Selects the drawing branch in paint, from 0 to 5; update changes 2 to 3 by itself.
     */
    public byte layout;
    private LabelItem textBox;
    /**
     * Column background built once, by the first layout 2 row that paints, and reused by all later
     * rows whatever their height.
     */
    private static Image cachedBackground;
    /**
     * Time layout 3 began, set by update when layout 2 reaches level 100; it drives both the
     * countdown text and the three-second removal.
     */
    private long startTime;

    public SlotView(app.contract.Theme model, int x, int y) {
        super(model, x, y);
        columnWidth = 43;
    }

    /**
     * Supplies the animation sheet, drawn at the row's top left, and its frame count, which update
     * uses to wrap frameIndex.
     */
    public final void setContent(TileSheet sheet, int count) {
        this.content = sheet;
        this.frameCount = count;
    }

    /**
     * Fills the whole row with the focus colour, and only when focused; unfocused rows get no
     * background here.
     */
    public final void activate() {
        if (this.focused) {
            Screen.canvas.setColor(-13538619);
            Screen.canvas.fillRect(0, 0, this.width, this.height);
        }

    }

    /**
     * Draws a two-pixel separator along the top edge, one pixel per colour.
     */
    public final void paintBorder() {
        Screen.canvas.setColor(13684415);
        Screen.canvas.drawLine(0, 0, this.width, 0);
        Screen.canvas.setColor(14934224);
        Screen.canvas.drawLine(0, 1, this.width, 1);
    }

    /**
     * Rebuilds the subtitle label on every show. clear removes earlier children first, so repeated
     * show calls do not stack labels; no label is made when the model has no subtitle.
     */
    public final void show() {
        super.show();
        this.clear();
        String subtitle;
        if ((subtitle = this.model.subtitle()) != null) {
            this.textBox = new LabelItem(subtitle, this.descFont);
            int start;
            // Layout 5 centres the label on the screen: a 100-pixel subtitle on a 240-pixel screen
            // starts at 70, and text wider than the screen starts at 0. Other layouts start right
            // after the icon column.
            if (this.layout == 5) {
                int width = this.descFont.textWidth(subtitle);
                if (Screen.width > width) {
                    start = Screen.width - width >> 1;
                } else {
                    start = 0;
                }
            } else {
                start = columnWidth;
            }

            // The label sits above the bottom padding with eight extra pixels. It is one line plus
            // two margins tall and as wide as the row minus the column and two margins.
            this.textBox.setBounds(start, this.height - this.descFont.lineHeight() - this.padding - 8, this.width - (Theme.iconMargin << 1) - columnWidth, this.descFont.lineHeight() + (Theme.iconMargin << 1));
            this.add(this.textBox);
            this.textBox.startScroll();
        }
    }

    /**
     * Drops the label built by show; paint checks for null before moving it.
     */
    public final void hide() {
        super.hide();
        this.remove(this.textBox);
        this.textBox = null;
    }

    /**
     * Paints in the row's own coordinates, placing everything from 0,0 and the row width and
     * height. The clip is saved and restored around each narrowed region, so the caller's clip is
     * unchanged on return.
     */
    public final void paint() {
        app.ui2.Component self;
        int padding;
        int invincible;
        if (this.layout == 5) {
            // two-slot layout: slot icons in opposite corners, page number and label in the middle
            self = this;
            // Layout 5 requires the model to be an ItemSlots; the cast fails for any other model.
            ItemSlots slots = (ItemSlots) this.model;
            ItemSlots model = slots;
            Image left = null;
            if (slots.slots != null && model.slots[0] != null) {
                left = model.slots[0].getScaledImage(false);
            }

            model = slots;
            Image right = null;
            if (slots.slots != null && model.slots[1] != null) {
                right = model.slots[1].getScaledImage(true);
            }

            // The middle caption is the model's label followed by a fixed word.
            String label = slots.getLabel() + " th\u00f3c";
            if (left != null) {
                Screen.canvas.drawImage(left, Theme.iconMargin << 0, Theme.iconMargin << 0, 0);
                // The first player icon marks a selected slot. For the left slot it sits just
                // right of the image; for the right slot it sits just left of it.
                if (slots.isSlotSelected(true)) {
                    Screen.canvas.drawImage(PlayerSprite.icons[0], Theme.iconMargin + left.getWidth(), Theme.iconMargin, 0);
                }
            }

            if (right != null) {
                Screen.canvas.drawImage(right, self.width - Theme.iconMargin - right.getWidth(), self.height - Theme.iconMargin - right.getHeight(), 0);
                if (slots.isSlotSelected(false)) {
                    Screen.canvas.drawImage(PlayerSprite.icons[0], self.width - Theme.iconMargin - right.getWidth() - PlayerSprite.icons[0].getWidth(), self.height - Theme.iconMargin - right.getHeight(), 0);
                }
            }

            EmoticonFont font = Assets.normalFont;
            if (self.focused) {
                font = Assets.focusFont;
            }

            // The middle box is at least 80 pixels wide and grows to fit the label.
            int textWidth = font.textWidth(label);
            int boxWidth = 80;
            if (textWidth > 80) {
                boxWidth = textWidth;
            }

            // invincible is reused as a flag. It becomes 1 when the left image plus the box no
            // longer fit in the screen minus two margins: a 40-pixel image and an 80-pixel box on
            // a 120-pixel screen with 4-pixel margins give 120 > 112. Only then are selection
            // boxes drawn behind the page number and the label. With no left image it stays 0.
            invincible = 0;
            if (left != null) {
                invincible = left.getWidth() + boxWidth > Screen.width - (Theme.iconMargin << 1) ? 1 : 0;
            }

            // padding becomes the y of the page line, which ends two pixels and two margins above
            // the vertical middle; the label line follows one line plus four pixels below it.
            padding = (self.height >> 1) - 2 - font.lineHeight() - (Theme.iconMargin << 1);
            // The page number is shown one-based, from the zero-based selectedIndex.
            String page = "P." + (slots.selectedIndex + 1);
            int pageWidth = font.textWidth(page);
            int pageX = PlayerSprite.statusIcon.getWidth() + pageWidth;
            // The status icon and the page text are centred on the screen centre as one unit.
            pageX = Screen.centerX - (pageX >> 1);
            if (invincible != 0) {
                HudRenderer.drawSelectionBox(pageX - 3, padding - 2, pageWidth + PlayerSprite.statusIcon.getWidth() + 3, PlayerSprite.statusIcon.getHeight());
            }

            Screen.canvas.drawImage(PlayerSprite.statusIcon, pageX - 2, padding - 2, 0);
            font.drawText(Screen.canvas, page, pageX + PlayerSprite.statusIcon.getWidth(), padding, 0);
            padding += font.lineHeight() + 4;
            if (invincible != 0) {
                HudRenderer.drawSelectionBox(Screen.centerX - (boxWidth >> 1), padding, boxWidth + 2, font.lineHeight() + 2);
            }

            font.drawText(Screen.canvas, label, Screen.centerX, padding, Graphics.HCENTER | Graphics.TOP);

            ItemSlots model2 = slots;
            String leftCaption = null;
            if (slots.slots != null && model2.slots[0] != null) {
                leftCaption = model2.slots[0].name;
            }

            // Each caption goes to the opposite vertical edge from its image. The left name sits
            // at the bottom left; the right name sits at the top right, right-aligned with anchor
            // 24 (RIGHT | TOP).
            if (leftCaption != null) {
                font.drawText(Screen.canvas, leftCaption, Theme.iconMargin << 0, self.height - font.lineHeight() - Theme.iconMargin, 0);
            }

            model2 = slots;
            String rightCaption = null;
            if (slots.slots != null && model2.slots[1] != null) {
                rightCaption = model2.slots[1].name;
            }

            if (rightCaption != null) {
                font.drawText(Screen.canvas, rightCaption, Screen.width - Theme.iconMargin, Theme.iconMargin, 24);
            }
        } else {
            app.contract.Theme model3 = this.model;
            // The icon width, held in invincible here, widens the shared column when it is larger.
            // The subtitle label is then moved to the new column edge.
            Image icon = model3.normalIcon();
            padding = this.padding;
            invincible = 0;
            if (icon != null) {
                invincible = icon.getWidth();
            }

            if (invincible > columnWidth) {
                columnWidth = invincible;
            }

            if (this.textBox != null) {
                this.textBox.x = columnWidth;
            }

            int paddingY;
            int clipX;
            int clipY;
            int clipW;
            int clipH;
            // Focused or highlighted rows call the parent paint clipped to the area right of the
            // column and below the first focus-font line.
            if (this.focused || this.highlighted) {
                clipX = Screen.canvas.getClipX();
                clipY = Screen.canvas.getClipY();
                clipW = Screen.canvas.getClipWidth();
                clipH = Screen.canvas.getClipHeight();
                paddingY = Assets.focusFont.lineHeight();
                Screen.canvas.clipRect(columnWidth, paddingY, this.width - columnWidth, this.height - paddingY);
                super.paint();
                Screen.canvas.setClip(clipX, clipY, clipW, clipH);
            }

            // The animation frame, when there is one, is drawn at the top-left corner, before the
            // icon.
            if (this.frameCount > 0) {
                this.content.draw(this.frameIndex, 0, 0, Screen.canvas);
            }

            if (icon != null) {
                // The icon is centred in the column; badge2 is drawn only together with an icon.
                Screen.canvas.drawImage(icon, columnWidth >> 1, this.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
                if (this.badge2 != null) {
                    Screen.canvas.drawImage(this.badge2, Theme.iconMargin >> 1, Theme.iconMargin >> 1, 0);
                }
            }

            // A focused title uses titleFont, clipped to the text area so a long title stays out
            // of the column. In both cases padding then moves down one line of the font used.
            if (this.focused) {
                clipX = Screen.canvas.getClipX();
                clipY = Screen.canvas.getClipY();
                clipW = Screen.canvas.getClipWidth();
                clipH = Screen.canvas.getClipHeight();
                Screen.canvas.clipRect(Theme.iconMargin + columnWidth, 0, this.width - columnWidth, this.height);
                this.titleFont.drawText(Screen.canvas, model3.title(), Theme.iconMargin + columnWidth, padding, 20);
                Screen.canvas.setClip(clipX, clipY, clipW, clipH);
                padding += this.titleFont.lineHeight();
            } else {
                this.font.drawText(Screen.canvas, model3.title(), Theme.iconMargin + columnWidth, padding, 20);
                padding += this.font.lineHeight();
            }

            String info;
            switch (this.layout) {
                // Layouts 0, 2, 3 and 4 draw the subtitle through paintText. Layout 0 also
                // right-aligns the model's left label at the top with anchor 24.
                case 0:
                    this.paintText(model3, icon, columnWidth);
                    if ((info = model3.leftLabel()) != null) {
                        this.footFont.drawText(Screen.canvas, info, this.x + this.width - Theme.iconMargin, 1, 24);
                    }
                    break;
                case 1:
                    // Layout 1 needs a ShopEntry model and draws a bar only when slot is positive,
                    // which also keeps the division below from dividing by zero.
                    ShopEntry entry;
                    if ((entry = (ShopEntry) this.model).slot > 0) {
                        int barX = Theme.iconMargin + columnWidth;
                        int barY = (this.height >> 1) + Theme.iconMargin;
                        Screen.canvas.setColor(14803425);
                        HudRenderer.drawBox(barX, barY, 64, 6, Screen.canvas);
                        if (entry.level > 0) {
                            Screen.canvas.setColor(16744192);
                            // The fill width is level out of slot across the row width minus 40
                            // and four margins, the same width as the outline. A 176-pixel row
                            // with 4-pixel margins gives 120, so level 3 of 6 fills 60 pixels.
                            HudRenderer.drawBox(barX, barY, entry.level * (this.width - (Theme.iconMargin << 2) - 40) / entry.slot, 6, Screen.canvas);
                        }

                        Screen.canvas.setColor(12829635);
                        HudRenderer.drawOutline(barX, barY, this.width - 40 - (Theme.iconMargin << 2), 6, Screen.canvas);
                    }
                    break;
                case 2:
                    this.paintText(model3, icon, columnWidth);
                    int x = columnWidth;
                    self = this;
                    if (cachedBackground == null) {
                        // fill the icon column with one colour sampled from the icon sheet
                        int[] pixels = new int[(x - 1) * (self.height - 1)];
                        int[] source = new int[3 * Assets.iconSet.image.getWidth()];
                        int index = (Assets.iconSet.image.getWidth() << 1) + (Assets.iconSet.image.getWidth() >> 1);
                        Assets.iconSet.image.getRGB(source, 0, Assets.iconSet.image.getWidth(), 0, 0, Assets.iconSet.image.getWidth(), 3);

                        for (int i = 0; i < pixels.length; i++) {
                            pixels[i] = source[index];
                        }

                        cachedBackground = Image.createRGBImage(pixels, x - 1, self.height - 1, true);
                    }

                    Screen.canvas.drawImage(cachedBackground, 0, 2, 0);
                    ItemInfo item = (ItemInfo) this.model;
                    Screen.canvas.setColor(14803425);
                    int barX = columnWidth - 4 - Theme.iconMargin;
                    int barY = Theme.iconMargin;
                    int boxHeight = this.height - (Theme.iconMargin << 1);
                    // A 4-pixel-wide vertical bar sits just left of the column edge and spans the
                    // row height minus two margins.
                    HudRenderer.drawBox(barX, barY, 4, boxHeight, Screen.canvas);
                    if (item.level > 0) {
                        // The fill flickers by one pixel. (frameCounter >> 1) % 8 is 5, 6 or 7 in
                        // three of every eight phases, and those phases take two pixels off
                        // instead of one.
                        int adjust = -1;
                        if ((Screen.frameCounter >> 1) % 8 > 4) {
                            adjust = -2;
                        }

                        Screen.canvas.setColor(16744192);
                        // Level is out of 100, and the bar grows up from the bottom. A 40-pixel
                        // row with 4-pixel margins has 32 pixels, so level 50 gives 16, then 15
                        // after the adjustment.
                        boxHeight = item.level * (this.height - (Theme.iconMargin << 1)) / 100;
                        boxHeight += adjust;
                        HudRenderer.drawBox(barX, this.height - Theme.iconMargin - boxHeight, 4, boxHeight, Screen.canvas);
                        // Until the fill comes within one margin of the top, its lower half is
                        // filled again in the same colour.
                        if (boxHeight < this.height - (Theme.iconMargin << 1) - Theme.iconMargin) {
                            Screen.canvas.fillRect(barX, this.height - Theme.iconMargin - boxHeight, 4, boxHeight >> 1);
                        }
                    }

                    Screen.canvas.setColor(12829635);
                    HudRenderer.drawOutline(barX, Theme.iconMargin, 4, this.height - (Theme.iconMargin << 1), Screen.canvas);
                    break;
                case 3:
                    this.paintText(model3, icon, columnWidth);
                    // A spinner cycles through six tiles, one step every two frames, centred in
                    // the column.
                    FontHolder.sheet.drawTile(Screen.canvas, (Screen.frameCounter >> 1) % 6, columnWidth >> 1, this.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    // seconds left of the three-second countdown
                    Assets.TextDrawer.drawText(Screen.canvas, new StringBuffer().append(3L - (System.currentTimeMillis() - this.startTime) / 1000L).toString(), columnWidth >> 1, this.height - Assets.TextDrawer.lineHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 4:
                    this.paintText(model3, icon, columnWidth);
                    // Layout 4 needs an ItemInfo model and shows its count as a boxed badge at the
                    // top right. The box is the text width plus two margins, with a white outline
                    // one pixel inside the outer outline.
                    ItemInfo counted = (ItemInfo) model3;
                    info = new StringBuffer().append(counted.count).toString();
                    int textWidth = Assets.TextDrawer.textWidth(info) + (Theme.iconMargin << 1);
                    Screen.canvas.setColor(-13538619);
                    HudRenderer.drawBox(this.width - textWidth - (Theme.iconMargin << 1), Theme.iconMargin, textWidth, Assets.TextDrawer.lineHeight(), Screen.canvas);
                    Screen.canvas.setColor(16777215);
                    HudRenderer.drawOutline(this.width - textWidth - (Theme.iconMargin << 1) + 1, Theme.iconMargin + 1, textWidth - 2, Assets.TextDrawer.lineHeight() - 2, Screen.canvas);
                    Screen.canvas.setColor(12829635);
                    HudRenderer.drawOutline(this.width - textWidth - (Theme.iconMargin << 1), Theme.iconMargin, textWidth, Assets.TextDrawer.lineHeight(), Screen.canvas);
                    Assets.TextDrawer.drawText(Screen.canvas, info, this.width - Theme.iconMargin - textWidth, Theme.iconMargin, 0);
                case 5:
            }

            Image selected;
            // Every layout except 5 ends with the model's selected icon anchored at the bottom
            // right.
            if ((selected = model3.selectedIcon()) != null) {
                Screen.canvas.drawImage(selected, this.x + this.width - Theme.iconMargin, this.height - Theme.iconMargin, Graphics.BOTTOM | Graphics.RIGHT);
            }

        }
    }

    /**
     * Draws the model's subtitle one line above the bottom padding, clipped to the text area. The
     * clip starts after the column only when there is an icon, but the text is always placed after
     * offset. Focused rows draw the text only when a badge exists, in descFont; unfocused rows use
     * textFont.
     */
    private void paintText(app.contract.Theme model, Image icon, int offset) {
        String text;
        if ((text = model.subtitle()) != null) {
            int clipX = Screen.canvas.getClipX();
            int clipY = Screen.canvas.getClipY();
            int clipW = Screen.canvas.getClipWidth();
            int clipH = Screen.canvas.getClipHeight();
            Screen.canvas.clipRect(Theme.iconMargin + (icon != null ? offset : 0), this.height - this.descFont.lineHeight() - this.padding - 10, this.width - 20 - Theme.iconMargin - offset, this.height);
            if (this.focused && this.badge != null) {
                this.descFont.drawText(Screen.canvas, text, Theme.iconMargin + offset, this.height - this.descFont.lineHeight() - this.padding - 10, 20);
            } else if (!this.focused) {
                this.textFont.drawText(Screen.canvas, text, Theme.iconMargin + offset, this.height - this.descFont.lineHeight() - this.padding - 10, 20);
            }

            // The badge image holds two 20-by-20 frames side by side. They are drawn with anchor 6
            // (LEFT | VCENTER), 56 and 24 pixels back from the end of the subtitle text.
            if (this.badge != null) {
                Screen.canvas.drawRegion(this.badge, 0, 0, 20, 20, 0, Theme.iconMargin + offset + this.textFont.textWidth(text) - 48 - 8, this.height - this.descFont.lineHeight() - this.padding - 3, 6);
                Screen.canvas.drawRegion(this.badge, 20, 0, 20, 20, 0, Theme.iconMargin + offset + this.textFont.textWidth(text) - 24, this.height - this.descFont.lineHeight() - this.padding - 3, 6);
            }

            Screen.canvas.setClip(clipX, clipY, clipW, clipH);
        }
    }

    /**
     * Runs each frame: it advances the animation every 100 ms and drives the layout 2 and layout 3
     * transitions.
     */
    public final void update() {
        super.update();
        long tick = System.currentTimeMillis();
        // frameIndex wraps to 0 at frameCount, so it stays between 0 and frameCount - 1 while the
        // count is unchanged.
        if (this.frameCount > 0 && tick - this.lastFrameTime > 100L) {
            this.lastFrameTime = tick;
            if (++this.frameIndex >= this.frameCount) {
                this.frameIndex = 0;
            }
        }

        ItemInfo item;
        Container panel;
        switch (this.layout) {
            case 2:
                // Layout 2 raises the level by one per update. At 100 it switches to layout 3,
                // records the start time and clears the item's image. The increment still runs on
                // that call, so the level ends at 101.
                if ((item = (ItemInfo) this.model).level >= 100) {
                    this.layout = 3;
                    this.startTime = tick;
                    item.image = null;
                }

                item.level++;
                break;
            case 3:
                // Three seconds after the switch, the row removes itself from its parent, which
                // must be a Container. Focus moves to the parent's child at index 1, and a "+1"
                // label with the item's name is queued at the screen centre; invalidate starts
                // that label's three-second life.
                if (tick - this.startTime > 3000L) {
                    (panel = (Container) this.parent).remove(this);
                    panel.activeChild = panel.getChild(1);
                    FloatingLabel label = new FloatingLabel(Screen.centerX, Screen.centerY, new StringBuffer().append("+1 ").append(((ItemInfo) this.model).name).toString(), (Image) null, (TileSheet) null);
                    label.invalidate();
                    app.ui2.Screen.tasks.addElement(label);
                }
            default:
        }
    }
}
