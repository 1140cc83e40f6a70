package app.core;

import app.farm.GameCommands;
import app.ui2.Dialog;
import app.ui2.MessageBox;

/**
 * What the server shows, as "an" (character Ti) on the public map: the events (Tùy chọn, Cài đặt, Sự kiện) are a
 * scheduled event and a list of ten pages, each shown in one of the server's ways and answered where it asks for
 * something: the forms (job "forms") or the notices ("notices"). Reports under "pages." + job.
 */
public class PagesProbe extends MapProbe {

    String report() {
        return "pages.";
    }

    String job(String job) {
        enter(2);
        // the forms first, then the notices
        int from = "forms".equals(job) ? 0 : 5;
        String seen = "";
        for (int i = from; i < from + 5; i++) {
            seen += (i > from ? " | " : "") + page(i);
        }
        return seen + " | " + eventDuration();
    }

    /**
     * The milliseconds the scheduled event lasts, as the game keeps it: the record is int n, then int id, long
     * start, int duration, UTF text for each.
     */
    static int eventDuration() {
        try {
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(
                    GameCommands.loadRecord("event_list")));
            in.readInt();
            in.readInt();
            in.readLong();
            return in.readInt();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Opens the events and the page at this place in their list, then tells what came and closes it.
     */
    static String page(int i) {
        Driver.key(-6);
        for (int k = 0; k < 3; k++) {
            Driver.key(-2);
        }
        Driver.key(-7);
        Driver.key(-7);
        Driver.awaitDialog(MapProbe.type("app.ui.ItemMenu"));
        for (int k = 0; k < i; k++) {
            Driver.key(-2);
        }
        Driver.key(-5);
        Driver.sleep(700);
        Dialog shown = app.ui2.Screen.activeDialog;
        String what = shown == null ? "none" : shown.getClass().getName().substring(shown.getClass().getName().lastIndexOf('.') + 1);
        if (i == 0) {
            Driver.type("vui");
            Driver.key(-5);
            what += " " + Driver.awaitMessage();
        } else if (i == 1) {
            Driver.type("An");
            Driver.key(-2);
            Driver.type("9x");
            Driver.key(-5);
            what += " " + Driver.awaitMessage();
        } else if (shown instanceof MessageBox) {
            what += " " + Driver.message((MessageBox) shown);
        } else if (shown != null) {
            what += " " + ((String[]) Driver.field(MapProbe.type("app.ui.DetailForm"), shown, "entries"))[0];
        } else if (app.ui2.Screen.banner != null) {
            what += " " + app.ui2.Screen.banner.text;
        }
        if (i == 5) {
            // Tải (left soft key): the address goes to the phone, and the box closes
            Driver.key(-6);
        } else if (app.ui2.Screen.activeDialog != null) {
            Driver.key(-7);
        }
        return what;
    }
}
