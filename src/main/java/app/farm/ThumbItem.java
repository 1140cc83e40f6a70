package app.farm;

import app.contract.Listener;
import app.contract.Theme;
import app.farm.world.Assets;
import app.net.client.ResponseListener;
import app.net.client.ServerConnection;
import app.ui.Config;

import javax.microedition.lcdui.Image;

/**
 * A player summary: the own profile (Config.profile) or a row of a player list. Its picture comes
 * by imageUrl over the resource link.
 */
public final class ThumbItem implements Listener, Theme {
    public int index;
    public int id;
    public int profileId;
    public int homeId;
    public int appName;
    public int currentIndex;
    public int requestCode;
    public byte type;
    public String name;
    public String label;
    public String info;
    public String playerName;
    public String imageUrl;
    /** Progress in hundredths of a percent. */
    public int position;
    public int rank;
    public int count;
    public int quantity;
    public long shownCoins = -1L;
    public long gems = -1L;
    public long roomCoins = -1L;
    public long coins;
    public int baseSlots;
    public int activeStatus;
    public int activePlayerId;
    public boolean showNameTags;
    private boolean requested;
    private Image image;

    /**
     * The placeholder stands in until the picture has come; it is asked for once.
     */
    public final Image normalIcon() {
        if (image != null) {
            return image;
        }
        if (!requested) {
            loadImage(imageUrl);
        }
        return Assets.skin.placeholderIcon;
    }

    public final Image getAvatar() {
        return normalIcon();
    }

    public final void loadImage(String url) {
        if (url != null) {
            requested = true;
            ServerConnection.connect();
            ResponseListener.getInstance().registerCallback(url, this);
            ResponseListener.getInstance().sendRequest(Config.profile.type, url);
        }
    }

    /**
     * {key, bytes} from the resource link; other keys are ignored.
     */
    public final void handle(Object event) {
        Object[] pair = (Object[]) event;
        byte[] data = (byte[]) pair[1];
        if (pair[0].equals(imageUrl)) {
            image = Image.createImage(data, 0, data.length);
        }
    }

    public final Image selectedIcon() {
        return null;
    }

    public final String title() {
        return label;
    }

    public final String subtitle() {
        return info;
    }

    public final String leftLabel() {
        return null;
    }

    public final String rightLabel() {
        return null;
    }
}
