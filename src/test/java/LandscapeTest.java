import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12: a screen other than 240 wide shows the landscape message instead of the game. */
public class LandscapeTest {

    @Test
    public void landscapeMessage() throws Exception {
        BikeGameCanvas canvas = Phone.start("--resizableDevice", "320", "240");
        assertEquals(320, canvas.getWidth());
        int[] screen = Phone.screen();
        assertEquals(0xffffff, screen[2 * 320 + 2]);
        int black = 0;
        for (int i = 0; i < screen.length; i++) {
            black += screen[i] == 0 ? 1 : 0;
        }
        assertTrue("the message is written", black > 50);
    }
}
