package app.ui2;

import app.core.Screen;
import app.ui.render.Theme;

import java.util.Vector;

/**
 * Draws items one line each with itemFont, spaced lineHeight plus itemGap apart. When labels is
 * set, paint draws nothing (a subclass paints them).
 */
public class TextList extends Component {
    private String[] items;

    protected EmoticonFont itemFont;

    public int maxScroll;

    private int alignment;

    public int itemGap;

    public Vector labels;

    public TextList() {
        items = new String[0];
        // The alignment is an lcdui anchor: 20 is TOP|LEFT, 17 is TOP|HCENTER and 24 is TOP|RIGHT,
        // and paint picks x to match.
        alignment = 20;
        itemGap = 3;
        padding = Theme.iconMargin;
        scrollable = true;
    }

    public void paint() {
        if (labels == null && items != null) {
            int lineY = 0;

            for (int i = 0; i < items.length; ++i) {
                int x = alignment == 17 ? width >> 1 : alignment == 24 ? width
                        - padding : 0;

                // Lines lying wholly above the view are skipped.
                if ((lineY - scrollY + itemFont.lineHeight()) >= 0) {
                    itemFont.drawText(Screen.canvas, items[i], x - scrollX,
                            lineY - scrollY, alignment);
                }

                // With lineHeight 14 and itemGap 3, rows start at 0, 17 and 34.
                lineY += itemFont.lineHeight() + itemGap;

                // stop once the lines run past the visible area
                if ((lineY - scrollY) > height) {
                    return;
                }
            }
        }
    }

    /**
     * Key -2 pages down one view height less padding, and key -1 steps up one line. Both apply
     * only when preferredSize.y is below height minus twice the padding and the scroll limit allows it.
     * Any other key returns false.
     */
    public final boolean keyPressed(final int action, final int key) {
        if (key != -2 || preferredSize.y <= height - 2 * padding
                || targetScrollY >= maxScroll) {
            if (key == -1
                    && preferredSize.y > height - 2 * padding && targetScrollY > 0) {
                scrollBounds(x + padding, targetScrollY - itemFont.lineHeight(),
                        width - 2 * padding, itemFont.lineHeight());
                return true;
            }

            return false;
        }
        scrollBounds(x + padding, targetScrollY + height - 2 * padding, width - 2
                * padding, itemFont.lineHeight());
        return true;
    }
}
