/*
 * A listener that opens StringTable entry 5, then shows the info dialog; the event data is
 * ignored.
 */
package app.map;

import app.contract.Listener;
import game.menu.StringTable;
import app.ui2.Dialog;

final class ItemFiveAction
  implements Listener
{
  public final void handle(Object data)
  {
    StringTable.open((byte)5);
    Dialog.showInfo();
  }
}
