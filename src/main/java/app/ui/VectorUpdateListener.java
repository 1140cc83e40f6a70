/*
 * Replaces a DetailForm's item rows when a reply with its request id arrives, then sorts them and
 * adds the base items.
 */
package app.ui;

import app.contract.Listener;
import app.game.sprite.PlayerSprite;

import java.util.Vector;

final class VectorUpdateListener implements Listener {
	private int formId;
	private DetailForm form;
	private MainController canvas;

	VectorUpdateListener(DetailForm form2, MainController canvas2, int formId2) {
		this.form = form2;
		this.canvas = canvas2;
		this.formId = formId2;
	}

	public final void handle(Object args) {
		Object[] o = (Object[]) args;
		// Only two-element messages whose id matches formId are applied; all others are ignored.
		if (o.length != 2) {
			return;
		}
		int requestId = ((Integer) o[0]).intValue();
		if (requestId == this.formId) {
			this.form.rows = (Vector) o[1];
			PlayerSprite.sortByPriority(this.form.rows);
			PlayerSprite.ensureBaseItems(this.form.rows, this.form.listType);
		}
	}
}
