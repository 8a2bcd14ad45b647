import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the splash gives way to the main menu with its buttons laid out. */
public class StartTest {

    @Test
    public void splashGivesWayToTheMainMenu() throws Exception {
        BikeGameCanvas canvas = Phone.start();
        boolean white = false, splash = false;
        while (canvas.menu.state == 0) {
            int corner = Phone.pixel(2, 2);
            white |= corner == 0xffffff && Phone.pixel(120, 160) == 0xc0c0c0;
            splash |= corner == 0x404160;
            Thread.sleep(50);
        }
        assertTrue("white splash with the logo", white);
        assertTrue("splash background", splash);
        MenuScreen menu = Phone.menu();
        assertEquals(1, menu.selection);
        assertEquals(70, menu.playButton.posX);
        assertEquals(58, menu.playButton.posY);
        assertEquals(218, menu.exitButton.posY);
        assertEquals(0x303150, Phone.pixel(2, 2));
        assertEquals(0x8080c0, Phone.pixel(120, 150));
        assertEquals(0xa0a0a0, Phone.pixel(120, 300));
    }
}
