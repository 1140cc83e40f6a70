/*
 * Opens a named resource from the class path, or returns null when getResourceAsStream finds none.
 */
package game.platform;

import java.io.InputStream;

public class DefaultFileAssets implements IFileAssets {

    public InputStream open(String name) {
        return (new byte[0]).getClass().getResourceAsStream(name);
    }
}
