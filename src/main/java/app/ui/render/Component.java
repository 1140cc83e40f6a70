/*
 * Abstract base that leaves update and tick to subclasses; invalidate only sets the dirty flag.
 */
package app.ui.render;

public abstract class Component {

    public abstract void update();

    public abstract void tick(long now);

    public void invalidate() {
        this.dirty = true;
    }

    public boolean focused = false;
    public boolean dirty;
}
