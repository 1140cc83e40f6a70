/*
 * A listener that shows the info dialog first, then opens StringTable entry 4; the event data is
 * ignored.
 */
package app.map;

import app.contract.Listener;
import game.menu.StringTable;
import app.ui2.Dialog;

final class ItemFourAction
  implements Listener
{
  public final void handle(Object data)
  {
    Dialog.showInfo();
    StringTable.open((byte)4);
  }
}
