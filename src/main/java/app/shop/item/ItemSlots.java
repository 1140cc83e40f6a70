/*
 * Holds a pair of item slots and a current index for a Theme entry whose own icons and labels are
 * empty. The constructor reorders the given slots so the entry to treat as active sits in slot 0,
 * then trims each slot name to its first line wrapped at Screen.centerX.
 */
package app.shop.item;

import app.contract.Theme;
import app.farm.world.Assets;

import app.core.Screen;

import javax.microedition.lcdui.Image;

public final class ItemSlots implements Theme
{
    public int          selectedIndex;
    public int          slotCount;
    public ItemImage[]  slots;
    private int         currentIndex;
    public byte         state        = -1;
    private int         activeIndex;
    
    public final Image normalIcon()
    {
        return null;
    }
    
    public final Image selectedIcon()
    {
        return null;
    }
    
    public final String title()
    {
        return "";
    }
    
    public final String subtitle()
    {
        return "";
    }
    
    public final String leftLabel()
    {
        return null;
    }
    
    public final String rightLabel()
    {
        return null;
    }
    
    public final boolean isSlotSelected(boolean left)
    {
        // Index 0 is the left slot and index 1 the right; a null array or a null slot reports
        // false.
        if (this.slots == null) return false;
        if (left)
        {
            if (this.slots[0] != null) return this.slots[0].owned;
        }
        else
        {
            if (this.slots[1] != null) return this.slots[1].owned;
        }
        return false;
    }
    
    public final String getLabel()
    {
        return this.currentIndex + "";
    }
    
    public final void setCurrentIndex(int idx)
    {
        // Negative indexes clamp to 0, so getLabel never shows a minus sign.
        if (idx < 0)
        {
            this.currentIndex = 0;
            return;
        }
        this.currentIndex = idx;
    }
    
    public ItemSlots(int modSize, ItemImage[] imgArr)
    {
        // Java's remainder takes the sign of modSize, so the negative divisor acts like 90000:
        // modSize 90005 gives 5, stored as -5.
        this.selectedIndex = -(modSize % -90000);
        if (imgArr != null)
        {
            // The caller's array is kept rather than copied, so the reordering below changes it in
            // place; at least two elements are assumed.
            this.slots = imgArr;
            ItemSlots handler = this;
            if (handler.slots != null)
            {
                // activeIndex is still 0 here, so ids are compared with 0: when slot 1 has id 0 it
                // is dropped if slot 0 also has id 0, otherwise the two slots swap.
                if (handler.slots[1] != null && handler.slots[1].id == handler.activeIndex)
                {
                    if (handler.slots[0] != null && handler.slots[0].id == handler.activeIndex)
                    {
                        handler.slots[1] = null;
                        
                    }
                    else
                    {
                        ItemImage temp = handler.slots[0];
                        handler.slots[0] = handler.slots[1];
                        handler.slots[1] = temp;
                    }
                }
                else if (handler.slots[0] != null && handler.slots[0].id != handler.activeIndex)
                {
                    handler.activeIndex = handler.slots[0].id;
                }
                else if (handler.slots[0] == null && handler.slots[1] != null)
                {
                    // Slot 1 is copied into slot 0 but also left in slot 1, so both indexes refer
                    // to the same item.
                    handler.slots[0] = handler.slots[1];
                    handler.activeIndex = handler.slots[0].id;
                }
                else if (handler.slots[0] != null && handler.slots[1] == null)
                {
                    handler.activeIndex = handler.slots[0].id;
                }
                else if (handler.slots[0] == null && handler.slots[1] == null)
                {
                    handler.activeIndex = -1;
                }
            }
            ItemSlots handler2 = this;
            // keep only the first wrapped line of each slot name
            if (this.slots != null)
            {
                // This overwrites the item's own name, so every other holder of the same ItemImage
                // sees the shortened text.
                if (handler2.slots[0] != null) handler2.slots[0].name = Assets.font.wrapText(handler2.slots[0].name, Screen.centerX)[0];
                if (handler2.slots[1] != null) handler2.slots[1].name = Assets.font.wrapText(handler2.slots[1].name, Screen.centerX)[0];
            }
        }
    }
}
