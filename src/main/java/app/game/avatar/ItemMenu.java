/*
 * Builds a five-column scrolling dialog of smiley cells, one per code in SmileyFont.smileyCodes,
 * and appends the chosen code to a text field. Every cell shares one fire caption with id -2, so
 * handleEvent cannot tell cells apart by caption and reads the code from focusedChild instead. The
 * right caption, id -1, only refreshes the scrollbar. handleEvent expects an Object array whose
 * first element is the Caption.
 */
package app.game.avatar;

import game.platform.DriverManager;

import app.ui.HudPainter;
import vn.me.core.BaseCanvas;
import vn.me.paint.AssetItem;
import vn.me.paint.Theme;
import vn.me.ui2.ChatItem;
import vn.me.ui2.Dialog;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.SmileyFont;
import vn.me.ui2.TextField2;
import vn.me.ui2.c.Callback;
import vn.me.ui2.d.Caption;

public final class ItemMenu extends Dialog implements Callback
{
    public final void paintBackground() {
        HudPainter.drawTiledBar(2, 2, this.width, this.height, BaseCanvas.o);
    }
    
    public final void handleEvent(final Object event) {
        final Caption caption = (Caption)((Object[])event)[0];
        switch (caption.id) {
            case -2: {
                this.updateScrollbar();
                if (this.focusedChild == null) {
                    return;
                }
                // With no field given, falls back to the current screen's text field, which
                // requires that screen to be a MenuScreen or the cast fails.
                if (this.targetField == null) {
                    if (((MenuScreen)BaseCanvas.a()).textField != null) {
                        ((MenuScreen)BaseCanvas.a()).textField.visible = true;
                    }
                    this.targetField = ((MenuScreen)BaseCanvas.a()).textField;
                }
                this.targetField.setText(this.targetField.getText() + ((ChatItem)this.focusedChild).text);
                this.targetField.show();
                // A field that is still hidden is made visible and pushed onto the screen as a
                // widget.
                if (!this.targetField.visible) {
                    this.targetField.visible = true;
                    ((MenuScreen)BaseCanvas.a()).pushWidget(this.targetField);
                    return;
                }
                break;
            }
            case -1: {
                this.updateScrollbar();
                break;
            }
        }
    }
    
    public ItemMenu(final TextField2 targetField) {
        this.targetField = targetField;
        this.rightCommand = new Caption(-1, AssetItem.labelFor(0), (Callback)this);
        this.fireCommand = new Caption(-2, AssetItem.labelFor(7), (Callback)this);
        for (int i = 0; i < SmileyFont.smileyCodes.length; ++i) {
            final ChatItem chatItem = new ChatItem(0);
            chatItem.margin = 1;
            this.padding = 1;
            chatItem.setBounds(0, 0, SmileyFont.smileySize + 4, SmileyFont.smileySize + 4);
            // Cell i crops the i-th square from a horizontal sheet: with a smiley size of 16, cell
            // 3 starts at x 48.
            chatItem.setIcon(DriverManager.imageFactory.createImage(SmileyFont.smileySheet, i * SmileyFont.smileySize, 0, SmileyFont.smileySize, SmileyFont.smileySize, 0));
            chatItem.text = SmileyFont.smileyCodes[i];
            chatItem.fireCommand = this.fireCommand;
            chatItem.borderColor = -13538619;
            this.addChild(chatItem);
        }
        this.margin = Theme.padding;
        this.fitToContent = true;
        this.columns = 5;
        this.setLayoutMode(2);
        this.x = 1;
        this.targetX = 1;
        // Reads height only after the cells are added and the layout mode is set; with
        // BaseCanvas.e at 320, a dialog height of 100 and an item height of 20, this gives 320 -
        // 100 - 40 - 1 = 179.
        this.targetY = BaseCanvas.e - this.height - (Theme.itemHeight << 1) - 1;
        this.y = BaseCanvas.e - Theme.itemHeight;
        this.verticallyScrollable = true;
        this.wrap = true;
        this.getChild(0).show();
    }
    
    private TextField2 targetField;
}
