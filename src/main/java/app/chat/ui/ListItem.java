/*
 * One cell of a ListScreen strip whose data and drawing depend on the owner's mode: 0 holds a
 * ShopItemSprite shown with its count, 1 an Image with two 36×32 frames, 2 an Object[] of a
 * ShopItem[] group and its icon, which ImageCallback may replace. While the owner is in modes 0–2,
 * update animates blinkFrame, which paint adds to the vertical position of the focused cell.
 */
package app.chat.ui;

import app.core.Screen;
import app.farm.world.Assets;
import app.shop.item.ShopItemSprite;
import app.ui2.EmoticonFont;
import app.ui2.ToggleItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListItem extends ToggleItem
{
    Object data;
    /**
     * Number shown on the cell; ListScreen decrements it and drops the cell at 0.
     */
    int count;
    private String label;
    private long lastBlinkTime;
    private boolean blinking;
    private int blinkFrame;
    private ListScreen owner;
    
    public ListItem(final ListScreen owner) {
        this.blinking = false;
        this.blinkFrame = 0;
        this.owner = owner;
    }
    
    public ListItem(final ListScreen owner, final Object data, final int count) {
        this.blinking = false;
        this.blinkFrame = 0;
        this.owner = owner;
        this.data = data;
        this.count = count;
        this.label = Integer.toString(count);
    }
    
    @Override
    public final void update() {
        super.update();
        switch (this.owner.mode) {
            case 0:
            case 1:
            case 2: {
                final long currentTimeMillis;
                // Every 50 ms blinkFrame moves one step: up from 0 until it reaches 5, then down
                // until it reaches -1, then up again, so the bob spans -1..5.
                if ((currentTimeMillis = System.currentTimeMillis()) - this.lastBlinkTime > 50L) {
                    if (!this.blinking && ++this.blinkFrame > 4) {
                        this.blinking = true;
                    }
                    else if (this.blinking) {
                        if (--this.blinkFrame < 0) {
                            this.blinking = false;
                        }
                    }
                    this.lastBlinkTime = currentTimeMillis;
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public final void paint() {
        if (this.data != null) {
            switch (this.owner.mode) {
                case 0: {
                    final EmoticonFont emoticonFont = Assets.NumberDrawer;
                    // Unfocused cells are reset to 0 so they stay still.
                    if (!this.focused) {
                        this.blinkFrame = 0;
                    }
                    final ShopItemSprite shopItemSprite;
                    if ((shopItemSprite = (ShopItemSprite)this.data).icon != null) {
                        Screen.canvas.drawImage(shopItemSprite.icon, this.width - shopItemSprite.icon.getWidth() >> 1, (this.height - shopItemSprite.icon.getHeight() >> 1) + this.blinkFrame, 0);
                    }
                    else {
                        // No icon yet: the sprite is asked to update its image and the shared grey
                        // placeholder is drawn centred instead.
                        shopItemSprite.updateImage();
                        Screen.canvas.drawImage(ListScreen.placeholder, this.width - ListScreen.placeholder.getWidth() >> 1, this.height - ListScreen.placeholder.getHeight() >> 1, 0);
                    }
                    // The count is drawn at x width - 2, one line height plus 2 above the bottom
                    // edge.
                    emoticonFont.drawText(Screen.canvas, String.valueOf(this.count), this.width - 2, this.height - emoticonFont.lineHeight() - 2, 24);
                    break;
                }
                case 1: {
                    final Image image = (Image)this.data;
                    final int n = this.focused ? this.blinkFrame : 0;
                    // The focused cell shows the frame at x 36, others the frame at x 0.
                    Screen.canvas.drawRegion(image, this.focused ? 36 : 0, 0, 36, 32, 0, this.width - 36 >> 1, (this.height - 32 >> 1) + n, 0);
                    break;
                }
                case 2: {
                    final Image image2 = (Image)((Object[])this.data)[1];
                    final int n2 = this.focused ? this.blinkFrame : 0;
                    // The icon is centred as if it were 4 px taller, and the count is centred
                    // vertically over it.
                    final int n3 = image2.getHeight() + 4;
                    final Graphics canvas = Screen.canvas;
                    final int n4 = this.width - image2.getWidth();
                    final int n5 = (this.height - n3 >> 1) + n2;
                    canvas.drawImage(image2, n4 >> 1, n5, 0);
                    Assets.NumberDrawer.drawText(Screen.canvas, String.valueOf(this.count), this.width >> 1, this.height - Assets.NumberDrawer.lineHeight() >> 1, 17);
                    break;
                }
            }
        }
    }
}
