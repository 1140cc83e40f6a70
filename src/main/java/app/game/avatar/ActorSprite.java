/*
 * Holds one on-screen actor bound either to a caption's text (state 1) or to an image (state 0),
 * with base, current and target offsets; setLayout fills those offsets for a group of four from
 * one of two tables and resets each actor to its base.
 */
package app.game.avatar;

import game.platform.IImage;
import vn.me.ui2.command.Caption;

public final class ActorSprite
{
	public Caption command;

	 String label;

	 IImage image;

	int currentX;

	int currentY;

	 byte state;

	public byte active;

	int targetX;

	int targetY;

	private int baseX;

	private int baseY;

	public boolean selected = false;

	public boolean visible = true;

	public final void bindLabel(Caption c)
	{
		state = 1;
		visible = true;
		command = c;
		label = c.text;
	}

	public final void bindImage(IImage img, Caption c)
	{
		state = 0;
		visible = true;
		image = img;
		command = c;
	}

	// Per-actor {baseX, baseY, targetX, targetY} offsets: top, right, bottom, left
	private static byte[][] shortOffsets =
	{
	{ 0, -5, 0, -20 },
	{ 5, 0, 25, 0 },
	{ 0, 5, 0, 20 },
	{ -5, 0, -25, 0 } };

	/**
	 * Same per-index layout as shortOffsets but with larger distances; setLayout picks this table
	 * for layout 0.
	 */
	private static byte[][] longOffsets =
	{
	{ 0, -15, 0, -35 },
	{ 15, 0, 45, 0 },
	{ 0, 15, 0, 35 },
	{ -15, 0, -45, 0 } };

	public static void setLayout(ActorSprite[] sprites, int layout)
	{

		if (layout == 0)
		{

			for (int i = 0; i < 4; i++)
			{
				sprites[i].baseX = longOffsets[i][0];
				sprites[i].baseY = longOffsets[i][1];
				sprites[i].targetX = longOffsets[i][2];
				sprites[i].targetY = longOffsets[i][3];
			}
		}

		else if (layout == 2)
		{

			for (int i = 0; i < 4; i++)
			{
				sprites[i].baseX = shortOffsets[i][0];
				sprites[i].baseY = shortOffsets[i][1];
				sprites[i].targetX = shortOffsets[i][2];
				sprites[i].targetY = shortOffsets[i][3];
			}
		}

		// Runs for any layout value, so an unknown value keeps the previous offsets; with layout
		// 0, sprite 1 gets base (15,0), target (45,0) and starts at (15,0).
		for (int i = 0; i < 4; i++)
		{
			sprites[i].currentX = sprites[i].baseX;
			sprites[i].currentY = sprites[i].baseY;
			sprites[i].active = 1;
		}
	}
}
