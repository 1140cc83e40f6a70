/*
 * A listener that sends packet 108 with the two bytes 4 and 1, closes it, then shows the info
 * dialog.
 */
package app.map;

import app.contract.Listener;
import app.farm.GameCommands;
import vn.me.network.Packet;
import app.ui2.Dialog;

final class SendSyncAction
  implements Listener
{
  public final void handle(Object data)
  {
    Packet message = new Packet(108);
    try
    {
      message.output().writeByte(4);
      message.output().writeByte(1);
    }
    catch (Exception ignored) {}
    GameCommands.NetworkSender.send(message);
    message.close();
    Dialog.showInfo();
  }
}
