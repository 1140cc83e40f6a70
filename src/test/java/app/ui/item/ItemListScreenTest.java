/*
 * Checks the main menu and the mailbox through the inbox probe, with Ti's mailbox filled before
 * each test.
 */
package app.ui.item;

import static org.junit.Assert.assertEquals;

import harness.Emulator;
import harness.Players;

import org.junit.Before;
import org.junit.Test;

import standin.StandIn;

/**
 * The main menu and the mail, run by the real client (app.core.InboxProbe) against the stand-in server.
 */
public class ItemListScreenTest extends Players {
    public ItemListScreenTest() {
        super("job");
    }

    @Before
    public void start() throws Exception {
        StandIn.Account ti = standIn.accounts.get("an");
        for (int i = 1; i <= 12; i++) {
            ti.mail.add(new StandIn.Mail(100 + i, 2, standIn.accounts.get("bi"), "tin " + i));
        }
    }

    @Test
    public void theOwnFigureIsShownAndTheMailIsPagedReadAnsweredDeletedAndWritten() throws Exception {
        System.setProperty("job", "inbox");
        assertEquals("Menu 7 Ti | Hộp thư 11 | 3 | tin 11 | Gửi tin nhắn thành công! | 11 | Gửi Tu"
                + " | Gửi tin nhắn thành công!",
                Emulator.run("app.core.InboxProbe", "inbox.inbox"));
        StandIn.Account tu = standIn.accounts.get("bi");
        // Tu's mailbox holds the two messages Ti sent, in the order they were sent.
        assertEquals("cam on, xin chao", tu.mail.get(0).text + ", " + tu.mail.get(1).text);
        // One of the twelve was deleted, which leaves 11.
        assertEquals(11, standIn.accounts.get("an").mail.size());
    }

    @Test
    public void theNoticesArePagedForwardAndBack() throws Exception {
        StandIn.Account ti = standIn.accounts.get("an");
        for (int i = 1; i <= 12; i++) {
            // Twelve type-0 mails, ids 201 to 212, sit beside the twelve type-2 ones, and a page
            // lists only the mails whose type matches its tab.
            ti.mail.add(new StandIn.Mail(200 + i, 0, standIn.accounts.get("bi"), "tin " + i));
        }
        System.setProperty("job", "notices");
        assertEquals("Thông báo 11 | 3 | 11", Emulator.run("app.core.InboxProbe", "inbox.notices"));
    }
}
