package app.events;

/**
 * Visibility, paint, key and pointer callbacks; the key methods answer whether the key was taken.
 */
public interface InputListener {
    public void onShow();

    public void onHide();

    public void refresh();

    public boolean keyPressed(int action, int key);

    public boolean typeKey(int key);

    public void paint();

    public void onPointerDrag(int x, int y);

    public void onPointerPressed(int x, int y);

    public void onPointerReleased(int x, int y);
}
