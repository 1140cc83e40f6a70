/*
 * Runs the start probe and checks that it passes the splash and start screens to reach the login
 * screen, in that order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

public class midletGfTest {

    @Test
    public void startsThroughTheSplashAndTheStartScreenToTheLoginScreen() throws Exception {
        assertEquals("SPLASH_SCREEN START_SCREEN LOGIN_SCREEN", Emulator.run("app.core.StartProbe", "start"));
    }
}
