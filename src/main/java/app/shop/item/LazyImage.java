/*
 * An entry whose image is fetched from the server on first use and then cached. getImage and
 * getScaledImage return the loading placeholder until onLoaded receives the bytes for imagePath.
 * The loading flag lets only the first call send a request.
 */
package app.shop.item;

import app.event.core.EventHandler;
import app.event.core.MathUtil;
import app.net.socket.ResponseDispatcher;
import app.net.socket.ServerConnection;
import game.platform.DriverManager;
import game.platform.IImage;
import vn.me.ui2.message.Callback;
import vn.me.ui2.message.MessageContent;

public final class LazyImage implements Callback, MessageContent {
    /**
     * Set once a request is sent and never cleared, so a reply that never arrives is not asked for
     * again.
     */
    private boolean loading;
    public int id;
    private boolean scaled;
    private IImage image;
    public String imagePath;
    public String name;
    public String description;
    public boolean ready;

    public final IImage getImage() {
        String path = imagePath;
        if (image != null) {
            return image;
        } else {
            if (!loading) {
                loadImage(path);
            }
            return EventHandler.placeholders.loading;
        }
    }

    public final IImage getScaledImage(boolean flip) {
        String imagePath = this.imagePath;
        if (image != null) {
            // The scaled flag makes the flip happen once. The mirrored image replaces the cached
            // one, so later getImage calls also return it mirrored.
            if (flip && !scaled) {
                this.scaled = true;
                this.image = MathUtil.flipHorizontal(image);
            }
            return image;
        } else {
            if (!loading) {
                loadImage(imagePath);
            }
            return EventHandler.placeholders.loading;
        }
    }

    @Override
    public final IImage getOverlay() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getInfo() {
        return description;
    }

    @Override
    public String getTooltip() {
        return null;
    }

    @Override
    public String getFooter() {
        return null;
    }

    private IImage loadImage(String path) {
        // With no path, nothing is sent and loading stays false, so each later call comes back
        // here.
        if (path == null) {
            return null;
        }
        loading = true;
        ServerConnection.connect();
        ResponseDispatcher callbackDispatcher = ResponseDispatcher.getInstance();
        // The callback is registered under the path before the request goes out, so the reply can
        // be matched to this entry by path.
        callbackDispatcher.addCallback(path, this);
        ResponseDispatcher requestDispatcher = ResponseDispatcher.getInstance();
        requestDispatcher.sendRequest(id, path);
        return null;
    }

    public final void onLoaded(Object data) {
        Object[] objs = (Object[]) data;
        String path = (String) objs[0];
        byte[] imgData = (byte[]) objs[1];
        // A reply for another path is ignored, and the placeholder stays.
        if (path.equals(imagePath)) {
            this.image = DriverManager.imageFactory.createImage(imgData, 0, imgData.length);
        }
    }
}
