/*
 * Plain data record with a grid cell, a count, sprites, timestamp and flags.
 */
package app.game.sprite;

public final class MessageSlot {
    public int row;
    public int column;
    public int count;
    public PlayerSprite first;
    public PlayerSprite last;
    public long timestamp;
    public byte flags;
}
