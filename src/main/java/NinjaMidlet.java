/*
 * Entry point of the MIDlet: the constructor publishes itself in instance, startApp builds the
 * game canvas on first start and shows it each time, and the vibrate helpers obey the menu's
 * vibration switch, using the display that startApp fetches.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class NinjaMidlet extends MIDlet {

    static NinjaMidlet instance;
    BikeGameCanvas canvas;
    private Display display;

    public NinjaMidlet() {
        instance = this;
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    public final void quit() {
        notifyDestroyed();
    }

	public final void vibrateLong() {
		if (canvas.menu.vibrateOn) {
			display.vibrate(300);
		}
	}

	public final void vibrateShort() {
		if (canvas.menu.vibrateOn) {
			display.vibrate(40);
		}
	}

	public final void startApp() {
        if (canvas == null) {
            canvas = new BikeGameCanvas(instance);
        }
        display = Display.getDisplay(instance);
        display.setCurrent(canvas);
    }
}
