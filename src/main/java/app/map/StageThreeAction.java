/*
 * A listener that sends game command -3, then shows the info dialog; the event data is ignored.
 */
package app.map;

import app.contract.Listener;
import app.farm.GameCommands;
import app.ui2.Dialog;

final class StageThreeAction
  implements Listener
{
  public final void handle(Object data)
  {
    GameCommands.sendCommand(-3);
    Dialog.showInfo();
  }
}
