package app.game.avatar;

/**
 * A chat-log entry: the sender and the message's already-wrapped lines.
 */
public final class ChatEntry
{
	public String sender;

	public String[] lines;

	public ChatEntry(String sender, String[] lines)
	{
		super();
		this.sender = sender;
		this.lines = lines;
	}
}
