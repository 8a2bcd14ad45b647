/*
 * Starts the game once and calls private static helpers of BikeGameCanvas by reflection:
 * computeAngle, computeStepLength and sine. It also drives setPose on the live canvas to see how
 * slope and tilt decide a landing. The remaining tests check Button hit areas, check
 * TextWrapper.drawWrapped through a Graphics subclass that records each drawn line, and check the
 * byte layout of the Settings and bikesave records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: tables, landing, button hits, wrapping and the saved records. */
public class RulesTest {

    /**
     * Parameter type lists that Phone.call uses to find a method by reflection: one, four or five
     * ints.
     */
    private static final Class<?>[] INT = {int.class};
    private static final Class<?>[] FOUR = {int.class, int.class, int.class, int.class};
    private static final Class<?>[] FIVE = {int.class, int.class, int.class, int.class, int.class};

    /**
     * Runs once for the class, so every test shares one emulator start and the main menu it
     * reaches.
     */
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.menu();
    }

    /**
     * computeAngle is static, so the target is null. The cases below show whole degrees from the
     * +x axis, with y growing downward: a drop of 10 straight down gives 90, and moving left and
     * up gives 225.
     */
    private static int angle(int x0, int y0, int x1, int y1) throws Exception {
        return (Integer) Phone.call(null, "computeAngle", FOUR, x0, y0, x1, y1);
    }

    private static int sine(int degrees) throws Exception {
        return (Integer) Phone.call(null, "sine", INT, degrees);
    }

    @Test
    public void angleStepAndSineTables() throws Exception {
        assertEquals("the level 1 ramp", 346, angle(523, 303, 690, 264));
        assertEquals("flat", 0, angle(50, 303, 259, 303));
        assertEquals("straight down", 90, angle(0, 0, 0, 10));
        // The atan of 7/30 is about 13.1 degrees, and the result 14 is the next table entry up.
        assertEquals("rounds up to the next table entry", 14, angle(0, 0, 30, 7));
        assertEquals("left and up", 225, angle(10, 10, 0, 0));
        // dx 3 and dy 100 give about 88.3 degrees, so the result 88 is measured from the vertical.
        assertEquals("steep, from the vertical", 88, angle(0, 0, 3, 100));
        // The ramp runs dx 167, dy -39, so its length is the square root of 29410, about 171.5,
        // and the result is 172. For the steep case the true length is about 100.04, and the
        // result is dy alone, 100.
        assertEquals(172, Phone.call(null, "computeStepLength", FIVE, 523, 303, 690, 264, 346));
        assertEquals("steep segments use dy", 100, Phone.call(null, "computeStepLength", FIVE, 0, 0, 3, 100, 88));
        // sine is scaled so 1 is 16384: sin 30 = 0.5 gives 8192, and sin 60 ≈ 0.866 gives 14189.
        // sin 200 ≈ -0.342 gives -5604. -256 + 360 = 104, and sin 104 = sin 76 ≈ 0.970 gives
        // 15897. 450 folds to 90 and gives 16384.
        assertEquals(8192, sine(30));
        assertEquals(14189, sine(90 - 30));
        assertEquals(-5604, sine(200));
        assertEquals("-256 folds to 104, sin 76", 15897, sine(-256));
        assertEquals(16384, sine(450));
        assertEquals(0, sine(360));
    }

    @Test
    public void landingIsJudgedByTiltAndSlope() throws Exception {
        BikeGameCanvas canvas = Phone.canvas;
        // An earlier test in this class may already have left the canvas on the start prompt,
        // state 5. Otherwise level select and the prompt are opened here.
        if (Phone.state() != 5) {
            Phone.pressUntil(Canvas.KEY_NUM5, "level select", () -> canvas.menu.state == 8);
            Phone.pressUntil(Canvas.KEY_NUM5, "the start prompt", () -> Phone.state() == 5);
        }
        // {slope, tilt, frame aimed at or -1 for a crash}
        int[][] cases = {{0, 7, 2}, {0, 3, 0}, {0, 10, 4}, {0, 2, -1}, {0, 11, -1},
            {30, 5, 0}, {30, 7, -1}, {30, 2, -1}, {340, 9, 4}, {340, 7, -1}, {340, 11, -1}};
        // Each case resets bikeType to 2 and targetBikeType to -1, sets the slope and the tilt,
        // and asks setPose for riding (0). A crash shows as poseMode 3; a landing shows as
        // poseMode 0, with the aimed frame in targetBikeType.
        for (int[] c : cases) {
            Phone.set(canvas, "bikeType", 2);
            Phone.set(canvas, "targetBikeType", -1);
            Phone.set(canvas, "segmentAngle", c[0]);
            Phone.set(canvas, "flyFrame", c[1]);
            Phone.call(canvas, "setPose", INT, 0);
            String what = "slope " + c[0] + " tilt " + c[1];
            if (c[2] < 0) {
                assertEquals(what, 3, Phone.getInt("poseMode"));
            } else {
                assertEquals(what, 0, Phone.getInt("poseMode"));
                assertEquals(what, c[2], Phone.getInt("targetBikeType"));
                // Slope 30 sets bikeType to 0 at once; every other case in the table leaves it at
                // 2.
                assertEquals("only a downhill sets the frame at once", c[0] == 30 ? 0 : 2, Phone.getInt("bikeType"));
            }
        }
    }

    @Test
    public void buttonHitsExcludeEdgesAndDraggingOffCancels() throws Exception {
        // The play0 image is 100 wide, so the button spans x 10 to 110. Presses exactly on x 10, x
        // 110 or y 48 miss, while (11, 21) and (109, 47) hit, so the edges lie outside the hit
        // area.
        Button button = new Button(10, 20, "/res/menu/play0.png", null);
        assertEquals(100, button.width);
        assertFalse("top left edge", button.press(10, 20));
        assertFalse("right edge", button.press(110, 30));
        assertFalse("bottom edge", button.press(50, 48));
        assertTrue(button.press(11, 21));
        // Releasing far from the button cancels the press and returns its state to 0. After a hit,
        // the first release inside returns true and a second one returns false.
        assertFalse("dragged off", button.release(200, 200));
        assertEquals(0, button.state);
        assertTrue(button.press(109, 47));
        assertTrue(button.release(60, 35));
        assertFalse("released already", button.release(60, 35));
        // A button whose image cannot be found has no area to hit.
        assertFalse("no image, nothing to hit", new Button(0, 0, "/res/none.png", null).press(1, 1));
    }

    /** Records the lines that drawWrapped draws. */
    private static class Lines extends Graphics {
        /**
         * Each drawn line's text and anchor point, in drawing order.
         */
        final List<String> text = new ArrayList<String>();
        final List<Integer> x = new ArrayList<Integer>();
        final List<Integer> y = new ArrayList<Integer>();

        /**
         * The same font that TextWrapper measures with, so the widths used in the tests match the
         * wrapping.
         */
        public Font getFont() {
            return TextWrapper.smallFont;
        }

        /**
         * Only the substring actually drawn is kept, along with its position.
         */
        public void drawSubstring(String s, int offset, int length, int x0, int y0, int anchor) {
            text.add(s.substring(offset, offset + length));
            x.add(x0);
            y.add(y0);
        }
    }

    /**
     * Every call draws from x 5, y 7, so the expected positions below are offsets from that point.
     */
    private static Lines wrap(String text, int width, int anchor) {
        Lines g = new Lines();
        TextWrapper.drawWrapped(text, g, 5, 7, width, anchor);
        return g;
    }

    @Test
    public void textWrapsAtSpacesAndLineFeeds() throws Exception {
        Font font = TextWrapper.smallFont;
        int h = font.getHeight();
        // The width fits exactly "aaa bbb", so "ccc" goes to a second line one font height lower,
        // at 7 + h.
        Lines g = wrap("aaa bbb ccc", font.stringWidth("aaa bbb"), Graphics.LEFT | Graphics.TOP);
        assertEquals(java.util.Arrays.asList("aaa bbb", "ccc"), g.text);
        assertEquals(java.util.Arrays.asList(7, 7 + h), g.y);
        // A line feed forces a break even though the 200-pixel width would fit everything.
        assertEquals(java.util.Arrays.asList("aa", "bb cc"), wrap("aa\nbb cc", 200, Graphics.LEFT | Graphics.TOP).text);
        // With room for "abcde", the word is cut and the first line holds "abcd".
        assertEquals("a word wider than the line is cut", "abcd",
                wrap("abcdefgh", font.stringWidth("abcde"), Graphics.LEFT | Graphics.TOP).text.get(0));
        assertEquals("a first word wider than the line before a line feed is cut too",
                java.util.Arrays.asList("abcd", "efgh", "ij"),
                wrap("abcdefgh\nij", font.stringWidth("abcde"), Graphics.LEFT | Graphics.TOP).text);
        // HCENTER shifts x by half the free width: 5 + (200 - width of "aaa") >> 1.
        Lines centred = wrap("aaa", 200, Graphics.HCENTER | Graphics.VCENTER);
        assertEquals(5 + ((200 - font.stringWidth("aaa")) >> 1), (int) centred.x.get(0));
        // Empty text and null text both draw no line.
        assertTrue(wrap("", 200, Graphics.LEFT | Graphics.TOP).text.isEmpty());
        assertTrue(wrap(null, 200, Graphics.LEFT | Graphics.TOP).text.isEmpty());
    }

    @Test
    public void savedRecordLayouts() throws Exception {
        // Byte 0 is read as sound and byte 1 as vibrate; saveSettings writes them back in that
        // order as {0, 1}.
        Phone.writeRecord("Settings", new byte[] {1, 0});
        MenuScreen menu = new MenuScreen(Phone.canvas, null);
        assertTrue("sound first", menu.soundOn);
        assertFalse("vibrate second", menu.vibrateOn);
        menu.soundOn = false;
        menu.vibrateOn = true;
        menu.saveSettings();
        assertArrayEquals(new byte[] {0, 1}, Phone.record("Settings"));

        // A new canvas reads {0, 0, 0, 7} as best level 7 and starts its level choice there.
        Phone.writeRecord("bikesave", new byte[] {0, 0, 0, 7});
        BikeGameCanvas next = new BikeGameCanvas(NinjaMidlet.instance);
        assertEquals("best level as one int", 7, next.bestLevel);
        assertEquals("play starts from it", 7, next.selectedLevel);
    }
}
