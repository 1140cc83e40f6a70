/*
 * Runs only from the "yes" choice of `DetailAction`. It shows the info dialog, then sends packet
 * 108 carrying the selected index, the player's profile id and the parent's item id, and releases
 * the packet afterwards.
 */
package app.map;

import app.contract.Listener;
import app.farm.GameCommands;
import vn.me.network.Packet;
import app.ui.Config;
import app.ui2.Dialog;

// Gửi gói 108 sau khi chọn yes
final class SendDetailAction implements Listener {
    private DetailAction parent;

    SendDetailAction(DetailAction parent) {
        this.parent = parent;
    }

    public final void handle(Object arg) {
        Dialog.showInfo();
        int selectedIndex = Config.selectedIndex;
        int profileId = Config.profile.id;
        int itemId = parent.itemId;
        int id = profileId;
        int index = selectedIndex;
        // The payload is byte 9, byte 24, the index, the profile id, then the item id. Write
        // failures are ignored, so sending still happens.
        Packet msg = new Packet(108);
        try {
            msg.output().writeByte(9);
            msg.output().writeByte(24);
            msg.output().writeInt(index);
            msg.output().writeInt(id);
            msg.output().writeInt(itemId);
        } catch (Exception e) {
            // ignore write failure
        }
        GameCommands.NetworkSender.send(msg);
        msg.release();
    }
}
