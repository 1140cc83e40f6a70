/*
 * Provides a message-list image that is fetched from the server on first use. getIcon returns a
 * loading icon and triggers load. load registers this object as the callback for the file and
 * sends the request. onCallback decodes the returned bytes once a reply names the expected path.
 */
package app.board;

import app.event.core.EventHandler;
import app.net.socket.ResponseDispatcher;
import app.net.socket.ServerConnection;
import app.ui.popup.GameState;
import game.platform.DriverManager;
import game.platform.IImage;
import vn.me.ui2.callback.Callback;
import vn.me.ui2.callback.MessageContent;

public final class RemoteImage implements Callback, MessageContent {
    public String path;

    public boolean loaded;

    public String url;

    public String name;

    public byte type;

    public int order = -1;

    public int width;

    public int height;

    public int rank;

    public long startTime = 0L;

    public long endTime = 0L;

    public boolean visible;

    public int id;

    public int scale = 1;

    /**
     * Set by load so that getIcon asks the server only once, even while the image is still
     * missing.
     */
    private boolean requested;

    private IImage image;

    public final IImage getIcon() {
        if (this.image != null) return this.image;
        // Request the image once and show the loading icon until it arrives
        if (!this.requested && this.path != null) load(this.path);
        return EventHandler.images.loadingIcon;
    }

    public final IImage getIconFromFile() {
        return null;
    }

    public final String getTitle() {
        return this.url;
    }

    public final String getSubtitle() {
        return null;
    }

    public final String getTag() {
        return null;
    }

    public final String getBadge() {
        return null;
    }

    public final void load(String file) {
        if (file != null) {
            this.requested = true;
            ServerConnection.connect();
            ResponseDispatcher.getInstance().addCallback(file, this);
            // The request carries the current server's id along with the file name.
            ResponseDispatcher.getInstance().sendRequest(GameState.serverInfo.id, file);
        }
    }

    public final void onCallback(Object data) {
        Object[] p = (Object[]) data;
        String file = (String) p[0];
        byte[] imgData = (byte[]) p[1];
        // Replies for other names are ignored, so calling load with a name other than path never
        // sets the image.
        if (file.equals(this.path)) this.image = DriverManager.imageFactory.createImage(imgData, 0, imgData.length);
    }
}
