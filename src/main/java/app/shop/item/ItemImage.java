/*
 * Lazily downloads a shop item icon from the server and serves it through the Theme display
 * methods. Until handle decodes the bytes for the matching path, icon calls return the skin
 * placeholder, and the first such call starts the request.
 */
package app.shop.item;

import app.contract.Listener;
import app.contract.Theme;
import app.farm.world.Assets;
import app.farm.world.Utils;
import app.net.client.ResponseListener;
import app.net.client.ServerConnection;

import javax.microedition.lcdui.Image;

public final class ItemImage implements Listener, Theme
{
    public int     id;
    public String  path;
    public String  name;
    public String  description;
    public boolean owned;
    /**
     * Set when a request is sent and never cleared in this class, so each instance asks the server
     * at most once.
     */
    private boolean loading;
    private Image   image;
    private boolean scaled;
    
    public final Image normalIcon()
    {
        if (this.image != null) return this.image;
        if (!this.loading) this.loadImage(this.path);
        return Assets.skin.placeholderIcon;
    }
    
    public final Image getScaledImage(boolean mirror)
    {
        if (this.image != null)
        {
            // The mirrored copy replaces the stored image and the scaled flag stops a second flip,
            // so normalIcon also returns the mirrored image afterwards.
            if (mirror && !this.scaled)
            {
                this.scaled = true;
                this.image = Utils.mirrorImage(this.image);
            }
            return this.image;
        }
        if (!this.loading) this.loadImage(this.path);
        return Assets.skin.placeholderIcon;
    }
    
    public final Image selectedIcon()
    {
        return null;
    }
    
    public final String title()
    {
        return this.name;
    }
    
    public final String subtitle()
    {
        return this.description;
    }
    
    public final String leftLabel()
    {
        return null;
    }
    
    public final String rightLabel()
    {
        return null;
    }
    
    private Image loadImage(String path)
    {
        // A null path sends nothing and leaves loading false, so every later icon call reaches
        // this check again.
        if (path == null) return null;
        this.loading = true;
        ServerConnection.connect();
        ResponseListener.getInstance().registerCallback(path, this);
        ResponseListener.getInstance().sendRequest(this.id, path);
        return null;
    }
    
    public final void handle(Object data)
    {
        // The data is expected to hold the URL string and then the raw image bytes; replies for
        // other paths are ignored.
        Object[] params = (Object[]) data;
        String url = (String) params[0];
        byte[] bytes = (byte[]) params[1];
        if (url.equals(this.path)) this.image = Image.createImage(bytes, 0, bytes.length);
    }
}
