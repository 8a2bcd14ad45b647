/*
 * Holding 5 through level 1 must reach the results, state 4, with level and best level 2 and
 * bikesave holding 2. The test then checks the colours of the highlighted replay and the next
 * button. Replay returns to level 1's start prompt, state 5. A second finish followed by a tap on
 * next moves on to level 2.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 9: gas held to the end of level 1 opens the results, unlocks and saves level 2; replay
 * rides level 1 again and next goes on to level 2.
 */
public class FinishTest {

    @Test
    public void finishReplayNext() throws Exception {
        BikeGameCanvas canvas = Phone.start();
        Phone.menu();
        Phone.ride();
        Phone.hold(Canvas.KEY_NUM5, "results", () -> Phone.state() == 4);
        assertFalse("a finished run", (Boolean) Phone.get(canvas, "levelComplete"));
        assertEquals(2, canvas.level);
        assertEquals(2, canvas.bestLevel);
        assertArrayEquals(new byte[] {0, 0, 0, 2}, Phone.record("bikesave"));
        Phone.await("the score to count up", () -> Phone.getInt("scoreAnimTicks") > 15);
        int[] screen = Phone.screen();
        // The screen is 240 wide, so index y * 240 + x reads pixel (66, 164) for replay and (120,
        // 220) for next.
        assertEquals("replay, highlighted", 0x606090, screen[164 * 240 + 66]);
        assertEquals("next", 0x80c0c0, screen[220 * 240 + 120]);

        // 5 on the results picks the highlighted replay.
        Phone.pressUntil(Canvas.KEY_NUM5, "replay", () -> Phone.state() == 5);
        assertEquals(1, canvas.level);
        Phone.pressUntil(Canvas.KEY_NUM5, "riding", () -> Phone.state() == 1);
        Phone.hold(Canvas.KEY_NUM5, "results", () -> Phone.state() == 4);
        Phone.await("the buttons", () -> Phone.getInt("scoreAnimTicks") > 15);
        Phone.tap(120, 220);
        Phone.await("next", () -> Phone.state() == 5);
        assertEquals(2, canvas.level);
    }
}
