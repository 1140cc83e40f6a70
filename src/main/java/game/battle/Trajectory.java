/*
 * Holds the start, control and end points of a quadratic Bezier curve and samples it with integer
 * arithmetic at 41 or 81 steps.
 */
package game.battle;

public final class Trajectory {
    public int startX;
    public int startY;
    public int controlX;
    public int controlY;
    public int endX;
    public int endY;

    public Trajectory() {
    }

    public Trajectory(int sx, int sy, int cx, int cy, int ex, int ey) {
        this.startX = sx;
        this.startY = sy;
        this.controlX = cx;
        this.controlY = cy;
        this.endX = ex;
        this.endY = ey;
    }

    // Quadratic Bezier point for t in 0..40
    public final int[] sampleCurve(int t) {
        int inv = 40 - t;
        int cx;
        // Scaled by 40 squared: inv*inv*start + 2*inv*t*control + t*t*end, then divided by 1600
        // with truncation toward zero. At t = 20 this gives (startX + 2*controlX + endX) / 4; t =
        // 0 yields the start and t = 40 the end.
        int x = (cx = inv * inv) * this.startX + inv * 80 * t * this.controlX / 40 + t * t * this.endX;
        int cy;
        int y = (cy = inv * inv) * this.startY + inv * 80 * t * this.controlY / 40 + t * t * this.endY;
        int[] pt = new int[]{x / 1600, y / 1600};
        return pt;
    }

    // Quadratic Bezier point for t in 0..80
    public final int[] sampleCurveFine(int t) {
        int inv = 80 - t;
        int cx;
        // Same formula with 80 steps and a scale of 6400, giving twice as many sample points along
        // the curve.
        int x = (cx = inv * inv) * this.startX + inv * 160 * t * this.controlX / 80 + t * t * this.endX;
        int cy;
        int y = (cy = inv * inv) * this.startY + inv * 160 * t * this.controlY / 80 + t * t * this.endY;
        int[] pt = new int[]{x / 6400, y / 6400};
        return pt;
    }
}
