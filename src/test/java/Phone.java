import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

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

    /** Starts the game on a 240 x 320 touch screen, or with the given emulator options. */
    static BikeGameCanvas start(String... options) throws Exception {
        String[] args = {"--resizableDevice", "240", "320", "--appclassloader", "system", "NinjaMidlet"};
        if (options.length > 0) {
            String[] all = new String[options.length + 3];
            System.arraycopy(options, 0, all, 0, options.length);
            System.arraycopy(args, 3, all, options.length, 3);
            args = all;
        }
        Headless.main(args);
        await("the canvas", () -> NinjaMidlet.instance != null && NinjaMidlet.instance.canvas != null
                && NinjaMidlet.instance.canvas.isShown());
        return canvas = NinjaMidlet.instance.canvas;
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

    /** Waits for the main menu, after the splash or a screen change. */
    static MenuScreen menu() throws Exception {
        await("the main menu", () -> canvas.menu.state == 1 && state() == 0);
        return canvas.menu;
    }

    /** From the main menu: Play, 5 on the highlighted level, then 5 on the start prompt. */
    static void ride() throws Exception {
        pressUntil(Canvas.KEY_NUM5, "level select", () -> canvas.menu.state == 8);
        pressUntil(Canvas.KEY_NUM5, "the start prompt", () -> state() == 5);
        pressUntil(Canvas.KEY_NUM5, "riding", () -> state() == 1);
    }

    /** Presses a key until the check holds: a press right after a screen change can be missed. */
    static void pressUntil(int key, String what, Check check) throws Exception {
        await(what, () -> {
            if (!check.ok()) {
                press(key);
            }
            return check.ok();
        });
    }

    /** Holds a key until the check holds, then releases it. */
    static void hold(int key, String what, Check check) throws Exception {
        canvas.keyPressed(key);
        await(what, check);
        canvas.keyReleased(key);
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

    static int getInt(String name) throws Exception {
        return (Integer) get(canvas, name);
    }

    static int state() throws Exception {
        return getInt("state");
    }

    static Object call(Object o, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = BikeGameCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(o, args);
    }

    /** Record 1 of a record store. */
    static byte[] record(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }

    static void writeRecord(String name, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
        } else {
            store.addRecord(data, 0, data.length);
        }
        store.closeRecordStore();
    }

    /** Paints the canvas into an image and returns its pixels, alpha dropped. */
    static int[] screen() {
        int w = canvas.getWidth(), h = canvas.getHeight();
        Image image = Image.createImage(w, h);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    static int pixel(int x, int y) {
        return screen()[y * canvas.getWidth() + x];
    }
}
