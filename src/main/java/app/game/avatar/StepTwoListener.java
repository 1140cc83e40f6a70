package app.game.avatar;

import vn.me.ui2.event.Callback;

final class StepTwoListener implements Callback
{
	private KeyState owner;

	StepTwoListener(KeyState owner)
	{
		this.owner = owner;
	}

	public final void invoke(Object data)
	{
		// Label the left (B) and bottom (C) actors, hide the top and right ones
		KeyState.actors[3].bindLabel(KeyState.captionB);
		KeyState.actors[2].bindLabel(KeyState.captionC);
		KeyState.actors[0].visible = false;
		KeyState.actors[1].visible = false;

		ActorSprite.setLayout(KeyState.actors, 2);
		KeyState.setActive(true);
	}
}
