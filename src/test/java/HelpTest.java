/*
 * Two presses of 8 and then 5 open Help from the main menu, and the test checks the touch wording.
 * It then paints the screen and counts the white pixels in each row to find the text.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 4: on a touch screen the help explains the on-screen buttons, wrapped in the panel. */
public class HelpTest {

    @Test
    public void touchWordingIsWrappedInThePanel() throws Exception {
        Phone.start();
        MenuScreen menu = Phone.menu();
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM8);
        Phone.pressUntil(Canvas.KEY_NUM5, "help", () -> menu.state == 4);
        assertTrue(menu.helpPanel.label.startsWith("Press and hold the accelerate button"));
        int[] screen = Phone.screen();
        int[] rows = new int[320];
        for (int i = 0; i < screen.length; i++) {
            if (screen[i] == 0xffffff) {
                rows[i / 240]++;
            }
        }
        int lines = 0;
        // A text line starts at each row that has white pixels right below a row without any.
        // Counting from row 99 gives the number of wrapped lines.
        for (int y = 99; y < 320; y++) {
            if (rows[y] > 0 && rows[y - 1] == 0) {
                lines++;
            }
        }
        // Rows 110, 115 and 120 lie inside the panel.
        assertTrue("text in the panel", rows[110] + rows[115] + rows[120] > 0);
        assertTrue("the text wraps over several lines: " + lines, lines >= 5);
    }
}
