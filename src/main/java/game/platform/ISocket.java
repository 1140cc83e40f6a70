/*
 * Connected socket exposing data streams; the default returns null streams on failure.
 */
package game.platform;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface ISocket {

    public void close();

    public DataInputStream openDataInputStream();

    public DataOutputStream openDataOutputStream();
}
