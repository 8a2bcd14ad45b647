import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts NinjaMidlet in MicroEmulator's Headless emulator, as the phone does, and drives its
 * canvas through the calls the phone makes. A frame is 70 ms, so keys are held for 150 ms and
 * results are polled with a timeout.
 */
class Phone {

    interface Check {
        boolean ok() throws Exception;
    }

    static BikeGameCanvas canvas;

    /** Starts the game on a 240 x 320 touch screen, or on the given screen size. */
    static BikeGameCanvas start(String... size) throws Exception {
        String w = size.length > 0 ? size[0] : "240", h = size.length > 0 ? size[1] : "320";
        Headless.main(new String[] {"--resizableDevice", w, h, "--appclassloader", "system", "NinjaMidlet"});
        await("the canvas", () -> NinjaMidlet.instance != null && NinjaMidlet.instance.menu != null
                && NinjaMidlet.instance.menu.isShown());
        return canvas = NinjaMidlet.instance.menu;
    }

    static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the main menu after the splash. */
    static MenuScreen menu() throws Exception {
        await("the main menu", () -> canvas.menu.state == 1 && (Integer) get(canvas, "state") == 0);
        return canvas.menu;
    }

    static void press(int key) throws Exception {
        canvas.keyPressed(key);
        Thread.sleep(150);
        canvas.keyReleased(key);
        Thread.sleep(80);
    }

    static void tap(int x, int y) throws Exception {
        canvas.pointerPressed(x, y);
        Thread.sleep(80);
        canvas.pointerReleased(x, y);
        Thread.sleep(80);
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    static int state() throws Exception {
        return (Integer) get(canvas, "state");
    }

    /** Paints the canvas into an image and returns the colour at (x, y), alpha dropped. */
    static int pixel(int x, int y) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
