/*
 * Pauses a ride in four ways: q, a tap on the exit icon at (20, 305), star, and hideNotify. After
 * each pause, pausedMenu checks the menu. After the first pause, Continue and a tap on its prompt
 * must resume the ride, with bikeX growing from where it stopped. The later pauses check Continue
 * by a tap and by keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 10: q, the exit icon, * and a hidden canvas each pause into the menu with Continue, and
 * Continue shows its prompt and rides on from where the bike was; the menu paints after every
 * round.
 */
public class PauseTest {

    @Test
    public void pauseAndContinue() throws Exception {
        BikeGameCanvas canvas = Phone.start();
        MenuScreen menu = Phone.menu();
        Phone.ride();
        // The gas is held until bikeX passes 150, so the bike has moved before the pause.
        Phone.hold(Canvas.KEY_NUM5, "some way", () -> Phone.getInt("bikeX") > 150);

        Phone.press('q');
        pausedMenu(menu);
        // bikeX is read after the pause, so the check that the ride goes on is measured from where
        // it stopped.
        int x = Phone.getInt("bikeX");
        Phone.pressUntil(Canvas.KEY_NUM5, "the continue prompt", () -> Phone.state() == 5);
        assertEquals("touch to continue", 0xd0d0f0, Phone.pixel(120, 160));
        Phone.tap(120, 160);
        assertEquals(1, Phone.state());
        Phone.await("riding on", () -> Phone.getInt("bikeX") != x);
        assertTrue("from where it was", Phone.getInt("bikeX") > x);

        Phone.tap(20, 305);
        pausedMenu(menu);
        // (120, 70) is the Continue button, the same point whose colour pausedMenu checks.
        Phone.tap(120, 70);
        assertEquals("Continue by a tap", 5, Phone.state());
        Phone.pressUntil(Canvas.KEY_NUM5, "riding", () -> Phone.state() == 1);

        Phone.press(Canvas.KEY_STAR);
        pausedMenu(menu);
        Phone.pressUntil(Canvas.KEY_NUM5, "the continue prompt", () -> Phone.state() == 5);
        Phone.pressUntil(Canvas.KEY_NUM5, "riding", () -> Phone.state() == 1);

        canvas.hideNotify();
        pausedMenu(menu);
    }

    /**
     * Waits for the main menu, then checks that submenu is set, the cursor sits on Continue at
     * selection 0, and the background and the Continue button have their colours.
     */
    private static void pausedMenu(MenuScreen menu) throws Exception {
        Phone.menu();
        assertTrue(menu.submenu);
        assertEquals("the cursor on Continue", 0, menu.selection);
        assertEquals("menu background", 0x303150, Phone.pixel(2, 2));
        assertEquals("Continue", 0x8080c0, Phone.pixel(120, 70));
    }
}
