package app.game.sprite;

/**
 * A chat-log entry: the sender and the message's already-wrapped lines.
 */
public final class ChatMessage
{
	public String sender;

	public String[] lines;

	public ChatMessage(String sender, String[] lines)
	{
		super();
		this.sender = sender;
		this.lines = lines;
	}
}
