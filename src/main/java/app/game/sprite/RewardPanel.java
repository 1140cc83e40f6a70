/*
 * Shows a five-column popup grid of smiley icons, one toggle item for each code in
 * EmoticonFont.smileyCodes. The panel also listens for its own two commands. Picking an icon fires
 * the right command, which closes the popup and appends that icon's code to an input field. That
 * field is the one passed in or, when it is null, the current screen's field.
 */
package app.game.sprite;

import app.chat.ui.HudRenderer;
import app.contract.Listener;
import app.ui.render.ImageItem;
import app.ui.render.Theme;
import app.ui2.Dialog;
import app.ui2.EmoticonFont;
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
  
  public RewardPanel(InputField field)
  {
    player = field;
    leftCommand = new Command2(-1, ImageItem.getText(0), this);
    rightCommand = new Command2(-2, ImageItem.getText(7), this);
    
    for (int iconIndex = 0; iconIndex < EmoticonFont.smileyCodes.length; iconIndex++)
    {
      ToggleItem trophyItem;
      (trophyItem = new ToggleItem(0)).margin = 1;
      padding = 1;
      trophyItem.setBounds(0, 0, EmoticonFont.smileySize + 4, EmoticonFont.smileySize + 4);
      // Each icon is cut from the sheet at x = iconIndex * smileySize, so index 3 with size 16
      // reads columns 48 to 63.
      trophyItem.setIcon(Image.createImage(EmoticonFont.smileySheet, 
        iconIndex * EmoticonFont.smileySize, 0, EmoticonFont.smileySize, EmoticonFont.smileySize, 0));
      trophyItem.text = EmoticonFont.smileyCodes[iconIndex];
      // Every item fires rightCommand, so selecting any icon reaches the -2 branch of handle.
      trophyItem.command = rightCommand;
      trophyItem.focusColor = -13538619;
      add(trophyItem);
    }
    

    spacing = Theme.iconMargin;
    wrapAround = true;
    columns = 5;
    setLayout(2);
    fitToContent = true;
    x = 1;
    // With a screen height of 320, itemHeight 20 and height 100, targetY is 179, while y starts at
    // 300.
    targetY = (app.core.Screen.height - height - (Theme.itemHeight << 1) - 1);
    y = (app.core.Screen.height - Theme.itemHeight);
    scrollable = true;
    dismissable = true;
    // This assumes at least one smiley code, so that child 0 exists.
    getChild(0).requestFocus();
  }
  


  public final void paint()
  {
    int paddingX = 2;
    int paddingY = 2;
    int contentWidth = width;
    int contentHeight = height;
    HudRenderer.drawTiledBackground(paddingX, paddingY, contentWidth, contentHeight, app.core.Screen.canvas);
   
  }
  
  public final void handle(Object data)
  {
    Object[] params = (Object[])data;
    

    switch (((Command2)params[0]).code) {
    case -1: 
      dismiss();
      break;
    
    case -2: 
      // Dismissed before appending, so the current screen below is the one holding the field.
      dismiss();
      
      if (activeChild == null)
        return;
      
      if (player == null)
      {
        if (app.core.Screen.current.inputField != null) {
          app.core.Screen.current.inputField.focused = true;
        }
        // A field taken from the screen has just been marked focused, so the addItem step below is
        // skipped for it, and it is kept for later picks.
        player = app.core.Screen.current.inputField;
      }
      if (player == null)
        return;
      player.setText(player.getText() + ((ToggleItem)activeChild).text);
      player.update();
      if (!player.focused)
      {
        player.focused = true;
        app.core.Screen.current.addItem(player);
      }
      break;
    }
  }
}
