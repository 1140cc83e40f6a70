/*
 * Dialog that either prompts for one line of input under a wrapped message, or collects several
 * labelled text fields under an optional title. The prompt constructor sizes itself from the
 * wrapped message and keeps the field on its bottom row. The list constructor adds a label and a
 * field for each input type and lets layout mode 1 arrange them. It then fits the height to the
 * content, or caps it and enables scrolling. promptMode selects the drawing branch in
 * paintContent, and getOptionText reads the single field when there is one.
 */
package vn.me.ui2;

import vn.me.core.BaseCanvas;
import vn.me.ui2.command.Caption;
import vn.me.paint.Assets;
import vn.me.paint.ImageCache;
import vn.me.paint.Theme;

public final class OptionDialog extends Dialog {

    private String[] items;
    public TextField2 list;
    public TextField2[] options;
    private Label[] optionLabels;
    private Label title;
    private int count = 0;
    private boolean promptMode = false;

    public OptionDialog(String text, Caption first, Caption second, int selected) {
        // Starts 69 pixels tall, 8 pixels in from each side, with its bottom Theme.padding above
        // the screen's last item row.
        super(8, BaseCanvas.screenHeight - Theme.itemHeight - 69 - Theme.padding, BaseCanvas.screenWidth - 16, 69);
        margin = Theme.padding;
        promptMode = true;
        list = new TextField2();
        // The field spans the inner width and sits on the bottom row, inset by margin plus padding
        // on each side.
        list.setBounds(0, height - Theme.itemHeight - 2 * (margin + padding), width - 2 * (margin + padding), Theme.itemHeight);
        addChild((Widget) list);
        fireCommand = first;
        this.leftCommand = second;
		int index = selected;
		String label = text;
        OptionDialog self = this;

        list.setInputMode(index);
        self.list.setText("");
        self.items = Assets.TextRenderer.wrapText(label, self.width - 2 * (self.margin + self.padding));
        // Example: 3 lines of height 12, a field of 20 and margin plus padding of 5 give 36 + 20 +
        // 10 = 66, which is under 70, so the default height of 69 stays.
        self.contentSize.height = self.items.length * Assets.TextRenderer.textHeight()
                + self.list.height + 2 * (self.margin + self.padding);
        if (self.contentSize.height >= 70) {
            self.height = self.contentSize.height;
            // Grows upward so the bottom edge keeps the same gap above the screen bottom, then
            // moves the field back to the new bottom row.
            self.y = self.targetY = BaseCanvas.screenHeight - Theme.itemHeight - self.height - Theme.padding;
            self.list.setBounds(0, self.height - Theme.itemHeight - 2 * (self.margin + self.padding), self.list.width, Theme.itemHeight);
        }
        focusedChild = list;
    }

    public final String getOptionText(int index) {
        if (list != null) {
            // In prompt mode the index is ignored and the single field's text is returned.
            return list.getText();
        }
        return options[index].getText();
    }

    public OptionDialog(String text, String[] labels, int[] ids, Caption first, Caption second) {
        this(text, labels, ids, (int[]) null, first, second);
    }

    private OptionDialog(String title, String[] labels, int[] ids, int[] values, Caption first, Caption second) {
        // The height is first estimated from labels.length while fields are created from
        // ids.length, so labels needs at least as many entries as ids.
        super(BaseCanvas.screenWidth / 10, 100, 4 * BaseCanvas.screenWidth / 5, 2 * Theme.itemHeight * labels.length + Theme.padding + Theme.footerHeight);
        margin = Theme.padding;
        count = ids.length;
        options = new TextField2[count];
        optionLabels = new Label[count];
        promptMode = false;
        wrap = true;
        spacing = 2;
        if (title != null) {
            this.title = new Label(title, Assets.TextRenderer);
            this.title.margin = 0;
            this.title.setBounds(0, 0, width, this.title.font.textHeight() + 2);
            this.title.align = 17;
            addChild(this.title);
        }
        for (int i = 0; i < count; i++) {
            // margin + padding << 1 parses as (margin + padding) << 1, because shift binds looser
            // than addition.
            options[i] = new TextField2(0, Theme.itemHeight + margin, width - (margin + padding << 1), Theme.itemHeight);
            options[i].inputType = ids[i];
            if (values != null) {
                // When values is given it caps each field's length; the public constructor passes
                // null, so the fields keep their default.
                options[i].maxLength = values[i];
            }
            optionLabels[i] = new Label(labels[i]);
            optionLabels[i].margin = 0;
            optionLabels[i].setBounds(0, margin << 1, width - (margin << 1), optionLabels[i].font.textHeight() + 2);
            addChild(optionLabels[i]);
            addChild((Widget) options[i]);
        }
        fireCommand = first;
        this.leftCommand = second;
        setLayoutMode(1);
        focusedChild = options[0];
        // Content that fits between the footer and softkey bars sets the height. Otherwise the
        // height is capped 10 pixels below that space and the title becomes selectable, and when
        // the content exceeds the capped height, vertical scrolling is turned on.
        if (contentSize.height < BaseCanvas.screenHeight - Theme.footerHeight - Theme.softkeyHeight) {
            height = contentSize.height + (padding + margin << 1);
        } else {
            if (this.title != null) {
                this.title.selectable = true;
            }
            height = BaseCanvas.screenHeight - Theme.footerHeight - Theme.softkeyHeight - 10;
        }
        // Centers the dialog vertically on the screen.
        targetY = (BaseCanvas.screenHeight - height) / 2;
        if (contentSize.height > height) {
            verticallyScrollable = true;
        }
    }

    public final void paintContent() {
        super.paintContent();
        if (!promptMode) {
            // Draws a one-pixel rule under the title row as two half-width rectangles that meet at
            // the middle, with the color argument swapped between the halves; subtracting scrollY
            // keeps the rule fixed to the content.
            if (Theme.themeMode == 0) {
                ImageCache.drawCachedRect(BaseCanvas.graphics,
                        Theme.colorBorderDark, -1, margin, -scrollY + Theme.itemHeight - 6, (width >> 1) - margin, 1, true);
                ImageCache.drawCachedRect(BaseCanvas.graphics,
                        -1, Theme.colorBorderDark, (width >> 1) - margin, -scrollY + Theme.itemHeight - 6, (width >> 1) - margin, 1, true);
            } else {
                ImageCache.drawCachedRect(BaseCanvas.graphics,
                        4945818, -1, margin, -scrollY + Theme.itemHeight - 6, (width >> 1) - margin, 1, true);
                ImageCache.drawCachedRect(BaseCanvas.graphics,
                        -1, 4945818, (width >> 1) - margin, -scrollY + Theme.itemHeight - 6, (width >> 1) - margin, 1, true);
            }
        } else {
            // Centers the message lines in the space above the field: with list.y at 40 and two
            // 12-pixel lines, drawing starts at 20 - 12 = 8.
            int y = (list.y >> 1) - (items.length * Assets.TextRenderer.textHeight() >> 1);
            int index = 0;
            while (index < items.length) {
                // Flags 17 include bit 1, which SmileyFont.drawText treats as centering on x.
                Assets.TextRenderer.drawText(BaseCanvas.graphics, items[index], (width >> 1)
                        - margin - padding, y, 17);
				index++;
                y += Assets.TextRenderer.textHeight();
            }
        }
    }
}
