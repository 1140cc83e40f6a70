package game.menu;

import static org.junit.Assert.assertEquals;

import harness.Emulator;
import harness.Players;

import org.junit.Test;


/**
 * What the server shows (message 122 and the notices), run by the real client (app.core.PagesProbe) against the
 * stand-in server.
 */
public class StringTableTest extends Players {
    public StringTableTest() {
        super("job");
    }

    @Test
    public void theEventFormsShowAndSendBackWhatIsFilledIn() throws Exception {
        System.setProperty("job", "forms");
        // Pages 9001 to 9005 in turn: the text form's answer, the field form's answer, the
        // picture, the text box and Ti's figure. The closing 600000 is the scheduled event's end
        // minus its start, 660000 - 60000 ms.
        assertEquals("DetailForm Cảm ơn góp ý: vui | CheckListForm Đã nhận: An, 9 | DetailForm Ảnh | DetailForm Trang tin"
                + " | DetailForm Ti | 600000", Emulator.run("app.core.PagesProbe", "pages.forms"));
    }

    @Test
    public void theEventNoticesShowAsTheServerSays() throws Exception {
        System.setProperty("job", "notices");
        // Pages 9006 to 9010: the address to open, the ticker's box, the warning, the titled alert
        // and the error.
        assertEquals("MessageBox Tải bản mới? | MessageBox Xem dòng chữ chạy. | MessageBox Máy chủ sắp bảo trì."
                + " | DetailForm Thông báo | MessageBox Sự kiện đã kết thúc. | 600000",
                Emulator.run("app.core.PagesProbe", "pages.notices"));
    }
}
