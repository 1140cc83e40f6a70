/*
 * Draws a speech bubble above a kind-3 highlight, which is non-interactive. setText sizes and
 * wraps the text, and it must run before render because lines starts null.
 */
package app.game.sprite;

import app.farm.world.Assets;
import app.ui.render.Theme;
import app.core.Screen;

import javax.microedition.lcdui.Image;

public class TextBubble
  extends TileHighlight
{
  public TextBubble(int originX, int originY, int offsetX, int offsetY, int width, int height, Image image)
  {
    super((byte)3, originX, originY, offsetX, offsetY, width, height, image);
  }
  
  public final void setText(String text)
  {
    lines = new String[] { text };
    textWidth = (Assets.font.textWidth(text) + 6);
    textHeight = 18;
    // Text over 84 pixels wide pushes textWidth past 90, so it is wrapped into an 80-wide box, one
    // line height plus margin per line.
    if (textWidth > 90)
    {
      textWidth = 80;
      lines = Assets.font.wrapText(text, textWidth - (Theme.iconMargin << 1));
      textHeight = (lines.length * (Assets.font.lineHeight() + Theme.iconMargin));
    }
  }
  
  public final void render()
  {
    super.render();
    // The box sits 62 pixels above originY plus its height, and anchor 17 (TOP | HCENTER) centres
    // each line on originX + 2.
    SpeechBubble.drawBox(16777215, originX - (textWidth >> 1) + 2, originY - 62 - textHeight, textWidth, textHeight);
    int y = originY - 60 - textHeight;
    for (int i = 0; i < lines.length; i++)
    {
      Assets.font.drawText(Screen.canvas, lines[i], originX + 2, y, 17);
      y += Assets.font.lineHeight() + Theme.iconMargin;
    }
  }
  
  private int textWidth;
  private int textHeight = 0;
  private String[] lines;
}
