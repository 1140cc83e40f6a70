/*
 * Keeps a pool of 24 sprite particles that fly outward in eight directions from an emit point.
 * emit claims free slots, and update, run once per frame, draws, moves and ages each live particle
 * until it expires.
 */
package game.battle;

import app.core.Screen;

import javax.microedition.lcdui.Image;

final class ParticleSystem {
    private int[][] positions = new int[24][2];
    private int[][] velocities;
    /**
     * Per-frame velocity in 1/16 pixels for eight directions. Axis steps of 50 and diagonal steps
     * of 35 on both axes give nearly equal speeds of about 3 pixels a frame.
     */
    private static byte[] xOffsets = new byte[]{0, 50, 0, -50, 35, -35, -35, 35};
    private static byte[] yOffsets = new byte[]{-50, 0, 50, 0, 35, 35, -35, -35};
    int[] lifetimes;
    Image image;
    private int cursor = 0;
    int count = 0;

    ParticleSystem() {
        this.velocities = new int[24][2];
        this.lifetimes = new int[24];
    }

    // Starts up to 8 free particles at (x, y); positions are kept in 1/16 pixel units
    public final void emit(int x, int y) {
        int emitted = 0;

        for(int i = emitted; i < 24; ++i) {
            if(this.lifetimes[i] == 0) {
                this.positions[i][0] = x << 4;
                this.positions[i][1] = y << 4;
                this.velocities[i][0] = xOffsets[this.cursor];
                this.velocities[i][1] = yOffsets[this.cursor];
                this.lifetimes[i] = 1;
                this.cursor = (this.cursor + 1) % 8;
                ++emitted;
                // count rises only when a full burst of 8 finds free slots; with fewer free slots
                // those particles still start but count stays unchanged.
                if(emitted == 8) {
                    ++this.count;
                    return;
                }
            }
        }

    }

    public final void update() {
        for(int i = 0; i < 24; ++i) {
            if(this.lifetimes[i] > 0) {
                // Drawing happens before moving, so the first frame appears exactly at the emit
                // point.
                Screen.canvas.drawImage(this.image, this.positions[i][0] >> 4, this.positions[i][1] >> 4, 3);
                this.positions[i][0] += this.velocities[i][0];
                this.positions[i][1] += this.velocities[i][1];
                ++this.lifetimes[i];
                // A lifetime of 0 marks a free slot; starting at 1, a particle is drawn on 10
                // updates and freed once the counter passes 10.
                if(this.lifetimes[i] > 10) {
                    this.lifetimes[i] = 0;
                }
            }
        }

    }
}
