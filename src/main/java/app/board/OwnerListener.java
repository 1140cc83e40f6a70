/*
 * When fired, applies the timed item's stamp to the image cache at the stored index and then
 * refreshes the cache; the callback data is ignored.
 */
package app.board;

import vn.me.ui2.callback.Callback;

final class OwnerListener implements Callback {
    private TimedItem item;

    private ImageCache owner;

    private int index;

    OwnerListener(ImageCache imageCache, int index, TimedItem timedItem) {
        this.owner = imageCache;
        this.index = index;
        this.item = timedItem;
    }

    public final void onCallback(Object data) {
        ImageCache.applyStamp(this.owner, this.index, this.item.stamp);
        this.owner.refresh();
    }
}
