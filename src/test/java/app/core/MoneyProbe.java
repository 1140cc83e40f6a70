package app.core;

import app.chat.ui.SlotView;
import app.ui.areaselect.MoneyScreen;
import app.ui2.Container;
import app.ui2.MessageBox;

import java.util.Vector;

/**
 * Top-up, as "an" (character Ti): the ways to pay that the stand-in lists (Nạp tiền, from the area select and from
 * the map's menu), each used as a player would; the stand-in answers every payment unpaid. Reports under "money." +
 * job what the boxes on the screen said, bottom first.
 */
public class MoneyProbe extends MapProbe {

    String report() {
        return "money.";
    }

    String job(String job) {
        if ("providers".equals(job)) {
            open();
            String listed = rows();
            // the focus down and back up twice: the first row shows its subtitle once
            for (int i = 0; i < 4; i++) {
                Driver.key(i % 2 == 0 ? -2 : -1);
            }
            Container list = (Container) Driver.field(MoneyScreen.class, Screen.current, "listPanel");
            int shown = ((Container) list.getChild(0)).getChildCount();
            // Đóng (right soft key) goes back; the map's menu has Nạp tiền second.
            Driver.key(-7);
            Driver.await("AREA_SELECT_SCREEN");
            enter(2);
            Driver.key(-6);
            Driver.key(-2);
            Driver.key(-7);
            Driver.await("MONEY");
            Driver.sleep(300);
            return listed + " " + shown + " | " + rows().equals(listed);
        }
        if ("sms".equals(job)) {
            // Đồng ý (right) on the question of the SMS row
            String asked = choose(0);
            Driver.key(-7);
            return asked + " | " + settled();
        }
        if ("card".equals(job)) {
            // the card's code typed, its serial left empty, then Đồng ý
            choose(6);
            Driver.type("123456");
            Driver.key(-7);
            return settled();
        }
        if ("phone".equals(job)) {
            // Đồng ý (left) on the call's question
            String asked = choose(7);
            Driver.key(-6);
            return asked + " | " + settled();
        }
        if ("syntax".equals(job)) {
            // a code for the first SMS way, whose long prompt keeps its box above the soft keys, then Gửi (right) on
            // the syntax the server sends
            boolean above = order(1);
            String syntax = settled();
            Driver.key(-7);
            return above + " " + syntax + " | " + settled();
        }
        if ("silent".equals(job)) {
            order(2);
            return settled();
        }
        if ("kinds".equals(job)) {
            // an SMS to write, an SMS by the last syntax, a page (Mở, right)
            order(3);
            String write = settled();
            Driver.key(-7);
            order(4);
            String bySyntax = settled();
            Driver.key(-7);
            Driver.key(-7);
            order(5);
            String page = settled();
            Driver.key(-7);
            return write + " | " + bySyntax + " | " + page + " | " + settled();
        }
        return "no job " + job;
    }

    /**
     * Nạp tiền from the area select: the list of the ways to pay.
     */
    static void open() {
        enter(6, "MONEY");
    }

    /**
     * Chooses the row at this place in the list and tells what the box that opens says.
     */
    static String choose(int row) {
        open();
        for (int i = 0; i < row; i++) {
            Driver.key(-2);
        }
        Driver.key(-5);
        return settled();
    }

    /**
     * A code typed for the SMS way of this row, sent with Đồng ý (right); a list shown before is left first. Tells
     * whether the box asking for the code stood above the soft keys.
     */
    static boolean order(int row) {
        if ("MONEY".equals(Screen.current.name)) {
            Driver.key(-7);
            Driver.await("AREA_SELECT_SCREEN");
        }
        choose(row);
        app.ui2.Dialog box = app.ui2.Screen.activeDialog;
        boolean above = box.y + box.height <= app.core.Screen.height - app.ui.render.Theme.itemHeight;
        Driver.type("5000");
        Driver.key(-7);
        return above;
    }

    /**
     * The rows of the list: title and subtitle.
     */
    static String rows() {
        Container list = (Container) Driver.field(MoneyScreen.class, Screen.current, "listPanel");
        String rows = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            app.contract.Theme row = ((SlotView) list.getChild(i)).model;
            rows += (i > 0 ? ", " : "") + row.title() + (row.subtitle() == null ? "" : " (" + row.subtitle() + ")");
        }
        return rows;
    }

    /**
     * What the boxes on the screen say, bottom first, once the game has answered.
     */
    static String settled() {
        Driver.sleep(1000);
        Vector boxes = (Vector) Driver.field(app.ui2.Screen.class, null, "dialogs");
        String shown = "";
        for (int i = 0; boxes != null && i < boxes.size(); i++) {
            Object box = boxes.elementAt(i);
            shown += (i > 0 ? " / " : "")
                    + (box instanceof MessageBox ? Driver.message((MessageBox) box) : box.getClass().getName());
        }
        return shown;
    }
}
