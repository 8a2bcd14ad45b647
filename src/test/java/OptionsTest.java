/*
 * Turns sound and vibrate off by keys and goes back with p. The Settings record must then hold {0,
 * 0}, and a new MenuScreen must read the same values. Taps then turn sound on, and home must save
 * {1, 0}. Byte 0 holds sound and byte 1 holds vibrate.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: sound and vibrate are toggled, saved to "Settings" on back and read at the next start. */
public class OptionsTest {

    @Test
    public void togglesAreSavedAndReadBack() throws Exception {
        BikeGameCanvas canvas = Phone.start();
        MenuScreen menu = Phone.menu();
        Phone.press(Canvas.KEY_NUM8);
        Phone.pressUntil(Canvas.KEY_NUM5, "options", () -> menu.state == 3);
        // The cursor starts on sound, so 5 toggles it; 8 moves on to vibrate.
        Phone.press(Canvas.KEY_NUM5);
        assertFalse(menu.soundOn);
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM5);
        assertFalse(menu.vibrateOn);
        Phone.press('p');
        Phone.menu();
        assertArrayEquals(new byte[] {0, 0}, Phone.record("Settings"));
        // A second MenuScreen on the same canvas must load the flags that were just saved.
        MenuScreen next = new MenuScreen(canvas, null);
        assertFalse(next.soundOn);
        assertFalse(next.vibrateOn);

        // (120, 110) reopens Options, and (120, 165) is the sound toggle.
        Phone.tap(120, 110);
        assertEquals(3, menu.state);
        Phone.tap(120, 165);
        assertTrue("a tap on sound off turns it on", menu.soundOn);
        Phone.tap(218, 303);
        assertEquals("home goes back", 1, menu.state);
        assertArrayEquals(new byte[] {1, 0}, Phone.record("Settings"));
    }
}
