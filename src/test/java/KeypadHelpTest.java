/*
 * Starts the emulator with the keypad device file, whose canvas reports no pointer events. Help is
 * opened by two presses of 8 and then 5, and its wording must name key 5 rather than the touch
 * button.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 4: on a phone without a touch screen the help names the keys. */
public class KeypadHelpTest {

    @Test
    public void keypadWording() throws Exception {
        BikeGameCanvas canvas = Phone.start("--device", "keypad/device.xml");
        assertFalse(canvas.hasPointerEvents());
        MenuScreen menu = Phone.menu();
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM8);
        Phone.pressUntil(Canvas.KEY_NUM5, "help", () -> menu.state == 4);
        assertTrue(menu.helpPanel.label.startsWith("Press and hold the key 5"));
    }
}
