/*
 * A listener that sends game command -2, then shows the info dialog; the event data is ignored.
 */
package app.map;

import app.contract.Listener;
import app.farm.GameCommands;
import app.ui2.Dialog;

final class ReturnToMenuAction
  implements Listener
{
  public final void handle(Object data)
  {
    GameCommands.sendCommand(-2);
    Dialog.showInfo();
  }
}
