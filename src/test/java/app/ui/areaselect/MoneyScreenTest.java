package app.ui.areaselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;
import harness.Platform;
import harness.Players;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import standin.StandIn;

/**
 * Top-up (Nạp tiền), run by the real client (app.core.MoneyProbe) against the stand-in server, which lists the ways
 * to pay and answers every payment unpaid; a code typed for one of its SMS ways is also answered with the way to pay
 * by SMS (ServerSession's 72, 73, 74). MicroEmulator sends no SMS, so each send ends as the game handles a failure.
 */
public class MoneyScreenTest extends Players {
    private static final String UNPAID = "Chưa nhận được tiền, tài khoản không đổi.";
    public MoneyScreenTest() {
        super("job");
    }

    @Before
    public void start() throws Exception {
        Platform.requests().clear();
    }

    private String run(String job) throws Exception {
        System.setProperty("job", job);
        return Emulator.run("app.core.MoneyProbe", "money." + job);
    }

    private boolean sent(String command) {
        for (String request : standIn.requests) {
            if (request.startsWith(command + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theWaysToPayAreListedFromTheAreaSelectAndFromTheMapMenu() throws Exception {
        assertEquals("Tin nhắn 15.000đ (Soạn NAP 1 gửi tới 12345), Cú pháp tin nhắn (Nạp bằng mã thẻ), Tin nhắn tự động"
                + " (Nạp bằng mã thẻ), Soạn tin nhắn (Nạp bằng mã thẻ), Tin nhắn theo cú pháp (Nạp bằng mã thẻ),"
                + " Trang nạp tiền (Nạp bằng mã thẻ), Thẻ cào (Nạp bằng thẻ cào), Tổng đài 1 | true", run("providers"));
        assertEquals(2, standIn.requests.stream().filter(r -> r.equals("44 []")).count());
    }

    @Test
    public void anSmsThatMicroEmulatorCannotSendShowsTheFailure() throws Exception {
        // MicroEmulator's sms:// connection opens to nothing, so the game's send fails and 57 is not sent.
        assertEquals("Gửi một tin nhắn 15.000đ để nạp xu? | Gửi tin nhắn thất bại!", run("sms"));
        assertFalse(sent("57"));
    }

    @Test
    public void aCardWithAnEmptySerialIsOrderedAndAnsweredUnpaid() throws Exception {
        assertEquals(UNPAID, run("card"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream order = new DataOutputStream(bytes);
        order.writeByte(2);
        order.writeByte(6);
        order.writeUTF("123456");
        order.writeUTF("");
        order.writeUTF("0");
        assertTrue(standIn.requests.contains("71 " + Arrays.toString(bytes.toByteArray())));
    }

    @Test
    public void thePhoneRowCallsTheNumber() throws Exception {
        assertEquals("Gọi tổng đài nạp tiền? | Gọi tổng đài nạp tiền?", run("phone"));
        assertEquals("[tel:0123456789]", Platform.requests().toString());
    }

    @Test
    public void theSyntaxIsShownAndSentBySms() throws Exception {
        assertEquals("true " + UNPAID + " / Soạn NAP an 5000 gửi tới 12345 | " + UNPAID
                + " / Đang gửi dữ liệu... / Gửi tin nhắn thất bại!", run("syntax"));
    }

    @Test
    public void anSmsSentSilentlyShowsNothingWhenItFails() throws Exception {
        assertEquals(UNPAID, run("silent"));
    }

    @Test
    public void theKindsOfSmsAskedForWriteSendOrOpenAPage() throws Exception {
        assertEquals(UNPAID + " | " + UNPAID + " / Gửi tin nhắn thất bại! | Bạn có muốn mở liên kết này? | ",
                run("kinds"));
        assertEquals("[sms:?body=NAP an 5000, http://127.0.0.1:" + StandIn.LIST_PORT + "/nap-tien]",
                Platform.requests().toString());
    }
}
