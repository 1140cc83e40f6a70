/*
 * Reads properties via BaseCanvas.instance.midlet, so that canvas must exist first.
 */
package game.platform;

import vn.me.core.BaseCanvas;

public class DefaultProperties implements IProperties {

    public String getAppProperty(String key) {
        return BaseCanvas.instance.midlet.getAppProperty(key);
    }
}
