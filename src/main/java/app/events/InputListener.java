package app.events;

/**
 * Visibility, focus and pointer callbacks; the can* methods answer yes-or-no queries.
 */
public interface InputListener {
    public void onShow();

    public void onHide();

    public void refresh();

    public boolean canMove(int x, int y);

    public boolean canDismiss(int id);

    public void onFocusGained();

    public void onPointerDrag(int x, int y);

    public void onPointerPressed(int x, int y);

    public void onPointerReleased(int x, int y);
}
