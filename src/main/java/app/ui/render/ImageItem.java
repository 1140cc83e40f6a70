/*
 * Carries public display fields plus a label, a subtitle and an icon that is fetched from the
 * server on first use. normalIcon registers the item under its key with the ResponseListener
 * singleton and sends the request. The reply comes back through handle, which decodes the bytes
 * into image. Until then, normalIcon returns null.
 */
package app.ui.render;

import app.contract.Listener;
import app.contract.Theme;
import app.net.client.ResponseListener;
import app.net.client.ServerConnection;
import app.ui.Config;

import javax.microedition.lcdui.Image;

public final class ImageItem implements Listener, Theme {
    public int seq;
    public byte style;
    public int padding;
    public byte mode;
    public String hint;
    public long updatedAt;
    public int flags;
    public String key;
    public long lastSeen;
    public String subtitle;
    public int colIndex;
    public int color;
    public int weight;
    public int rowIndex;
    public long createdAt;
    public String label;
    public Image image;
    public String summary;
    public byte kind;
    private boolean loading;
    public int count;
    public long expiresAt;

    public final String title() {
        return this.label;
    }

    /**
     * Maps a fixed index to a built-in UI string. Any index outside the listed cases returns an
     * empty string.
     */
    public static String getText(int index) {
        switch (index) {
            case 15:
                return "Chưa nhập số điện thoại!";
            case 13:
                return "Không thể gửi";
            case 7:
                return "Chọn";
            case 19:
                return "Gọi";
            case 9:
                return "Gửi";
            case 1:
                return "Chat";
            case 16:
                return "Menu";
            case 17:
                return "Cảm xúc";
            case 3:
                return "Xoá";
            case 2:
                return "Đóng";
            case 20:
                return "Đến";
            case 8:
                return "Thoát";
            case 4:
                return "Không";
            case 0:
                return "Thôi";
            case 11:
                return "Không thể kết nối tới máy chủ, vui lòng chọn máy chủ khác hoặc cập nhật danh sách máy chủ.";
            case 6:
                return "OK";
            case 12:
                return "Cảnh báo";
            case 5:
                return "Chưa nhập";
            case 22:
                return "Xin chờ...";
            case 18:
                return "Quay lai";
            case 14:
                return "Về";
            case 21:
                return "Tải về";
            case 10:
                return "Tin nhắn";
        }
        return "";
    }

    public final Image normalIcon() {
        Image image;
        // loading is set before the request and never cleared, so each item sends at most one
        // request, even when no reply comes. An item without a key never sends one.
        if ((image = this.image) == null && !loading && this.key != null) {
            loading = true;
            ServerConnection.connect();
            ResponseListener.getInstance().registerCallback(this.key, this);
            ResponseListener.getInstance().sendRequest(Config.profile.type, this.key);
        }
        return this.image;
    }

    public final Image selectedIcon() {
        return null;
    }

    public final String rightLabel() {
        return null;
    }

    public final String leftLabel() {
        return null;
    }

    public final String subtitle() {
        return this.subtitle;
    }

    /**
     * Expects an Object[] whose element 0 is the key String and element 1 the encoded image bytes.
     * Replies for other keys are ignored, and an event of any other shape fails on the casts.
     */
    public final void handle(Object event) {
        Object[] eventArray;
        String eventKey;
        byte[] eventData;
        if ((eventKey = (String) (eventArray = (Object[]) event)[0]).equals(this.key)) {
            this.image = Image.createImage(eventData = (byte[]) eventArray[1], 0, eventData.length);
        }
    }
}
