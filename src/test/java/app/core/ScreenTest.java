/*
 * Runs ScreenProbe in the emulator and checks its space-separated "screen" report field by field.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

public class ScreenTest {

    @Test
    public void aMessageBoxOverAScreenPaintsOnTheCanvas() throws Exception {
        String report = Emulator.run("app.core.ScreenProbe", "screen");
        assertNotNull("the probe MIDlet did not report", report);
        String[] values = report.split(" ");
        // The canvas is expected at 240 by 320.
        assertEquals("240", values[0]);
        assertEquals("320", values[1]);
        assertEquals("the screen is current", "true", values[2]);
        assertEquals("the box is the active dialog", "true", values[3]);
        // The panel colour must cover more than 1000 pixels, while a single white pixel above the
        // soft-key strip is enough for the text count.
        assertTrue("the box's panel is painted", Integer.parseInt(values[4]) > 1000);
        assertTrue("its frame and text are painted", Integer.parseInt(values[5]) > 0);
    }
}
