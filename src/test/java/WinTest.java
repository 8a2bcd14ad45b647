/*
 * Sets the best level to 10 and starts level 10, then calls setGameState(4) as a finish would. The
 * best level becomes 11, yet the results must offer no next. The test also checks that level
 * select stops at index 9 however often 6 is pressed.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 9: after level 10 the game is won, and neither keys nor taps lead to a level 11. */
public class WinTest {

    @Test
    public void noLevelElevenAfterTheLast() throws Exception {
        BikeGameCanvas canvas = Phone.start();
        MenuScreen menu = Phone.menu();
        canvas.bestLevel = 10;
        Phone.pressUntil(Canvas.KEY_NUM5, "level select", () -> menu.state == 8);
        // Three levels share a row, as LevelSelectTest's grid shows, so three presses of 8 move
        // from index 0 to 9, which is level 10.
        for (int i = 0; i < 3; i++) {
            Phone.press(Canvas.KEY_NUM8);
        }
        Phone.pressUntil(Canvas.KEY_NUM5, "the start prompt", () -> Phone.state() == 5);
        assertEquals(10, canvas.level);
        // The call the game makes when the bike passes the end of the level.
        canvas.setGameState(4);
        assertEquals(11, canvas.bestLevel);
        Phone.await("the buttons", () -> Phone.getInt("scoreAnimTicks") > 15);
        assertEquals("win image", 0xf0c040, Phone.pixel(120, 60));
        // (120, 220) is where next sits after level 1. Here the tap and keys 8 and 2 must leave
        // the results open, with menuSelection still 0.
        Phone.tap(120, 220);
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM2);
        assertEquals(4, Phone.state());
        assertEquals("no next after the last level", 0, Phone.getInt("menuSelection"));

        Phone.press('p');
        Phone.menu();
        Phone.pressUntil(Canvas.KEY_NUM5, "level select", () -> menu.state == 8);
        // Twelve presses of 6 are more than enough to pass level 10, yet the index stops at 9.
        for (int i = 0; i < 12; i++) {
            Phone.press(Canvas.KEY_NUM6);
        }
        assertEquals("6 stops at the tenth level", 9, menu.levelIndex);
        Phone.pressUntil(Canvas.KEY_NUM5, "the start prompt", () -> Phone.state() == 5);
        assertEquals(10, canvas.level);
    }
}
