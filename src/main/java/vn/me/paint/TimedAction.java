/*
 * Abstract base for stepped actions: subclasses supply both tick forms, and markDone only sets
 * done.
 */
package vn.me.paint;

public abstract class TimedAction {
    public boolean paused = false;
    public boolean done;

    public void markDone() {
        done = true;
    }

    public abstract void tick();

    public abstract void tick(long dt);

}
