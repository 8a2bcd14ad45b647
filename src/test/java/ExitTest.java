/*
 * Checks that Exit ends the MIDlet: from the main menu, key 2 wraps the highlight from Play to
 * Exit, and 5 is pressed until MicroEmulator's current MIDlet is no longer NinjaMidlet.instance.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 11: the menu's Exit ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.menu();
        assertSame(NinjaMidlet.instance, MIDletBridge.getCurrentMIDlet());
        Phone.press(Canvas.KEY_NUM2);
        Phone.pressUntil(Canvas.KEY_NUM5, "the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != NinjaMidlet.instance);
        assertNotSame(NinjaMidlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
