/*
 * Supplies a normal and a selected icon plus four text labels.
 */
package app.contract;

import javax.microedition.lcdui.Image;

public interface Theme {
   Image normalIcon();
   Image selectedIcon();

   String title();
   String subtitle();
   String leftLabel();
   String rightLabel();
}
