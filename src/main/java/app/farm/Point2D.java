package app.farm;

/**
 * An eased value: write target, call step() once a frame, read offset.
 */
public final class Point2D {
    public int target;
    public int offset;

    /**
     * Moves offset half way to target, and onto it once within one.
     */
    public final void step() {
        int d = target - offset;
        offset = d > -2 && d < 2 ? target : offset + d / 2;
    }
}
