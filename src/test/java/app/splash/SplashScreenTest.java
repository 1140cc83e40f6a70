/*
 * Each test runs LoginProbe in the emulator with a "job" property and compares its report with the
 * accounts, requests and clients that a fresh StandIn server holds. run adds an account if asked,
 * starts the server and waits for the report under "login." + job. The connect test instead starts
 * the probe before the server and steps through with properties.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandIn;

/**
 * The login screen's jobs, each run by the real client (app.core.LoginProbe) against the stand-in server.
 */
public class SplashScreenTest {
    private StandIn standIn;

    @Before
    public void clear() throws Exception {
        // These are cleared so each test starts without the step properties that an earlier test
        // set.
        for (String key : new String[] {"job", "probe.waiting", "probe.connected", "standin.up"}) {
            System.clearProperty(key);
        }
        // Each test gets a new server that is not yet started; run, or the test itself, starts it
        // once its accounts are filled.
        standIn = new StandIn();
    }

    @After
    public void stop() {
        standIn.stop();
    }

    private String run(String job, boolean withCharacter) throws Exception {
        if (withCharacter) {
            // Account id 1, nick "an", password "pw", which already has the character Ti.
            StandIn.Account account = new StandIn.Account(1, "an", "pw");
            account.character = "Ti";
            standIn.accounts.put("an", account);
        }
        standIn.start();
        System.setProperty("job", job);
        return Emulator.run("app.core.LoginProbe", "login." + job);
    }

    @Test
    public void aRefusedConnectAsksToRetryWhichConnectsOnceTheServerIsUpAndADropLeadsBackToLogin() throws Exception {
        System.setProperty("job", "connect");
        Emulator.start("app.core.LoginProbe");
        // The probe must first report waiting while no server listens; only then is the server
        // started and standin.up set, and after that the probe must report a connect.
        assertEquals("1", Emulator.await("probe.waiting"));
        standIn.start();
        System.setProperty("standin.up", "1");
        assertEquals("1", Emulator.await("probe.connected"));
        // Stopping the server after the connect causes the drop whose outcome is checked next.
        standIn.stop();
        assertEquals("Không thể kết nối tới máy chủ. / Thử lại | Máy chủ thử | LOGIN_SCREEN", Emulator.await("login.connect"));
    }

    @Test
    public void aServerListSentWithoutItsLengthIsReadWhole() throws Exception {
        // The server sends its list without a length in front, and the one entry must still be
        // read.
        standIn.chunkedList = true;
        assertEquals("1 Máy chủ thử", run("list", false));
    }

    @Test
    public void aNewNameMakesTheAccountAndAsksForTheCharacter() throws Exception {
        assertEquals("app.chat.ui.MenuScreen", run("new", false));
        assertEquals("pw", standIn.accounts.get("an").password);
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordAreRefusedOnTheLoginScreen() throws Exception {
        StandIn.Account account = new StandIn.Account(1, "an", "pw");
        standIn.accounts.put("an", account);
        assertEquals("Hãy nhập đầy đủ thông tin! | Sai mật khẩu. | LOGIN_SCREEN", run("refused", false));
    }

    @Test
    public void theSplashShowsItsWaitingText() throws Exception {
        assertEquals("text shown", run("splash", false));
    }

    @Test
    public void aTakenNameIsRefusedAnotherMakesTheCharacterAndTheGameGoesOn() throws Exception {
        // Account "bi" already holds the character Tu before the run.
        StandIn.Account tu = new StandIn.Account(2, "bi", "pw");
        tu.character = "Tu";
        standIn.accounts.put("bi", tu);
        assertEquals("Tên nhân vật không dùng được. | true null Ti", run("character", false));
        assertEquals("Ti", standIn.accounts.get("an").character);
    }

    @Test
    public void rememberStoresTheLoginForTheNextLoginScreenAndUntickingDeletesIt() throws Exception {
        assertEquals("an/pw an/pw/1 null/null", run("remember", true));
    }

    @Test
    public void logoutClosesBothLinksAndShowsTheLoginScreen() throws Exception {
        assertEquals("false null LOGIN_SCREEN", run("logout", true));
        // the login of a player with a character asks for the profile once
        assertEquals(1, java.util.Collections.frequency(standIn.requests, "108 [1, 88]"));
        // The server gets a moment to see both sockets close before its client list is checked.
        Thread.sleep(500);
        assertTrue(standIn.clients.isEmpty());
    }

    @Test
    public void theFileLinkGoesToThePortOfTheLoginReplyAndAnswersImages() throws Exception {
        // The report must give the file link's port, equal to the server's FILE_PORT, and then 16.
        assertEquals(StandIn.FILE_PORT + " 16", run("files", true));
    }
}
