/*
 * Runs the font probe and checks the report it leaves under "fonts": the two line heights, the
 * monospaced widths and which glyphs draw.
 */
package app.ui.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

public class FontHolderTest {

    @Test
    public void fontsFromTheCommonPackDrawVietnameseText() throws Exception {
        String report = Emulator.run("harness.FontProbe", "fonts");
        assertNotNull("the probe MIDlet did not report", report);
        String[] values = report.split(" ");
        int lineHeight = Integer.parseInt(values[0]);
        assertTrue(lineHeight >= 10);
        assertTrue(Integer.parseInt(values[1]) < lineHeight);
        // Xin chờ is seven characters, so if X is 6 pixels wide the text must be 42.
        assertEquals("monospaced", 7 * Integer.parseInt(values[3]), Integer.parseInt(values[2]));
        assertTrue("Đ draws", Integer.parseInt(values[4]) > 0);
        assertTrue("ờ draws", Integer.parseInt(values[5]) > 0);
        assertTrue("ă draws in the small font", Integer.parseInt(values[6]) > 0);
        // U+2603 is outside the set, so it draws no light pixel.
        assertEquals("a character outside the set draws glyph 0, a blank", 0, Integer.parseInt(values[7]));
    }
}
