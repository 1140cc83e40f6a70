package app.map;

import app.contract.Listener;
import app.ui.areaselect.AreaSelector;

final class OpenDialogAction
  implements Listener
{
  public final void handle(Object data)
  {
    // Builds a selector with 28, 1, 2 and selects entry 1 with true.
    new AreaSelector((byte)28, (byte)1, (byte)2).select(1, true);
  }
}
