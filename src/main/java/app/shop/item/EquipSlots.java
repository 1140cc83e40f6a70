/*
 * Holds up to two equipment entries as LazyImage objects and exposes them as message content. The
 * constructor reorders the pair against currentIndex, which is still 0 when compared, so an entry
 * with id 0 ends up in slot 0 and slot 0 is filled whenever either slot was; it then decodes both
 * names in place. hasSlot reads one entry's ready flag, and the selection methods keep a
 * non-negative index as text.
 */
package app.shop.item;

import app.event.core.EventHandler;
import game.platform.IImage;
import vn.me.core.BaseCanvas;
import vn.me.ui2.message.MessageContent;

public final class EquipSlots implements MessageContent {

    public int slotId;
    public byte sortOrder = -1;
    public LazyImage[] slots;
    public int tier;
    private int selectedIndex;
    private int currentIndex;

    public EquipSlots(int slotId, LazyImage[] slots) {
        // Java's remainder keeps the dividend's sign, so the stored value is the negated
        // remainder: 90005 gives -5, 12 gives -12 and -7 gives 7.
        this.slotId = -(slotId % -90000);
        // A null array leaves slots null, which hasSlot reports as false.
        if (slots == null) {
            return;
        } else {
            this.slots = slots;
        }

        if (this.slots != null) {
            // Indexes 0 and 1 are both read, so the array needs at least two elements. If slot 1
            // has id 0, it is dropped when slot 0 also has id 0; otherwise the two are swapped.
            if (this.slots[1] != null && this.slots[1].id == this.currentIndex) {
                if (this.slots[0] != null && this.slots[0].id == this.currentIndex) {
                    this.slots[1] = null;
                } else {
                    LazyImage temp = this.slots[0];
                    this.slots[0] = this.slots[1];
                    this.slots[1] = temp;
                }
            } else if (this.slots[0] == null || this.slots[0].id == this.currentIndex) {
                // When only slot 1 is filled, it is copied into slot 0, and both positions then
                // refer to the same entry.
                if (this.slots[0] == null && this.slots[1] != null) {
                    this.slots[0] = this.slots[1];
                    this.currentIndex = this.slots[0].id;
                } else if (this.slots[0] != null && this.slots[1] == null) {
                    this.currentIndex = this.slots[0].id;
                } else if (this.slots[0] == null && this.slots[1] == null) {
                    this.currentIndex = -1;
                }
            } else {
                this.currentIndex = this.slots[0].id;
            }
        }
        if (this.slots != null) {
            if (this.slots[0] != null) {
                // Keeps the first element of the array the codec returns as the new name.
                this.slots[0].name = EventHandler.textCodec.decode(this.slots[0].name, BaseCanvas.encoding)[0];
            }
            if (this.slots[1] != null) {
                this.slots[1].name = EventHandler.textCodec.decode(this.slots[1].name, BaseCanvas.encoding)[0];
            }
        }
    }

    public final boolean hasSlot(boolean checkUp) {
        if (this.slots == null) {
            return false;
        }
        if (checkUp) {
            if (this.slots[0] != null) {
                return this.slots[0].ready;
            }
        } else if (this.slots[1] != null) {
            return this.slots[1].ready;
        }
        return false;
    }

    public final String describeSelection() {
        return "" + this.selectedIndex;
    }

    public final void setSelection(int index) {
        if (index < 0) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = index;
        }
    }

    @Override
    public IImage getImage() {
        return null;
    }

    @Override
    public IImage getOverlay() {
        return null;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getInfo() {
        return "";
    }

    @Override
    public String getTooltip() {
        return null;
    }

    @Override
    public String getFooter() {
        return null;
    }
}
