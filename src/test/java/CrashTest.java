/*
 * Drives two failed runs of level 1 in the emulator. In the first, g is held until take-off and
 * key 4 until flyFrame reaches 14. The crash that follows must open the results with the level and
 * the best level still 1. In the second, a replay keeps the throttle low, and that run must crash
 * while bikeY is at most 350. The test reads the canvas's private fields through Phone's
 * reflection helpers and ends with the home icon.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 8: a landing at full tilt crashes and opens the results without advancing the level; a tap
 * off the buttons does nothing, replay restarts the level, and a slow take-off hits the barrels.
 */
public class CrashTest {

    @Test
    public void badLandingThenObstacle() throws Exception {
        BikeGameCanvas canvas = Phone.start();
        MenuScreen menu = Phone.menu();
        Phone.ride();
        Phone.hold('g', "take-off", () -> Phone.getInt("poseMode") == 1);
        Phone.hold(Canvas.KEY_NUM4, "full tilt", () -> Phone.getInt("flyFrame") == 14);
        Phone.await("the crash", () -> Phone.getInt("poseMode") == 3);
        Phone.await("results", () -> Phone.state() == 4);
        assertTrue("a failed run", (Boolean) Phone.get(canvas, "levelComplete"));
        assertEquals(1, canvas.level);
        assertEquals(1, canvas.bestLevel);
        // The four bytes hold best level 1 as one int, high byte first, the layout RulesTest reads
        // back as 7 from {0, 0, 0, 7}.
        assertArrayEquals(new byte[] {0, 0, 0, 1}, Phone.record("bikesave"));

        // Taps wait until the score animation passes 15 ticks. The tap at (20, 100) is off the
        // buttons and must not stop the tap at (120, 180) from reaching replay.
        Phone.await("the buttons", () -> Phone.getInt("scoreAnimTicks") > 15);
        Phone.tap(20, 100);
        Phone.tap(120, 180);
        Phone.await("replay", () -> Phone.state() == 5);
        assertEquals(1, canvas.level);

        Phone.pressUntil(Canvas.KEY_NUM5, "riding", () -> Phone.state() == 1);
        // Pressing 5 while the throttle is below 5 and releasing it otherwise keeps the bike slow.
        // The loop polls every 20 ms until onTrack turns false.
        while ((Boolean) Phone.get(canvas, "onTrack")) {
            if (Phone.getInt("throttle") < 5) {
                canvas.keyPressed(Canvas.KEY_NUM5);
            } else {
                canvas.keyReleased(Canvas.KEY_NUM5);
            }
            Thread.sleep(20);
        }
        // The loop may end with 5 still held, so it is released here.
        canvas.keyReleased(Canvas.KEY_NUM5);
        Phone.await("the crash", () -> Phone.getInt("poseMode") == 3);
        assertTrue("hit a barrel before falling off the screen", Phone.getInt("bikeY") <= 350);
        Phone.await("results", () -> Phone.state() == 4);
        Phone.await("the buttons", () -> Phone.getInt("scoreAnimTicks") > 15);
        // (218, 303) is the home icon; submenu false means the menu offers no Continue.
        Phone.tap(218, 303);
        Phone.menu();
        assertEquals("home leaves no Continue", false, menu.submenu);
    }
}
