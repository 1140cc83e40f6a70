/*
 * Callbacks that a NetworkConnection makes from its connect and receive threads.
 */
package vn.me.network;

public interface NetworkListener {
	
	public void onMessage(Packet msg);
	
	public void onConnectFailed();
	
	public void onDisconnected();
	
	public void onConnected();
}
