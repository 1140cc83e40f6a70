/*
 * Plain data holder pairing two avatars with counts, a kind and a timestamp.
 */
package app.game.avatar;

public final class SlotInfo
{
	public Avatar first;

	public Avatar second;

	public int cols;

	public int rows;

	public int count;

	public byte kind;

	public long timestamp;
}
