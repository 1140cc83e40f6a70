/*
 * Callbacks for navigation keys, selection, cancel, raw key codes and touch, drag, scroll and
 * release input.
 */
package vn.me.ui;

public interface InputListener {

    void onKeyLeft();

    void onKeyRight();

    void onSelect();

    boolean onTouch(int x, int y);

    boolean onKeyPressed(int keyCode);

    void onCancel();

    void onDrag(int x, int y);

    void onScroll(int delta, int direction);

    void onRelease(int x, int y);
}
