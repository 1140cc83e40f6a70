package app.core;

import app.ui2.ListDialog;

/**
 * The account, as "an" (password pw) on the public map: the password changed (Tùy chọn, Cài đặt, Đổi mật khẩu), first
 * with a repeat that does not match, then logged in with the new one (job "password"); the program ended (job
 * "exit"). Reports under "account." + job.
 */
public class AccountProbe extends MapProbe {

    String report() {
        return "account.";
    }

    String job(String job) {
        if ("exit".equals(job)) {
            System.setProperty("account.in", "1");
            Driver.awaitProperty("account.seen");
            destroyApp(true);
            return "ended";
        }
        enter(2);
        pick(3);
        Driver.key(-2);
        Driver.key(-7);
        Driver.type("pw");
        app.ui2.InputField stars = new app.ui2.InputField();
        stars.setText("**");
        String shown = light(((ListDialog) app.ui2.Screen.activeDialog).options[0]) == light(stars) ? "masked" : "shown";
        Driver.key(-2);
        Driver.type("moi");
        Driver.key(-2);
        Driver.type("mo");
        Driver.key(-7);
        String unmatched = Driver.awaitMessage();
        Driver.key(-7);
        Driver.type("i");
        Driver.key(-7);
        String changed = Driver.awaitMessage();
        Driver.key(-7);
        leave();
        LoginProbe.logOut();
        Driver.logIn("an", "moi");
        Driver.await("AREA_SELECT_SCREEN");
        return shown + " | " + unmatched + " | " + changed + " | " + Screen.current.name;
    }

    /**
     * The light pixels a field draws of its text on black.
     */
    static int light(final app.ui2.InputField field) {
        int[] rgb = Driver.paint(200, 40, new Runnable() {
            public void run() {
                field.paint();
            }
        });
        int light = 0;
        for (int i = 0; i < rgb.length; i++) {
            light += (rgb[i] & 0xFF) > 0x80 ? 1 : 0;
        }
        return light;
    }
}
