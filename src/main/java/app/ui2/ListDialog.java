/*
 * Builds and paints the two forms of ListDialog on top of Dialog. The prompt form word-wraps its
 * message to the inner width, keeps one InputField at the bottom and grows upward when the text
 * needs room, staying above the bottom item row. The list form adds an optional centred title and,
 * per value, a label followed by an InputField carrying that value, then sizes itself to the
 * content or to the screen and centres vertically. getOptionText reads the prompt field in the
 * first form and the indexed option in the second.
 */
package app.ui2;

import app.core.Screen;
import app.ui.render.FontHolder;
import app.ui.render.GradientPainter;
import app.ui.render.Theme;
import app.ui3.Command2;

/**
 * Two forms: a prompt with one input field (promptMode true) or a list of labelled option fields
 * (promptMode false).
 */
public final class ListDialog extends Dialog {

    private String[] lines;
    public InputField contentItem;
    public InputField[] options;
    private LabelItem[] optionLabels;
    private LabelItem titleLabel;
    private int optionCount;
    private boolean promptMode;

    public ListDialog(String s, Command2 confirm, Command2 cancel, int inputMode) {
        // The prompt sits 8 px in from each side with a default height of 69, above the bottom
        // item row; e.g. Screen.height 320, itemHeight 20, iconMargin 4 gives y = 227.
        super(8, Screen.height - Theme.itemHeight - 69 - Theme.iconMargin, Screen.width - 16, 69);
        optionCount = 0;
        promptMode = false;
        margin = Theme.iconMargin;
        promptMode = true;
        contentItem = new InputField();
        // The field's top is its height plus twice margin and padding above the bottom, so it
        // fills the last inner row.
        contentItem.setBounds(0, height - Theme.itemHeight - 2 * (margin + padding),
                width - 2 * (margin + padding), Theme.itemHeight);
        add((Component) contentItem);
        rightCommand = confirm;
        leftCommand = cancel;
        contentItem.setMode(inputMode);
        contentItem.setText("");
        lines = FontHolder.Fonts.wrapText(s, width - 2 * (margin + padding));
        preferredSize.y = lines.length * FontHolder.Fonts.lineHeight() + contentItem.height + 2 * (margin + padding);
        // Grows only when the content needs 70 px or more: 3 lines of 12 px, a 20 px field, margin
        // 4 and padding 3 give 36 + 20 + 14 = 70, so the dialog becomes 70 high and moves up to
        // stay above the bottom row.
        if (preferredSize.y >= 70) {
            height = preferredSize.y;
            y = targetY = Screen.height - Theme.itemHeight - height - Theme.iconMargin;
            contentItem.y = contentItem.targetY = height - Theme.itemHeight - 2 * (margin + padding);
        }
        activeChild = contentItem;
    }

    /**
     * In the prompt form contentItem is set and i is ignored; the list form leaves contentItem
     * null and reads options[i].
     */
    public final String getOptionText(int i) {
        if (contentItem != null)
            return contentItem.getText();
        else
            return options[i].getText();
    }

    public final void paint() {
        super.paint();
        // In the list form a one-pixel divider just under the title is drawn as two gradients
        // meeting at the centre, offset by scrollY so it scrolls with the content.
        if (!promptMode) {
            if (Theme.themeMode == 0) {
                GradientPainter.drawGradientRect(Screen.canvas, Theme.colorPanel, -1, margin, -scrollY
                        + Theme.itemHeight - 6, (width >> 1) - margin, 1, true);
                GradientPainter.drawGradientRect(Screen.canvas, -1, Theme.colorPanel, (width >> 1)
                        - margin, -scrollY + Theme.itemHeight - 6, (width >> 1) - margin, 1, true);
            } else {
                GradientPainter.drawGradientRect(Screen.canvas, 4945818, -1, margin,
                        -scrollY + Theme.itemHeight - 6, (width >> 1) - margin, 1, true);
                GradientPainter.drawGradientRect(Screen.canvas, -1, 4945818, (width >> 1)
                        - margin, -scrollY + Theme.itemHeight - 6, (width >> 1) - margin, 1, true);
            }
        } else {
            // Lines are centred on half the field's extent, starting no higher than the inner top,
            // and drawn TOP|HCENTER at the inner centre.
            int i = Math.max(0, (contentItem.extent >> 1) - (lines.length * FontHolder.Fonts.lineHeight() >> 1));
            for (int j = 0; j < lines.length; j++) {
                FontHolder.Fonts.drawText(Screen.canvas, lines[j], (width >> 1) - margin
                        - padding, i, 17);
                i += FontHolder.Fonts.lineHeight();
            }

        }
    }

    public ListDialog(String s, String labels[], int values[], Command2 confirm, Command2 cancel) {
        this(s, labels, values, null, confirm, cancel);
    }

    /**
     * values sets the number of options and must have at least one entry, since options[0] becomes
     * the active child; labels needs an entry for each value, and data, when given, is copied per
     * option.
     */
    private ListDialog(String s, String labels[], int values[], int data[], Command2 confirm, Command2 cancel) {
        super(Screen.width / 10, 100, 4 * Screen.width / 5, 2 * Theme.itemHeight * labels.length + Theme.iconMargin
                + Theme.barHeight);
        optionCount = 0;
        promptMode = false;
        margin = Theme.iconMargin;
        optionCount = values.length;
        options = new InputField[optionCount];
        optionLabels = new LabelItem[optionCount];
        promptMode = false;
        modal = true;
        layoutMode = 2;
        if (s != null) {
            titleLabel = new LabelItem(s, FontHolder.Fonts);
            titleLabel.margin = 0;
            titleLabel.setBounds(0, 0, width, titleLabel.normalFont.lineHeight() + 2);
            titleLabel.alignment = 17;
            add(titleLabel);
        }
        for (int i = 0; i < optionCount; i++) {
            options[i] = new InputField(0, Theme.itemHeight + margin, width
                    - (margin + padding << 1), Theme.itemHeight);
            options[i].value = values[i];
            if (data != null)
                options[i].data = data[i];
            optionLabels[i] = new LabelItem(labels[i]);
            optionLabels[i].margin = 0;
            optionLabels[i].setBounds(0, margin << 1, width - (margin << 1),
                    optionLabels[i].normalFont.lineHeight() + 2);
            // Labels and fields are added in pairs, so each label comes just before its field in
            // child order.
            add(optionLabels[i]);
            add((Component) options[i]);
        }

        rightCommand = confirm;
        leftCommand = cancel;
        setLayout(1);
        activeChild = options[0];
        // When the content fits above the bar and soft-key area the dialog hugs it; otherwise it
        // takes that space less 10 px, the title becomes focusable and the dialog scrolls if the
        // content is taller.
        if (preferredSize.y < Screen.height - Theme.barHeight - Theme.softKeyPadding) {
            height = preferredSize.y + (padding + margin << 1);
        } else {
            if (titleLabel != null)
                titleLabel.focusable = true;
            height = (Screen.height - Theme.barHeight - Theme.softKeyPadding) - 10;
        }
        y = (Screen.height - height) / 2;
        if (preferredSize.y > height)
            scrollable = true;
    }
}
