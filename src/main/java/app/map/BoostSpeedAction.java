/*
 * A listener that shows the info dialog, sets the shared Config.state to 32, then navigates with
 * code -4.
 */
package app.map;

import app.contract.Listener;
import app.farm.GameCommands;
import app.ui.Config;
import app.ui2.Dialog;

final class BoostSpeedAction implements Listener
{
  public final void handle(Object data)
  {
    Dialog.showInfo();
    Config.state = 32;
    GameCommands.navigate(-4);
  }
}
