/*
 * A top-up service entry shown through MessageContent. It supplies its title as the name, a
 * type-dependent info line and, on screens wider than 128 pixels, the shared TopUpScreen image.
 */
package app.screen.area;

import game.platform.IImage;

import app.menu.Strings;
import vn.me.core.BaseCanvas;
import vn.me.ui2.event.MessageContent;

public final class ServiceItem implements MessageContent {

    public byte     type;

    public byte     serviceId;

    public String   title;

    public String   phone;

    public String   code;

    public String   detail;

    private String  description;

    /**
     * serviceId starts at -1 until it is set.
     */
    public ServiceItem(byte type_) {
        serviceId = -1;
        type = type_;
    }

    public IImage getImage() {
        if (BaseCanvas.width <= 128) {
            return null;
        } else {
            return TopUpScreen.commonImage;
        }
    }

    public IImage getOverlay() {
        return null;
    }

    public String getName() {
        return title;
    }

    public String getInfo() {
        // The info text is built once and cached; types other than 0, 1 and 2 leave it null, so
        // each call retries and returns null.
        if (description != null) {
            return description;
        }

        switch (type) {
            case 0:
                // Joins text 187, code, the ProviderId application property, text 188 and phone;
                // later changes to code or phone do not alter the cached text.
                description = new StringBuffer(Strings.text(187)).
                        append(code).
                        append(BaseCanvas.app.midlet.getAppProperty("ProviderId")).
                        append(Strings.text(188)).
                        append(phone).toString();
                break;
            case 1:
                description = Strings.text(252);
                break;
            case 2:
                description = Strings.text(253);
                break;
        }

        return description;
    }

    public String getTooltip() {
        return null;
    }

    public String getFooter() {
        return null;
    }
}
