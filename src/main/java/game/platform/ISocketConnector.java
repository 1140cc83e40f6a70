/*
 * Opens a socket; DefaultSocketConnector returns null when connecting fails.
 */
package game.platform;

public interface ISocketConnector {

    public ISocket connect(String ip, int port);
}
