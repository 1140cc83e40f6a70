/*
 * Builds a centered dialog with a title, a divider and, for each item, its wrapped label lines
 * followed by an input field seeded from a state byte. sendStates later walks the children in
 * order and sends all input texts with choiceId in one packet. The dialog must be sized before the
 * inputs are created, because their width comes from this.width.
 */
package app.ui;

import app.chat.ui.DividerScreen;
import app.chat.ui.HudRenderer;
import app.core.Screen;
import app.farm.GameCommands;
import app.farm.world.Assets;
import vn.me.network.Packet;
import app.ui.render.Theme;
import app.ui2.Component;
import app.ui2.Dialog;
import app.ui2.InputField;
import app.ui2.LabelItem;
import app.ui3.Command2;

final class CheckListForm extends Dialog {
	private MainController canvas;
	int choiceId;
	/**
	 * Number of items given to the constructor. It stays 0 for the single-field form, so
	 * sendStates sends nothing for that form.
	 */
	int itemCount;

	public CheckListForm(MainController canvas2, int choiceId2, String title, String[] items, byte[] states, Command2 ok, Command2 alt, Command2 cancel) {
		canvas = canvas2;
		this.choiceId = choiceId2;
		if (ok != null) {
			this.leftCommand = ok;
		}
		if (cancel != null) {
			this.rightCommand = cancel;
		}
		if (alt != null) {
			command = alt;
		}
		int w = Screen.width - (Theme.iconMargin << 2);
		this.margin = 2;
		this.padding = 2;
		this.spacing = 0;
		LabelItem titleLabel = new LabelItem(title, Assets.defaultFont);
		titleLabel.alignment = 17;
		add(titleLabel);
		Component divider = new DividerScreen();
		add(divider);
		int moreLines = 0;
		int h = (Theme.itemHeight << 1) + (Theme.iconMargin << 2);
		if (items != null) {
			this.itemCount = items.length;
			// Each item gets one row for its first label line and one for its input, plus two rows
			// for the title and divider; for example, 3 items give 8 rows of Theme.itemHeight.
			h = ((items.length << 1) + 2) * Theme.itemHeight;
			// Bounds are set here so that this.width is known when each input is sized below.
			setBounds(Screen.centerX - (w >> 1), Screen.centerY - (h >> 1), w, h);
			for (int i = 0; i < items.length; i++) {
				String[] lines = Assets.defaultFont.wrapText(items[i], w - (Theme.iconMargin << 1));
				LabelItem label = new LabelItem(lines[0], Assets.defaultFont);
				label.alignment = 20;
				add(label);
				for (int j = 1; j < lines.length; j++) {
					LabelItem label2 = new LabelItem(lines[j], Assets.defaultFont);
					label2.alignment = 20;
					add(label2);
					moreLines++;
				}
				InputField input = new InputField();
				input.setBounds(Theme.iconMargin << 2, 0, this.width - (Theme.iconMargin << 2), Theme.itemHeight);
				// states must hold at least items.length entries; any nonzero byte becomes state
				// 1.
				input.setState(states[i] != 0 ? 1 : 0);
				add(input);
			}
		} else {
			InputField input2 = new InputField();
			input2.setBounds(Theme.iconMargin << 2, 0, w - (Theme.iconMargin << 2), Theme.itemHeight);
			// Here states must be non-null with at least one entry, and the alt command receives
			// this field as its data.
			input2.setState(states[0]);
			add(input2);
			if (command != null) {
				command.data = input2;
			}
		}
		setBounds(Screen.centerX - (w >> 1), Screen.centerY - (h >> 1), w, h);
		setLayout(1);
		divider.width = Screen.dialogWidth;
		divider.targetX = divider.x = Screen.dialogMargin >> 1;
		// Each wrapped continuation line adds one row, so 3 items where one wraps into 2 lines end
		// up 9 rows tall.
		this.height += Theme.itemHeight * moreLines;
		this.visible = true;
		this.dirty = true;
	}

	public final void paintBackground() {
		HudRenderer.drawTiledBackground(2, 2, this.width, this.height, Screen.canvas);
	}

	// Sends the text of every input field of the form to the server.
	static void sendStates(CheckListForm form) {
		if (form.itemCount != 0) {
			String[] values = new String[form.itemCount];
			int count = form.getChildCount();
			int n = 0;
			for (int i = 0; i < count; i++) {
				Component child;
				if ((child = form.getChild(i)) instanceof InputField) {
					// Texts are collected in child order, so the n-th input pairs with the n-th
					// item.
					values[n] = ((InputField) child).getText();
					n++;
				}
			}
			int choiceId = form.choiceId;
			if (values.length != 0) {
				Packet packet = new Packet(122);
				try {
					packet.writeByte(2);
					packet.writeByte(4);
					packet.writeInt(choiceId);
					packet.writeInt(values.length);
					for (int i = 0; i < values.length; i++) {
						packet.writeString(values[i]);
					}
				} catch (Exception e) {
				}
				// A write exception is swallowed, and the packet is still sent and closed.
				GameCommands.NetworkSender.send(packet);
				packet.close();
			}
		}
	}
}
