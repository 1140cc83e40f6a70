/*
 * Receives a loaded file as a two-element array of name and bytes, and decodes the bytes into the
 * menu item's image only when the name equals the key it was built with.
 */
package app.board;

import game.platform.DriverManager;
import vn.me.ui2.callback.Callback;

final class ImageLoadListener implements Callback {
    private String key;

    private MenuItem item;

    ImageLoadListener(MenuItem menuItem, String str) {
        this.item = menuItem;
        this.key = str;
    }

    public final void onCallback(Object data) {
        Object[] p = (Object[]) data;
        if (p.length == 2) {
            String file = (String) p[0];
            if (file.equals(this.key)) {
                byte[] imgData = (byte[]) p[1];
                this.item.image = DriverManager.imageFactory.createImage(imgData, 0, imgData.length);
            }
        }
    }
}
