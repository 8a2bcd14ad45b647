import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 5: About shows its logo; the home icon goes back to the menu. */
public class AboutTest {

    @Test
    public void aboutLogoThenBack() throws Exception {
        Phone.start();
        MenuScreen menu = Phone.menu();
        for (int i = 0; i < 3; i++) {
            Phone.press(Canvas.KEY_NUM8);
        }
        Phone.pressUntil(Canvas.KEY_NUM5, "about", () -> menu.state == 5);
        assertEquals(0x808080, Phone.pixel(120, 150));
        Phone.tap(218, 303);
        assertEquals(1, menu.state);
    }
}
