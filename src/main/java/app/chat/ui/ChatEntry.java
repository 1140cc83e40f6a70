/*
 * Builds one chat message for display: it joins the sender and text, wraps the result to the
 * screen width minus margins, strips the sender prefix from the first wrapped line, and stores the
 * block's pixel height.
 */
package app.chat.ui;

import app.core.Screen;
import app.ui.render.FontHolder;
import app.ui.render.Theme;

public final class ChatEntry
{
    public String sender;
    public String[] lines;
    public int index;
    public int height;
    
    public ChatEntry(final int index, final String s, final String s2) {
        this.index = index;
        this.sender = s;
        String s3;
        if (s2 != null) {
            s3 = s + ":_" + s2;
        }
        else {
            s3 = s + ":_";
        }
        this.lines = FontHolder.Fonts.wrapText(s3, Screen.width - 40 - Theme.iconMargin);
        // the sender name is drawn separately, so strip it from the first line
        if (this.lines[0].length() > s.length()) {
            this.lines[0] = this.lines[0].substring(s.length(), this.lines[0].length());
        }
        // Height is line count times line height minus 1; three lines of 12 px give 35.
        this.height = this.lines.length * FontHolder.Fonts.lineHeight() - 1;
    }
}
