/*
 * Exceptions thrown while writing the payload are swallowed, so the packet is sent with whatever
 * was written. It is released right after sending.
 */
package app.map;

import app.contract.Listener;
import app.farm.GameCommands;
import vn.me.network.Packet;
import app.ui.Config;
import app.ui2.Dialog;

// Xác nhận: lưu itemId vào MapScreen, gọi Dialog.showInfo rồi gửi gói 108
final class ConfirmAction implements Listener {
    private int itemId;
    private OptionMenu owner;

    ConfirmAction(OptionMenu parent, int itemId) {
        owner = parent;
        this.itemId = itemId;
    }

    public final void handle(Object arg) {
        MapScreen.mapWidth = itemId;
        Dialog.showInfo();
        int selectedIndex = Config.selectedIndex;
        int itemId = this.itemId;
        int index = selectedIndex;
        // The payload is byte 9, byte 25, the selected index, then the item id. `SendDetailAction`
        // sends byte 24 in that position and adds the profile id.
        Packet msg = new Packet(108);
        try {
            msg.output().writeByte(9);
            msg.output().writeByte(25);
            msg.output().writeInt(index);
            msg.output().writeInt(itemId);
        } catch (Exception e) {
            // ignore write failure
        }
        GameCommands.NetworkSender.send(msg);
        msg.release();
    }
}
