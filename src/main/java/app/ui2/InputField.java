package app.ui2;

import app.contract.Listener;
import app.core.Screen;
import app.ui.render.FontHolder;
import app.ui.render.Theme;
import app.ui3.Command2;

/**
 * A one-line text field typed on the keypad or in the native editor, or, once setCheck is called, a check box whose
 * text is its state.
 */
public final class InputField extends Component {
    private String text = "";
    private int state = -1;
    /**
     * A mask of "*" hides the text as a password.
     */
    public String mask;
    /**
     * The kind: 0 any text, 1 digits only, 2 a password (hidden as with a mask of "*").
     */
    public int value;
    public int data;
    public int inset;
    public int extent;
    public boolean active;
    /**
     * The font of the text; the white one when not set.
     */
    public EmoticonFont font;
    /**
     * A screen's own input field tells its screen (code -6) when typing fills it or clearing empties it; the screen
     * then shows or hides it.
     */
    public Listener listener;

    public InputField() {
        this(0, 0, 0, Theme.itemHeight);
    }

    public InputField(int x, int y, int width, int height) {
        super(x, y, width, height);
        focusable = true;
        padding = Theme.iconMargin;
        extent = height;
    }

    public String getText() {
        return state < 0 ? text : String.valueOf(state);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setMode(int mode) {
        value = mode;
    }

    /**
     * The kind of a form's field: 0 any text, 1 digits only.
     */
    public void setState(int state) {
        setMode(state);
    }

    public void setCheck(int state) {
        this.state = state;
    }

    public void resetInput() {
        setText("");
    }

    /**
     * Fire toggles a check box; on a text field printable keys are typed and the clear key (-8) deletes the last
     * character.
     */
    public boolean keyPressed(int action, int key) {
        if (state >= 0) {
            if (key == -5 && action == 1) {
                state = 1 - state;
                return true;
            }
            return false;
        }
        if (action == 0 && key >= 32 && (value != 1 || (key >= '0' && key <= '9'))) {
            text = text + (char) key;
            notifyListener(text.length() == 1);
            return true;
        }
        if (action == 0 && (key == -8 || key == 8) && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
            notifyListener(text.length() == 0);
            return true;
        }
        return super.keyPressed(action, key);
    }

    private void notifyListener(boolean changed) {
        if (changed && listener != null) {
            listener.handle(new Object[]{new Command2(-6, "", listener), this});
        }
    }

    public void paint() {
        int lineY = (height - FontHolder.Fonts.lineHeight() >> 1) - padding;
        if (state >= 0) {
            Screen.canvas.setColor(Theme.colorShadow);
            Screen.canvas.drawRect(0, lineY, FontHolder.Fonts.lineHeight(), FontHolder.Fonts.lineHeight());
            if (state == 1) {
                Screen.canvas.fillRect(3, lineY + 3, FontHolder.Fonts.lineHeight() - 5, FontHolder.Fonts.lineHeight() - 5);
            }
            return;
        }
        String shown = text;
        if ("*".equals(mask) || value == 2) {
            shown = "";
            for (int i = 0; i < text.length(); i++) {
                shown += "*";
            }
        }
        (font == null ? FontHolder.Fonts : font).drawText(Screen.canvas, shown, inset, lineY, 20);
    }

    protected void paintBorder() {
        Theme.drawEditBorder(this);
    }
}
