/*
 * Opens a named resource; DefaultFileAssets returns null when absent.
 */
package game.platform;

import java.io.InputStream;

public interface IFileAssets {

    public InputStream open(String name);
}
