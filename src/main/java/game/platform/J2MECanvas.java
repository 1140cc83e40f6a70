/*
 * Presents an ICanvas as an lcdui Canvas. Paint wraps each Graphics in a new J2MEGraphic, and
 * every key and pointer event goes to BaseCanvas.instance, whatever canvas is wrapped.
 */
package game.platform;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import vn.me.core.BaseCanvas;

public class J2MECanvas extends Canvas {

    public final ICanvas displayable;
    private IGraphics Graphics_;

    public J2MECanvas(ICanvas displayable) {
        this.displayable = displayable;
    }

    protected void paint(Graphics g) {
        // instanceof is false for null, so a null displayable paints nothing.
        if (displayable instanceof ICanvas) {
            (displayable).paint(Graphics_ = new J2MEGraphic(g));
        }
    }

    public void keyPressed(int i) {
        BaseCanvas.instance.keyPressed(i);
    }

    public void keyReleased(int i) {
        BaseCanvas.instance.keyReleased(i);
    }

    public void pointerDragged(int x, int y) {
        BaseCanvas.instance.pointerDragged(x, y);
    }

    public void pointerPressed(int x, int y) {
        BaseCanvas.instance.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        BaseCanvas.instance.pointerReleased(x, y);
    }
}
