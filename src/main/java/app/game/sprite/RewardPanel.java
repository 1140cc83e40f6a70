package app.game.sprite;

import app.chat.ui.HudRenderer;
import app.contract.Listener;
import app.ui.render.ImageItem;
import app.ui.render.Theme;
import app.ui2.Dialog;
import app.ui2.EmoticonFont;
import app.ui2.Form;
import app.ui2.InputField;
import app.ui2.Screen;
import app.ui2.ToggleItem;
import app.ui3.Command2;

import javax.microedition.lcdui.Image;

public final class RewardPanel
  extends Dialog
  implements Listener
{
  private InputField player;
  
  /**
   * A null field means the current Form's input field is used when a smiley is picked.
   */
  public RewardPanel(InputField field)
  {
    player = field;
    leftCommand = new Command2(-1, ImageItem.getText(0), this);
    rightCommand = new Command2(-2, ImageItem.getText(7), this);
    
    // One toggle per smiley code, its icon cut from the sheet at column iconIndex. Each toggle
    // fires rightCommand, so picking one confirms.
    for (int iconIndex = 0; iconIndex < EmoticonFont.smileyCodes.length; iconIndex++)
    {
      ToggleItem trophyItem;
      (trophyItem = new ToggleItem(0)).span = 1;
      columns = 1;
      trophyItem.setBounds(0, 0, EmoticonFont.smileySize + 4, EmoticonFont.smileySize + 4);
      trophyItem.setIcon(Image.createImage(EmoticonFont.smileySheet, 
        iconIndex * EmoticonFont.smileySize, 0, EmoticonFont.smileySize, EmoticonFont.smileySize, 0));
      trophyItem.text = EmoticonFont.smileyCodes[iconIndex];
      trophyItem.command = rightCommand;
      trophyItem.focusColor = -13538619;
      addItem(trophyItem);
    }
    

    itemGap = Theme.iconMargin;
    useGrid = true;
    maxItems = 5;
    setColumns(2);
    focusIndex = 1;
    minRows = 1;
    contentHeight = (Screen.height - bottomBarHeight - (Theme.itemHeight << 1) - 1);
    buttonY = (Screen.height - Theme.itemHeight);
    fullScreen = true;
    dismissable = true;
    // Needs at least one smiley code.
    getItem(0).relayout();
  }
  


  /**
   * Only the tiled background is painted here.
   */
  public final void paint()
  {
    int paddingX = 2;
    int paddingY = 2;
    int contentWidth = width;
    int contentHeight = bottomBarHeight;
    HudRenderer.drawTiledBackground(paddingX, paddingY, contentWidth, contentHeight, Screen.canvas);
   
  }
  
  public final void handle(Object data)
  {
    Object[] params = (Object[])data;
    

    switch (((Command2)params[0]).code) {
    case -1: 
      dismiss();
      break;
    
    case -2: 
      // Dismissed before appending, so Screen.getCurrent() below must be a Form.
      dismiss();
      
      if (selectedItem == null)
        return;
      
      if (player == null)
      {
        if (((Form)Screen.getCurrent()).inputField != null) {
          ((Form)Screen.getCurrent()).inputField.focused = true;
        }
        player = ((Form)Screen.getCurrent()).inputField;
      }
      player.setValue(player.getValue() + ((ToggleItem)selectedItem).text);
      player.update();
      // An unfocused field is focused and added back to the current form.
      if (!player.focused)
      {
        player.focused = true;
        ((Form)Screen.getCurrent()).addItem(player);
      }
      break;
    }
  }
}
