/*
 * Serves as the primary command of `OptionMenu`: it asks a yes/no question (string 578), and only
 * "yes" leads to `SendDetailAction`, which reads `itemId` back from this object.
 */
package app.map;

import app.contract.Listener;
import app.ui2.Dialog;
import app.ui3.Command2;
import game.menu.StringTable;

// Hoi xac nhan yes/no -> SendDetailAction
final class DetailAction implements Listener {
    final int itemId;
    private OptionMenu owner;

    DetailAction(OptionMenu parent, int itemId) {
        owner = parent;
        this.itemId = itemId;
    }

    public final void handle(Object arg) {
        Command2 yes = new Command2(Command2.okCommand.label, new SendDetailAction(this));
        Dialog.showChoice(StringTable.get(578), yes, Command2.cancelCommand);
    }
}
