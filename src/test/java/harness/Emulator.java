package harness;

import java.io.File;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator without a window on one MIDlet, loaded from target/classes and target/test-classes through
 * the emulator's MIDlet class loader, and waits for the MIDlet to report through a system property.
 */
public final class Emulator {

    public static String run(String midlet, String key) throws InterruptedException {
        start(midlet);
        return await(key);
    }

    public static void start(final String midlet) {
        System.setProperty("java.awt.headless", "true");
        Thread emulator = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--propertiesjad", "app.jad", "--appclasspath",
                        "target/classes" + File.pathSeparator + "target/test-classes", "--resizableDevice", "240", "320",
                        midlet});
            }
        });
        emulator.setDaemon(true);
        emulator.start();
    }

    /**
     * Waits up to 30 seconds for the MIDlet to report under the key.
     */
    public static String await(String key) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.getProperty(key) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return System.getProperty(key);
    }
}
