/*
 * Receives a downloaded image for a DetailForm, decodes it, and grows the form by replacing the
 * 10-pixel placeholder header with the image height.
 */
package app.ui;

import app.contract.Listener;

import javax.microedition.lcdui.Image;

final class ImageLoadListener implements Listener {
	private DetailForm form;
	private String imageName;

	ImageLoadListener(DetailForm form2, String name) {
		this.form = form2;
		this.imageName = name;
	}

	public final void handle(Object args) {
		Object[] o = (Object[]) args;
		String name = (String) o[0];
		byte[] data = (byte[]) o[1];
		if (name.equals(this.imageName)) {
			this.form.image = Image.createImage(data, 0, data.length);
		} else {
			return;
		}
		// For example, a 48-pixel image turns viewHeight 90 into 128; contentHeight and the bounds
		// change by the same amount.
		this.form.contentHeight = (this.form.contentHeight - 10) + this.form.image.getHeight();
		this.form.viewHeight = (this.form.viewHeight - 10) + this.form.image.getHeight();
		this.form.setBounds(this.form.x, this.form.y, this.form.width, (this.form.height - 10) + this.form.image.getHeight());
	}
}
