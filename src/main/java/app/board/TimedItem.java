/*
 * Tracks a countdown for an item whose total time is divided into five phases. updateTimer adds
 * the wall-clock seconds since startMillis to the stored elapsed value. From that sum it derives
 * the phase, the time left in that phase and the percent done. updateIcon then picks an icon for
 * the phase, so it should run after updateTimer.
 */
package app.board;

import app.event.core.EventHandler;
import app.event.core.MathUtil;
import game.platform.IImage;

public final class TimedItem {
    public int maxTime;

    public long stamp;

    public String title;

    public int iconId;

    public IImage icon;

    public byte type;

    public byte state;

    public byte group;

    public byte mode;

    public byte rank;

    public int price;

    public int level;

    public int elapsed;

    public int total;

    public byte tier;

    public byte stage;

    public byte phase;

    private int remaining;

    public byte hours;

    public byte minutes;

    private byte seconds;

    public byte percent;

    public int elapsedSec;

    public long startMillis;

    public long endMillis;

    public final void updateTimer() {
        if (this.iconId > 0) {
            // The total time is split into five phases; the countdown runs to the end of the current one
            int interval = this.total / 5;
            // Worked case: total 100 and 30 seconds elapsed give interval 20, phase 1, remaining
            // 2*20-30 = 10 and percent 30.
            this.elapsedSec = (int) ((System.currentTimeMillis() - this.startMillis) / 1000);
            int elapsed = this.elapsed + this.elapsedSec;
            if (this.total > 0) {
                this.phase = (byte) ((elapsed * 5) / this.total);
                if (this.phase < 0) {
                    this.phase = 0;
                } else if (this.phase > 5) {
                    this.phase = 5;
                }
            }
            // A finished timer zeroes the countdown and returns early, leaving percent at its last
            // value; with total 0, any non-negative elapsed also lands here.
            if (elapsed >= this.total) {
                this.remaining = 0;
                this.seconds = 0;
                this.minutes = 0;
                this.hours = 0;
                return;
            }
            this.remaining = ((this.phase + 1) * interval) - elapsed;
            byte[] times = MathUtil.toTimeBytes(this.remaining);
            this.hours = times[0];
            this.minutes = times[1];
            this.seconds = times[2];
            this.percent = (byte) ((elapsed * 100) / this.total);
        }
    }

    public final void updateIcon() {
        if (this.iconId == 0) {
            this.icon = null;
        } else if (this.iconId < 0) {
            this.icon = ImageCache.get().placeholder;
        } else {
            // Phase 0 shows the shared empty icon and phases 1 to 5 a per-phase icon; narrow icons
            // are dropped here as well.
            switch (this.phase) {
                case 0:
                    this.icon = ImageCache.get().emptyIcon;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    IImage resource = EventHandler.getIcon(this.iconId, this.phase);
                    if (resource != null && resource.getWidth() <= EventHandler.maxIconWidth) resource = null;
                    this.icon = resource;
                    break;
            }
        }
    }

    /**
     * Leaves stamp, icon, the timing fields and the countdown untouched, and sets maxTime back to
     * 60.
     */
    public final void reset() {
        this.iconId = 0;
        this.title = "";
        this.type = 0;
        this.mode = 0;
        this.rank = 0;
        this.price = 0;
        this.phase = 0;
        this.level = 0;
        this.state = 0;
        this.elapsed = 0;
        this.total = 0;
        this.group = 0;
        this.stage = 0;
        this.tier = 0;
        this.maxTime = 60;
    }
}
