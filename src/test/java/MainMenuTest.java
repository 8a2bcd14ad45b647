/*
 * Checks the main menu's keys and taps. Selection runs from 1 (Play) to 5 (Exit) and wraps at both
 * ends. A pointer press only moves the highlight; the release opens the item.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 2: keys 2 and 8 move the highlight with wrapping, 5 activates, taps act on release. */
public class MainMenuTest {

    @Test
    public void keysMoveAndActivateTapsActOnRelease() throws Exception {
        BikeGameCanvas canvas = Phone.start();
        MenuScreen menu = Phone.menu();
        Phone.press(Canvas.KEY_NUM2);
        assertEquals("2 on Play wraps to Exit", 5, menu.selection);
        Phone.press(Canvas.KEY_NUM8);
        assertEquals("8 on Exit wraps to Play", 1, menu.selection);
        Phone.press(Canvas.KEY_NUM8);
        assertEquals(2, menu.selection);
        // The highlight is drawn behind the button, sampled 4 pixels above the top of Options.
        assertEquals("highlight behind Options", 0x606090, Phone.pixel(66, menu.optionButton.posY - 4));
        Phone.pressUntil(Canvas.KEY_NUM5, "options", () -> menu.state == 3);
        // p leaves Options for the main menu.
        Phone.press('p');
        Phone.menu();

        // Press and release are sent straight to the canvas with 200 ms between them, so the
        // checks in between see the effect of the press alone.
        canvas.pointerPressed(120, 150);
        Thread.sleep(200);
        assertEquals("a press only selects Help", 3, menu.selection);
        assertEquals(1, menu.state);
        canvas.pointerReleased(120, 150);
        assertEquals("the release opens Help", 4, menu.state);
    }
}
