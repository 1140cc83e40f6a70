package harness;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * What the game asked the phone to open (MIDlet.platformRequest): MicroEmulator only tells it in a message, which
 * this keeps.
 */
public final class Platform {
    private static final String TOLD = "MIDlet requests that the device handle the following URL: ";
    private static final List<String> requests = new CopyOnWriteArrayList<String>();

    static {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable thrown) {
                if (text != null && text.startsWith(TOLD)) {
                    requests.add(text.substring(TOLD.length()));
                }
            }
        });
    }

    /**
     * The addresses asked for since the first call, in order.
     */
    public static List<String> requests() {
        return requests;
    }
}
