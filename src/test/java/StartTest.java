/*
 * Polls painted pixels while the splash runs and notes the white logo frame and the splash
 * background colour. Polling stops when the menu state leaves 0. The test then checks the first
 * selection, the positions of Play and Exit, and the colours of the menu background, a button and
 * the bottom bar.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the splash gives way to the main menu with its buttons laid out. */
public class StartTest {

    @Test
    public void splashGivesWayToTheMainMenu() throws Exception {
        BikeGameCanvas canvas = Phone.start();
        boolean[] seen = new boolean[2];
        // The splash frames change on their own, so each poll records whichever frame it catches.
        // Both frames must have been seen before the menu takes over.
        Phone.await("the end of the splash", () -> {
            int corner = Phone.pixel(2, 2);
            seen[0] |= corner == 0xffffff && Phone.pixel(120, 160) == 0xc0c0c0;
            seen[1] |= corner == 0x404160;
            return canvas.menu.state != 0;
        });
        assertTrue("white splash with the logo", seen[0]);
        assertTrue("splash background", seen[1]);
        MenuScreen menu = Phone.menu();
        assertEquals(1, menu.selection);
        // Play sits at x 70, y 58, and Exit's top is at y 218.
        assertEquals(70, menu.playButton.posX);
        assertEquals(58, menu.playButton.posY);
        assertEquals(218, menu.exitButton.posY);
        assertEquals(0x303150, Phone.pixel(2, 2));
        assertEquals(0x8080c0, Phone.pixel(120, 150));
        assertEquals(0xa0a0a0, Phone.pixel(120, 300));
    }
}
