/*
 * Builds a centred dialog with a title label, a spacer, and one block per option: the option's
 * wrapped text lines followed by a TextField2 whose checked state comes from the matching entry of
 * flags. When options is null, the dialog holds one TextField2 instead. The constructor stores
 * menuId and itemCount. sendAnswers later reads them back: it walks the children in order,
 * collects the text of each TextField2, and sends every answer in one packet tagged with menuId.
 */
package app.ui.popup;

import app.board.GameActions;
import app.event.core.EventHandler;
import app.ui.HudPainter;
import app.client.main.engine.ui.Spacer;
import vn.me.core.BaseCanvas;
import vn.me.net.Packet;
import vn.me.ui2.Dialog;
import vn.me.ui2.Label;
import vn.me.ui2.TextField2;
import vn.me.ui2.Widget;
import vn.me.widget.command.Caption;
import vn.me.paint.Theme;

final class ChoiceMenu extends Dialog {
    public ChoiceMenu(Alerts parentScreen, int menuId, String title, String[] options, byte[] flags, Caption leftCmd, Caption centerCmd, Caption rightCmd) {
        this.parentScreen = parentScreen;
        this.menuId = menuId;
        // Leaves two paddings on each side of the screen; for example, a 240-pixel screen with
        // padding 4 gives a 224-pixel dialog.
        int dialogWidth = BaseCanvas.screenWidth - (Theme.padding << 2);
        if (leftCmd != null) this.leftCommand = leftCmd;
        if (rightCmd != null) this.rightCommand = rightCmd;
        if (centerCmd != null) this.fireCommand = centerCmd;
        margin = padding = 2;
        spacing = 0;

        Label titleLabel = new Label(title, EventHandler.defaultFont);
        titleLabel.align = 17;
        addChild(titleLabel);

        Widget container = new Spacer();
        addChild(container);

        // This default height of two rows plus four paddings is used only when options is null.
        int dialogHeight = (Theme.itemHeight << 1) + (Theme.padding << 2);
        int wrappedLineCount = 0;

        if (options != null) {
            this.itemCount = options.length;
            // Each option gets two rows (its first label and its field), plus two rows for the
            // title and commands; with 3 options and itemHeight 20 this gives 20 × (6 + 2) = 160.
            dialogHeight = Theme.itemHeight * ((options.length << 1) + 2);
            // Bounds are set before the loop so that width below already equals dialogWidth when
            // the fields are sized.
            setBounds(BaseCanvas.centerX - (dialogWidth >> 1), BaseCanvas.centerY - (dialogHeight >> 1), dialogWidth, dialogHeight);

            for (int i = 0; i < options.length; i++) {
                // Options are wrapped to the dialog width minus one padding per side; only lines
                // after the first are counted as extra height.
                String[] wrappedLines = EventHandler.defaultFont.wrapText(options[i], dialogWidth - (Theme.padding << 1));
                Label optionLabel = new Label(wrappedLines[0], EventHandler.defaultFont);
                optionLabel.align = 20;
                addChild(optionLabel);

                for (int j = 1; j < wrappedLines.length; j++) {
                    Label extraLabel = new Label(wrappedLines[j], EventHandler.defaultFont);
                    extraLabel.align = 20;
                    addChild(extraLabel);
                    wrappedLineCount++;
                }

                TextField2 checkbox = new TextField2();
                checkbox.setBounds(Theme.padding << 2, 0, width - (Theme.padding << 2), Theme.itemHeight);
                // Any non-zero flag counts as checked, and flags must have at least as many
                // entries as options.
                checkbox.setChecked(flags[i] == 0 ? 0 : 1);
                addChild(checkbox);
            }
        } else {
            TextField2 singleCheckbox = new TextField2();
            singleCheckbox.setBounds(Theme.padding << 2, 0, dialogWidth - (Theme.padding << 2), Theme.itemHeight);
            // Here flags[0] is passed unchanged, so flags must be non-null and non-empty even when
            // options is null.
            singleCheckbox.setChecked(flags[0]);
            addChild(singleCheckbox);
            // The centre command carries the single field as its value, so whoever handles that
            // command can read it.
            if (this.fireCommand != null) this.fireCommand.value = singleCheckbox;
        }
        // This call is the only one that sizes the single-field case; for the options case it
        // repeats the earlier bounds.
        setBounds(BaseCanvas.centerX - (dialogWidth >> 1), BaseCanvas.centerY - (dialogHeight >> 1), dialogWidth, dialogHeight);
        setLayoutMode(1);

        container.width = BaseCanvas.panelWidth;
        container.targetX = container.x = BaseCanvas.marginWidth >> 1;
        // Each extra wrapped line adds one row after the bounds are set; a 3-line option adds 2 ×
        // itemHeight, for example 40 pixels when itemHeight is 20.
        this.height += wrappedLineCount * Theme.itemHeight;
        this.verticallyScrollable = true;
        this.wrap = true;
    }

    public final void paintBackground() {
        HudPainter.drawTiledBar(2, 2, this.width, this.height, BaseCanvas.graphics);
    }

    // Collects the text of every input field in child order and sends it with the menu id.
    static void sendAnswers(ChoiceMenu menu) {
        // itemCount stays 0 when the menu was built with null options, so single-field menus send
        // nothing from here.
        if (menu.itemCount != 0) {
            String[] answers = new String[menu.itemCount];
            int childCount = menu.getChildCount();
            int index = 0;
            for (int i = 0; i < childCount; i++) {
                Widget child;
                // Labels and the spacer are skipped; only TextField2 children fill answers, in the
                // order they were added.
                if ((child = menu.getChild(i)) instanceof TextField2) {
                    answers[index] = ((TextField2) child).getText();
                    index++;
                }
            }
            int menuId = menu.menuId;
            if (answers.length != 0) {
                // The payload is two leading bytes, then menuId, then the answer count, then one
                // UTF string per answer in field order.
                Packet packet = new Packet(122);
                try {
                    packet.writeByte(2);
                    packet.writeByte(4);
                    packet.writeInt(menuId);
                    packet.writeInt(answers.length);
                    for (int i = 0; i < answers.length; i++) {
                        packet.writeUTF(answers[i]);
                    }
                } catch (Exception ex) {
                }
                GameActions.Network.send(packet);
                // The packet is closed right after it is handed to the network layer.
                packet.close();
            }
        }
    }

    private Alerts parentScreen;
    /**
     * The menu id is echoed back in the answer packet so the receiver can match the answers to
     * this menu.
     */
    int menuId;
    /**
     * itemCount is the number of options and also the size of the answers array.
     */
    int itemCount;
}
