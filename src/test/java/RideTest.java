import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * Job 7: a tap starts the ride, the gas button speeds the bike up to the take-off, the tilt button
 * and key 6 tilt it in the air, and a level landing holds; the HUD and the scenery are drawn. A
 * lift off the gas button still lets it go.
 */
public class RideTest {

    @Test
    public void rideJumpAndLand() throws Exception {
        BikeGameCanvas canvas = Phone.start();
        Phone.menu();
        Phone.pressUntil(Canvas.KEY_NUM5, "level select", () -> canvas.menu.state == 8);
        Phone.pressUntil(Canvas.KEY_NUM5, "the start prompt", () -> Phone.state() == 5);
        assertEquals("touch to start", 0xe0e0e0, Phone.pixel(120, 160));
        Phone.tap(120, 160);
        assertEquals(1, Phone.state());

        canvas.pointerPressed(200, 300);
        Phone.await("speed", () -> Phone.getInt("throttle") >= 12);
        int[] screen = Phone.screen();
        assertEquals("speed bar", 0xff0000, screen[301 * 240 + 136]);
        assertEquals("level icon", 0xe0e0e0, screen[5 * 240 + 5]);
        assertEquals("sky", 0x6090d0, screen[20 * 240 + 120]);
        assertEquals("ground", 0x504030, screen[315 * 240 + 60]);
        Phone.await("the camera to follow", () -> Phone.getInt("cameraX") > 0);
        Phone.await("the rider frames", () -> Phone.getInt("poseMode") == 2);
        // Repaints wait while the event thread is busy; the rider frames must not run past the last.
        Display.getDisplay(NinjaMidlet.instance).callSerially(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        });
        Phone.await("take-off", () -> Phone.getInt("poseMode") == 1);
        canvas.pointerReleased(200, 300);
        assertEquals("take-off from the ramp tilts back", 9, Phone.getInt("flyFrame"));

        canvas.pointerPressed(25, 160);
        Phone.await("tilt", () -> Phone.getInt("flyFrame") >= 10);
        canvas.pointerReleased(25, 160);
        Phone.hold(Canvas.KEY_NUM6, "level", () -> Phone.getInt("flyFrame") <= 7);
        Phone.await("landing", () -> Phone.getInt("poseMode") != 1);
        Thread.sleep(300);
        assertEquals("landed riding", 0, Phone.getInt("poseMode"));
        assertTrue((Boolean) Phone.get(canvas, "onTrack"));
        assertFalse((Boolean) Phone.get(canvas, "levelComplete"));

        canvas.pointerPressed(200, 300);
        assertTrue((Boolean) Phone.get(canvas, "gasHeld"));
        canvas.pointerReleased(120, 160);
        assertFalse("a finger slid off the gas button stops the gas", (Boolean) Phone.get(canvas, "gasHeld"));
    }
}
