package app.core;

import app.ui.item.ItemListScreen;
import app.ui2.ListDialog;

/**
 * The main menu and the mail, as "an" (character Ti) whose mailbox the test fills with twelve messages from Tu:
 * the menu, the mail tab and its second page, reading a message and answering it, marking and deleting it, and
 * writing to Tu with the name found by the search. Reports under "inbox." + job.
 */
public class InboxProbe extends MapProbe {

    String report() {
        return "inbox.";
    }

    String job(String job) {
        enter(2);
        // Tùy chọn, Menu: the main menu.
        pick(4);
        Driver.await("MESSAGE_SCREEN");
        Driver.sleep(500);
        String menu = Screen.current.title + " " + rows();
        if ("notices".equals(job)) {
            // Thông báo, the first row: its first page, the second (>>>) and the first again (<<<)
            String pages = twoPages();
            Driver.key(-1);
            Driver.key(-5);
            Driver.sleep(500);
            return pages + " | " + rows();
        }
        // The row of the own name (the sixth): the own figure, closed with Thôi.
        for (int i = 0; i < 5; i++) {
            Driver.key(-2);
        }
        Driver.key(-5);
        Class form = MapProbe.type("app.ui.DetailForm");
        String own = ((String[]) Driver.field(form, Driver.awaitDialog(form), "entries"))[0];
        Driver.key(-7);
        // Hộp thư: its first page, then the second.
        for (int i = 0; i < 4; i++) {
            Driver.key(-1);
        }
        String pages = twoPages();
        // The first message of the second page: Đọc, then Gửi (answer), the answer, and Đồng ý.
        Driver.key(-5);
        Driver.key(-7);
        String read = Driver.awaitMessage();
        Driver.key(-6);
        Driver.type("cam on");
        Driver.key(-7);
        String answered = Driver.awaitMessage();
        Driver.key(-7);
        // Back to the first page (<<<), whose first message is marked (Đánh dấu) and deleted (Tùy chọn, Xóa tin).
        Driver.key(-1);
        Driver.key(-5);
        Driver.sleep(500);
        Driver.key(-5);
        Driver.key(-2);
        Driver.key(-7);
        Driver.key(-7);
        for (int i = 0; i < 3; i++) {
            Driver.key(-2);
        }
        Driver.key(-7);
        Driver.sleep(500);
        String left = "" + rows();
        // Tùy chọn, Nhắn tin: the name searched from "T", picked, the text, and Gửi.
        Driver.key(-7);
        Driver.key(-2);
        Driver.key(-7);
        String send = app.ui2.Screen.activeDialog.rightCommand.label;
        Driver.type("T");
        Driver.key(-5);
        Driver.awaitDialog(MapProbe.type("app.ui.ItemMenu"));
        Driver.key(-5);
        String to = ((ListDialog) app.ui2.Screen.activeDialog).getOptionText(0);
        Driver.key(-2);
        Driver.type("xin chao");
        Driver.key(-7);
        String sent = Driver.awaitMessage();
        return menu + " " + own + " | " + pages + " | " + read + " | " + answered + " | " + left + " | " + send + " " + to + " | " + sent;
    }

    /**
     * Fire on the focused tab, then >>> (up and fire): the tab's title and rows on its first page, and the rows on
     * its second.
     */
    static String twoPages() {
        Driver.key(-5);
        Driver.sleep(500);
        String first = Screen.current.title + " " + rows();
        Driver.key(-1);
        Driver.key(-5);
        Driver.sleep(500);
        return first + " | " + rows();
    }

    /**
     * The number of rows of the menu shown.
     */
    static int rows() {
        app.ui2.Container menu = (app.ui2.Container) Driver.field(ItemListScreen.class, Screen.current, "menu");
        return menu.getChildCount();
    }
}
