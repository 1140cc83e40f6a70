package app.ui.areaselect;

import app.chat.ui.SlotView;
import app.model.Frame;
import app.ui2.Container;
import app.ui2.Screen;
import app.ui3.Command2;
import game.menu.StringTable;

import java.util.Vector;

/**
 * Builds the row lists and pickers of ItemScreen.
 */
final class ListFactory {

    /**
     * One SlotView row per item, each rowHeight high and carrying the three commands. As in ItemMenu,
     * the frame holds x and y in width and height, and width and height in the origin.
     */
    static Container create(Frame frame, Vector items, Command2 leftCommand, Command2 command, Command2 rightCommand, int rowHeight) {
        Container list = new Container(frame.width, frame.height, frame.origin.x, frame.origin.y);
        for (int i = 0; i < items.size(); i++) {
            SlotView row = new SlotView((app.contract.Theme) items.elementAt(i), list.width, rowHeight);
            row.leftCommand = leftCommand;
            row.command = command;
            row.rightCommand = rightCommand;
            list.add(row);
        }
        return list;
    }

    /**
     * A menu with one entry per price; choosing one fires command with {price, index of the price}.
     */
    static void showPricePicker(int[] prices, Command2 command) {
        Vector entries = new Vector();
        for (int i = 0; i < prices.length; i++) {
            Command2 entry = new Command2(command.code, StringTable.get(0) + ": " + prices[i], command.listener);
            entry.data = new Integer[]{new Integer(prices[i]), new Integer(i)};
            entries.addElement(entry);
        }
        app.core.Screen.current.showMenu(entries, 2);
    }
}
