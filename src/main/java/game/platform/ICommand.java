/*
 * Marker type for commands; J2METextBox accepts only J2MECommand.
 */
package game.platform;

public interface ICommand {
}
