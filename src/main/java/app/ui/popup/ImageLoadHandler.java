/*
 * Waits for a response shaped as [name, bytes]; responses for other names are ignored. When the
 * name matches, it decodes the bytes into the MessageDialog's image and grows the dialog's
 * contentHeight, dialogHeight and bounds height by the difference between the real image height
 * and the placeholder. MessageDialog.registerImage creates it, keyed by the image URL.
 */
package app.ui.popup;

import game.platform.DriverManager;
import vn.me.widget.event.Callback;

final class ImageLoadHandler
implements Callback {
    ImageLoadHandler(MessageDialog parent, String imageName) {
        this.dialog = parent;
        this.imageName = imageName;
    }

    public final void onMessage(Object data) {
        String name;
        byte[] imageData;
        Object[] imageInfo = (Object[])data;
        name = (String)imageInfo[0];
        imageData = (byte[])imageInfo[1];
        if (name.equals(this.imageName)) {
            this.dialog.image = DriverManager.imageFactory.createImage(imageData, 0, imageData.length);
        } else {
            return;
        }
        // the dialog reserved 10 pixels for the image before it was loaded
        MessageDialog messageDialog = this.dialog;
        // For example, a 48-pixel image turns a contentHeight of 200 into 200 − 10 + 48 = 238; the
        // other two heights change by the same 38.
        messageDialog.contentHeight = messageDialog.contentHeight - 10 + this.dialog.image.getHeight();
        MessageDialog messageDialog2 = this.dialog;
        messageDialog2.dialogHeight = messageDialog2.dialogHeight - 10 + this.dialog.image.getHeight();
        this.dialog.setBounds(this.dialog.x, this.dialog.y, this.dialog.width, this.dialog.height - 10 + this.dialog.image.getHeight());
    }

    private String imageName;
    private MessageDialog dialog;
}
