package harness;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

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
     * A second emulator beside the one start runs, for a second player. MicroEmulator runs one MIDlet per copy of its
     * classes (a new one ends the one before), so this one runs on a copy of its own; the game's classes come, as for
     * start, from the emulator's MIDlet class loader.
     */
    public static void startAnother(final String midlet) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<URL> urls = new ArrayList<URL>();
        for (String entry : path.split(File.pathSeparator)) {
            if (!entry.endsWith("classes")) {
                urls.add(new File(entry).toURI().toURL());
            }
        }
        final ClassLoader copy = new URLClassLoader(urls.toArray(new URL[0]), null);
        Thread emulator = new Thread(new Runnable() {
            public void run() {
                try {
                    Class.forName("org.microemu.app.Headless", true, copy).getMethod("main", String[].class).invoke(null,
                            (Object) new String[] {"--propertiesjad", "app.jad", "--appclasspath",
                                "target/classes" + File.pathSeparator + "target/test-classes", "--resizableDevice",
                                "240", "320", midlet});
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        emulator.setContextClassLoader(copy);
        emulator.setDaemon(true);
        emulator.start();
    }

    /**
     * Waits up to 90 seconds for the MIDlet to report under the key.
     */
    public static String await(String key) throws InterruptedException {
        long end = System.currentTimeMillis() + 90000;
        while (System.getProperty(key) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return System.getProperty(key);
    }
}
