/*
 * Holds one displayable asset entry. Its public fields describe the entry, labelFor maps numeric
 * label ids to fixed interface strings, and the image is fetched lazily. The first getImage call
 * that finds a non-null key registers this object with ResponseDispatcher under that key and sends
 * one request. onLoaded later receives the reply and builds the image, so getImage returns null
 * until that reply has arrived.
 */
package vn.me.paint;

import app.net.socket.ResponseDispatcher;
import app.net.socket.ServerConnection;
import app.ui.popup.GameState;

import game.platform.DriverManager;
import game.platform.IImage;

import vn.me.ui2.callback.Callback;
import vn.me.ui2.callback.MessageContent;

public final class AssetItem implements Callback, MessageContent {

    public int value;
    public byte type;
    public String name;
    public String hint;
    public String text, description;

    // id of the image requested from the server
    public String key;
    public IImage image;
    public byte kind;
    public int id;

    /**
     * Set once the first request is sent and never cleared, so each instance asks the server at
     * most once, even if key changes later.
     */
    private boolean loadRequested;

    public byte flags;
    public int width, height;
    public long timeA, timeB, timeC, timeD;
    public int x, y, w, h;

    /**
     * Each id from 0 to 22 has its own fixed string; any other id, including a negative one, falls
     * to the default and yields an empty string.
     */
    public static String labelFor(int labelId) {
        String ret;
        switch (labelId) {
            case 6:
                ret = "OK";
                break;
            case 0:
                ret = "Th\u00f4i";
                break;
            case 7:
                ret = "Ch\u1ecdn";
                break;
            case 4:
                ret = "Kh\u00f4ng";
                break;
            case 9:
                ret = "G\u1eedi";
                break;
            case 18:
                ret = "Quay lai";
                break;
            case 8:
                ret = "Tho\u00e1t";
                break;
            case 19:
                ret = "G\u1ecdi";
                break;
            case 3:
                ret = "Xo\u00e1";
                break;
            case 16:
                ret = "Menu";
                break;
            case 14:
                ret = "V\u1ec1";
                break;
            case 20:
                ret = "\u0110\u1ebfn";
                break;
            case 21:
                ret = "T\u1ea3i v\u1ec1";
                break;
            case 22:
                ret = "Xin ch\u1edd...";
                break;
            case 12:
                ret = "C\u1ea3nh b\u00e1o";
                break;
            case 13:
                ret = "Kh\u00f4ng th\u1ec3 g\u1eedi";
                break;
            case 1:
                ret = "Chat";
                break;
            case 11:
                ret = "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi m\u00e1y ch\u1ee7, vui l\u00f2ng ch\u1ecdn m\u00e1y ch\u1ee7 kh\u00e1c ho\u1eb7c c\u1eadp nh\u1eadt danh s\u00e1ch m\u00e1y ch\u1ee7.";
                break;
            case 10:
                ret = "Tin nh\u1eafn";
                break;
            case 5:
                ret = "Ch\u01b0a nh\u1eadp";
                break;
            case 17:
                ret = "C\u1ea3m x\u00fac";
                break;
            case 15:
                ret = "Ch\u01b0a nh\u1eadp s\u1ed1 \u0111i\u1ec7n tho\u1ea1i!";
                break;
            case 2:
                ret = "\u0110\u00f3ng";
                break;
            default:
                ret = "";
        }
        return ret;
    }

    public final IImage getImage() {
        if (image != null) {
            return image;
        }
        // A null key leaves loadRequested false, so a later call made after key is assigned can
        // still start the request.
        if (!loadRequested) {
            String picId = key;
            if (picId != null) {
                loadRequested = true;
                ServerConnection.connect();
                // The callback is registered before sendRequest, so it is already in place when a
                // reply for picId is dispatched.
                ResponseDispatcher.getInstance().addCallback(picId, this);
                ResponseDispatcher.getInstance().sendRequest(GameState.serverInfo.id, picId);
            }
            return image;
        }
        return image;
    }

    public final IImage getIcon() {
        return null;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final String getSubtitle() {
        return null;
    }

    public final String getHint() {
        return null;
    }

    /**
     * Expects data as a two-element array holding the picture id and its encoded bytes; a reply
     * whose id differs from the current key is ignored and leaves image unchanged.
     */
    public final void onLoaded(Object data) {
        Object[] res = (Object[]) data;
        String picId = (String) res[0];
        byte[] imgData = (byte[]) res[1];
        if (picId.equals(key)) {
            image = DriverManager.imageFactory.createImage(imgData, 0, imgData.length);
        }

    }
}
