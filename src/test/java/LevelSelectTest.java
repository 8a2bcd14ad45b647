/*
 * Sets the best level to 3, opens level select (menu state 8) and checks that three buttons exist
 * and how unlocked and locked levels are coloured. Keys and taps must never reach a locked level,
 * and a tap on level 3 must start it.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 6: only the unlocked levels can be chosen, by keys or by a tap. */
public class LevelSelectTest {

    @Test
    public void onlyUnlockedLevels() throws Exception {
        BikeGameCanvas canvas = Phone.start();
        MenuScreen menu = Phone.menu();
        canvas.bestLevel = 3;
        Phone.pressUntil(Canvas.KEY_NUM5, "level select", () -> menu.state == 8);
        assertEquals(3, menu.levelButtons.length);
        int[] screen = Phone.screen();
        // Level 1 is sampled at (27, 47) and level 2 at (97, 47) on the first row. Level 4 sits
        // below level 1 at (27, 107).
        assertEquals("level 1 highlighted", 0xa0d0a0, screen[47 * 240 + 27]);
        assertEquals("level 2 open", 0x70a070, screen[47 * 240 + 97]);
        assertEquals("level 4 locked", 0x505050, screen[107 * 240 + 27]);

        // (50, 130) falls on the locked second row, so the state stays 8.
        Phone.tap(50, 130);
        assertEquals("a tap on a locked level", 8, menu.state);
        Phone.press(Canvas.KEY_NUM8);
        assertEquals("8 stays on the unlocked row", 0, menu.levelIndex);
        // Three presses of 6 from index 0 stop at index 2, the last unlocked level.
        for (int i = 0; i < 3; i++) {
            Phone.press(Canvas.KEY_NUM6);
        }
        assertEquals("6 stops at the last unlocked level", 2, menu.levelIndex);
        // 4 moves left to index 1. Neither 2 nor 8 changes it, since no unlocked row lies above or
        // below.
        Phone.press(Canvas.KEY_NUM4);
        Phone.press(Canvas.KEY_NUM2);
        assertEquals(1, menu.levelIndex);
        Phone.press(Canvas.KEY_NUM8);
        assertEquals(1, menu.levelIndex);

        // (190, 70) lies on the first row's third button.
        Phone.tap(190, 70);
        Phone.await("the start prompt", () -> Phone.state() == 5);
        assertEquals("a tap starts level 3", 3, canvas.level);
    }
}
