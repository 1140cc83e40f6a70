package app.core;

import app.chat.ui.ChatEntry;
import app.chat.ui.ChatScreen;
import app.game.sprite.ChatMessage;
import app.game.sprite.PlayerSprite;
import app.game.sprite.ScreenController;
import app.game.sprite.SpeechBubble;
import app.ui2.EmoticonFont;
import app.ui2.InputField;

/**
 * The chat jobs on the public map, as "an" (character Ti); ChatPeer is "bi" (Tu) beside it. Reports under
 * "chat." + job.
 */
public class ChatProbe extends MapProbe {

    String report() {
        return "chat.";
    }

    String job(String job) {
        if ("talk".equals(job)) {
            enter(2);
            System.setProperty("talk.in", "1");
            other();
            // Typed on the map and sent with the middle key: a bubble over Ti, a line in the chat.
            Driver.type("xin chao");
            int seen = ChatScreen.messages.size();
            Driver.key(-5);
            String said = bubble(PlayerSprite.localPlayer) + " | " + lastLine(seen);
            // Tu answers privately from the chat panel.
            String answer = Driver.awaitProperty("talk.answered");
            String heard = lastLine(seen + 1);
            // The middle key on the map with nothing typed opens the classic view of the lines.
            Driver.key(-5);
            Driver.await("CLASSIC_VIEW");
            String classic = "";
            for (int i = 0; i < ScreenController.chatLines.size(); i++) {
                ChatMessage line = (ChatMessage) ScreenController.chatLines.elementAt(i);
                classic += (i > 0 ? ", " : "") + line.sender + ":" + line.lines[0];
            }
            // typed there, readable on the white screen, and said with the middle key
            Driver.type("lai");
            classic += " " + typed(Driver.paint());
            Driver.key(-5);
            classic += " " + lastLine(seen + 2);
            Driver.key(-7);
            Driver.await("PUBLIC_MAP");
            System.setProperty("talk.done", "1");
            return said + " | " + answer + " | " + heard + " | " + classic;
        }
        if ("emoticon".equals(job)) {
            enter(0);
            // "*" alone opens the emoticon panel; the middle key puts the focused code into the input.
            Driver.type("*");
            String panel = app.ui2.Screen.activeDialog.getClass().getName();
            Driver.key(-4);
            Driver.key(-5);
            InputField input = ((app.ui2.Screen) Screen.current).inputField;
            String code = input.getText();
            Driver.key(-5);
            String said = lastLine(0);
            // An input of blanks is cleared and sends nothing; an empty chat panel sends nothing either.
            Driver.type("  ");
            Driver.key(-5);
            String blank = "'" + input.getText() + "'";
            openPanel();
            Driver.key(-5);
            Driver.sleep(500);
            return panel + " | " + code + " " + (EmoticonFont.smileyCodes[1].equals(code)) + " | " + said + " | " + blank
                    + " " + ChatScreen.messages.size();
        }
        return super.job(job);
    }

    /**
     * Whether the input's row holds dark (black) pixels: the text typed drawn dark.
     */
    static String typed(int[] frame) {
        InputField input = ((app.ui2.Screen) Screen.current).inputField;
        for (int i = input.y * Screen.width; i < (input.y + input.height) * Screen.width; i++) {
            if ((frame[i] & 0xFFFFFF) == 0) {
                return "dark";
            }
        }
        return "not dark";
    }

    /**
     * Menu (left soft key), Cài đặt, then Chat: the chat panel.
     */
    static void openPanel() {
        Driver.key(-6);
        for (int i = 0; i < 3; i++) {
            Driver.key(-2);
        }
        Driver.key(-5);
        Driver.key(-1);
        Driver.key(-5);
    }

    /**
     * Waits for more than the lines seen in the chat panel's log and gives the last as "sender:text".
     */
    static String lastLine(int seen) {
        for (int i = 0; i < 200 && ChatScreen.messages.size() == seen; i++) {
            Driver.sleep(50);
        }
        ChatEntry line = (ChatEntry) ChatScreen.messages.lastElement();
        return line.sender + line.lines[0];
    }

    static String bubble(PlayerSprite player) {
        SpeechBubble bubble = (SpeechBubble) Driver.field(PlayerSprite.class, player, "bubble");
        return bubble == null ? "no bubble" : ((String[]) Driver.field(SpeechBubble.class, bubble, "lines"))[0];
    }
}
