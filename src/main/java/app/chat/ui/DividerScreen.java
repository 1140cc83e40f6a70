/*
 * A non-focusable 30×4 separator that paints a one-pixel line as two mirrored gradients meeting in
 * the middle; at width 30 each half is (30 - 4) >> 1 = 13 px, starting at x 2 and 15.
 */
package app.chat.ui;

import app.core.Screen;
import app.ui.render.GradientPainter;
import app.ui2.Component;

public final class DividerScreen extends Component
{
    public DividerScreen() {
        this.preferredSize.y = 4;
        this.preferredSize.x = 30;
        this.height = this.preferredSize.y;
        this.width = this.preferredSize.x;
        this.focusable = false;
    }
    
    public final void paint() {
        GradientPainter.drawGradientRect(Screen.canvas, 4945818, -1, 2, 0, this.width - 4 >> 1, 1, true);
        GradientPainter.drawGradientRect(Screen.canvas, -1, 4945818, 2 + (this.width - 4 >> 1), 0, this.width - 4 >> 1, 1, true);
    }
}
