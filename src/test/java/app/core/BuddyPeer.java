package app.core;

/**
 * The second player of the buddy job, "bi" (character Tu): it reads Ti's friend request among its friend requests
 * and accepts it. Reports under "buddypeer." + job.
 */
public class BuddyPeer extends BuddyProbe {

    String nick() {
        return "bi";
    }

    String report() {
        return "buddypeer.";
    }

    String job(String job) {
        Driver.awaitProperty("buddy.in");
        enter(2);
        Driver.awaitProperty("buddy.asked");
        openFriends();
        // Lời mời kết bạn, the second entry; its first mail; Đọc; Chấp nhận (left soft key).
        Driver.key(-2);
        Driver.key(-5);
        Driver.sleep(1000);
        String title = Screen.current.title;
        Driver.key(-5);
        Driver.key(-7);
        String request = Driver.awaitMessage();
        Driver.key(-6);
        String accepted = Driver.awaitMessage();
        System.setProperty("buddy.accepted", "1");
        return title + " | " + request + " | " + accepted;
    }
}
