/*
 * Looks up an application property by key, as MIDlet.getAppProperty does.
 */
package game.platform;

public interface IProperties {

    public String getAppProperty(String key);
}
