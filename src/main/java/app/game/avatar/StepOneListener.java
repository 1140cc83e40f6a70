package app.game.avatar;

import app.event.core.Formatter;
import vn.me.ui2.event.Callback;

final class StepOneListener implements Callback
{
	private KeyState owner;

	StepOneListener(KeyState owner)
	{
		this.owner = owner;
	}

	public final void invoke(Object data)
	{
		// Label the top (A) and left (B) actors, hide the right and bottom ones
		KeyState.actors[0].bindLabel(KeyState.captionA);
		KeyState.actors[3].bindLabel(KeyState.captionB);
		KeyState.actors[1].visible = false;
		KeyState.actors[2].visible = false;

		// Platform 32 also labels the right actor (C)
		if (Formatter.platformId == 32)
		{
			KeyState.actors[1].bindLabel(KeyState.captionC);
		}

		// Short layout
		ActorSprite.setLayout(KeyState.actors, 2);
		KeyState.setActive(true);
	}
}
