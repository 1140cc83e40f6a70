/*
 * Shows screens and text boxes; DefaultDisplay is the J2ME implementation.
 */
package game.platform;

public interface IDisplay {

    public IDisplayable getCurrent();

    public void setCurrent(IDisplayable iDisplayable);

    public void setCurrent(ITextBox textBox);

    public boolean vibrate(int duration);
}
