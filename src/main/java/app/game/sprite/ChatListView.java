/*
 * Lays out and draws a scrolling chat history for ClassicViewScreen. setMessages trims the given
 * message vector, keeps it as the list, measures its height and scrolls to the bottom. paint then
 * draws each message from that same vector as a sender header followed by its wrapped lines.
 */
package app.game.sprite;

import java.util.Vector;

import app.core.Screen;
import app.ui.Config;
import app.ui2.TextList;

public final class ChatListView extends TextList
{
    private ClassicViewScreen owner;

    public ChatListView(ClassicViewScreen owner)
    {
        this.owner = owner;
    }

    public final void setMessages(Vector chatMessages)
    {
        if (chatMessages == null) return;

        this.itemFont = app.farm.world.Assets.chatFont;

        // Drop the oldest third once the limit is exceeded
        if (chatMessages.size() > owner.maxMessages) {
            // Example: with maxMessages 10 and 11 messages, 3 are removed and 8 remain; the
            // caller's vector shrinks too, since labels keeps that reference.
            int n = owner.maxMessages / 3;
            for (int i = 0; i < n; i++) chatMessages.removeElementAt(0);
        }

        this.labels = chatMessages;

        int totalItems = this.labels.size();
        this.preferredSize.y = 0;
        int i = totalItems;
        // Each message counts one header line plus its wrapped lines, with itemGap only between
        // messages and not after the last.
        while (--i >= 0) {
            this.preferredSize.y += app.ui.render.FontHolder.Fonts.lineHeight();
            this.preferredSize.y += ((ChatMessage)this.labels.elementAt(i)).lines.length * app.farm.world.Assets.font.lineHeight();
            if (i < totalItems - 1) this.preferredSize.y += this.itemGap;
        }

        if (this.scrollable) {
            // Scrolls to the bottom so the newest message shows; padding counts on both sides, and
            // content shorter than the view stays at 0.
            this.targetScrollY = this.preferredSize.y - (this.height - (this.padding << 1));
            if (this.targetScrollY < 0) this.targetScrollY = 0;
        }
        // Unlike the target, this is not clamped and goes negative when the content fits.
        this.maxScroll = this.preferredSize.y - (this.height - (this.padding << 1));
    }

    public final void paint()
    {
        Screen.canvas.translate(-this.scrollX, -this.scrollY);

        int totalItems = this.labels.size();
        int top = 0;

        int totalLines = 0;
        for (int i = 0; i < totalItems; i++) totalLines += ((ChatMessage)this.labels.elementAt(i)).lines.length;
        // When the lines nearly fill the screen, drawing starts 4 pixels higher.
        if (totalLines >= Screen.height / (app.farm.world.Assets.otherFont.lineHeight() + this.itemGap) - 2) {
            top = -4;
        }

        for (int i = 0; i < totalItems; i++) {
            ChatMessage chatMessage = (ChatMessage)this.labels.elementAt(i);

            if (Config.profile.playerName.equals(chatMessage.sender)) {
                app.farm.world.Assets.ownFont.drawText(Screen.canvas, chatMessage.sender + ": ", 0, top, 20);
            } else {
                app.farm.world.Assets.otherFont.drawText(Screen.canvas, chatMessage.sender + ": ", 0, top, 20);
            }

            int top2 = top + app.farm.world.Assets.font.lineHeight();
            app.ui2.EmoticonFont f = app.farm.world.Assets.font;
            for (int j = 0; j < chatMessage.lines.length; j++) {
                f.drawText(Screen.canvas, chatMessage.lines[j], 0, top2, 20);
                top2 += f.lineHeight();
            }
            top = top2 + this.itemGap;
        }

        // Undoes the scroll translation so that later drawing is not shifted.
        Screen.canvas.translate(this.scrollX, this.scrollY);
    }
}
