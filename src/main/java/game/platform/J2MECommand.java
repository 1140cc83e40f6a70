/*
 * lcdui Command that J2METextBox.addCommand accepts through the ICommand interface.
 */
package game.platform;

import javax.microedition.lcdui.Command;

public class J2MECommand extends Command implements ICommand {

    public J2MECommand(String label, int commandType, int priority) {
        super(label, commandType, priority);
    }
}
