/*
 * A listener that builds a ShopScreen with arguments 28, 1 and 2 and shows it with 1 and true.
 */
package app.map;

import app.contract.Listener;
import app.ui.areaselect.ShopScreen;

final class OpenDialogAction
  implements Listener
{
  public final void handle(Object data)
  {
    new ShopScreen((byte)28, (byte)1, (byte)2).showScreen(1, true);
  }
}
