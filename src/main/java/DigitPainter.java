import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Handler for drawing digits on screen
 *
 */
public final class DigitPainter {

    /**
     * Each image is a horizontal strip of glyphs. A glyph is drawn by clipping to one cell and
     * shifting the strip left by index times cell width; a small '3' at x = 50 draws the strip at
     * 5 and clips 50 to 64.
     */
    private Image digitsSmall;
    private Image digitsMedium;
    private Image digitsLarge;

    /**
     * A character's position here is its glyph index in the strips; any other character gives -1.
     */
    private String digitChars = "0123456789";

    /* Character width table; not referenced anywhere */
    static {
		byte[][] bytes = new byte[1][];
		bytes[0] = new byte[]{
			4, 8, 15, 13, 19, 15, 4, 8, 8, 8,
			14, 4, 8, 4, 9, 12, 8, 12, 12, 13,
			12, 12, 12, 12, 12, 4, 4, 12, 13, 13,
			12, 23, 15, 14, 15, 15, 14, 13, 17, 15,
			5, 10, 15, 12, 18, 15, 17, 14, 17, 17,
			14, 14, 15, 15, 23, 15, 17, 14, 6, 9,
			6, 10, 14, 5, 12, 12, 10, 12, 12, 9,
			12, 12, 4, 6, 11, 4, 17, 12, 12, 12,
			12, 8, 10, 6, 12, 13, 18, 11, 13, 12,
			9, 4, 9, 14, 0, 0};
	}

    public DigitPainter() {
        // A failed load is ignored and leaves that strip null.
        try {
            /*  Load the 3 digit images */
            digitsSmall = Image.createImage("/res/drawstring/number1.png");
            digitsMedium = Image.createImage("/res/drawstring/number2.png");
            digitsLarge = Image.createImage("/res/drawstring/number3.png");
        } catch (Exception ex) {
        }
    }

    public final void drawSmall(String str, Graphics g, int x, int y) {
		int clipColumn; //ie, x offset
		int clipRow; //ie, y offset
		int clipWidth;
		int clipHeight;
        byte i;
        int j;

        /*  Save current clipping region */
        clipColumn = g.getClipX();
        clipRow = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();

        for (i = 0; i < str.length(); i++) {
            // ':' is not in digitChars, so both sides are -1 and every non-digit lands here. The
            // strip sits one cell right of the clip, so only a 4-pixel gap is left.
            if ((j = digitChars.indexOf(str.charAt(i))) == digitChars.indexOf(":")) {
                /* Character not in the digit strip, e.g. ':' */
                g.setClip(x, y, 7, 12);
                g.drawImage(digitsSmall, x - j * 7, y, Graphics.LEFT | Graphics.TOP);
                x += 4;
            } else if (j >= 0) {
                // Small digit cells are 15 x 19, advanced by 16 for a one-pixel gap.
                g.setClip(x, y, 15, 19);
                g.drawImage(digitsSmall, x - j * 15, y, Graphics.LEFT | Graphics.TOP);
                x += 16;
            }
        }

        /* Restore original clipping region */
        g.setClip(clipColumn, clipRow, clipWidth, clipHeight);
    }

    public final void drawMedium(String str, Graphics g, int x, int y) {
		int clipColumn; //ie, x offset
		int clipRow; //ie, y offset
		int clipWidth;
		int clipHeight;
        byte i;
        int j;

        /*  Save current clipping region */
        clipColumn = g.getClipX();
        clipRow = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();

        for (i = 0; i < str.length(); i++) {
            // Non-digits leave a blank 12-pixel gap, the same advance as a medium digit (11 x 14
            // cells).
            if ((j = digitChars.indexOf(str.charAt(i))) == digitChars.indexOf(":")) {
                /* Character not in the digit strip, e.g. ':' */
                g.setClip(x, y, 11, 14);
                g.drawImage(digitsMedium, x - j * 11, y, Graphics.LEFT | Graphics.TOP);
                x += 12;
            } else if (j >= 0) {
                /*  Draw the digit */
                g.setClip(x, y, 11, 14);
                g.drawImage(digitsMedium, x - j * 11, y, Graphics.LEFT | Graphics.TOP);
                x += 12;
            }
        }

        /* Restore original clipping region */
        g.setClip(clipColumn, clipRow, clipWidth, clipHeight);
    }

    /**
     * There is no y parameter; large digits always draw at y = 90 in 11 x 33 cells.
     */
    public final void drawLarge(String str, Graphics g, int x) {
		int clipColumn; //ie, x offset
		int clipRow; //ie, y offset
		int clipWidth;
		int clipHeight;
        byte i;
        int j;

        /*  Save current clipping region */
        clipColumn = g.getClipX();
        clipRow = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();

        for (i = 0; i < str.length(); i++) {
            // Non-digits leave a blank 12-pixel gap, while digits advance by 13.
            if ((j = digitChars.indexOf(str.charAt(i))) == digitChars.indexOf(":")) {
                /* Character not in the digit strip, e.g. ':' */
                g.setClip(x, 90, 11, 33);
                g.drawImage(digitsLarge, x - j * 11, 90, Graphics.LEFT | Graphics.TOP);
                x += 12;
            } else if (j >= 0) {
                /*  Draw the digit */
                g.setClip(x, 90, 11, 33);
                g.drawImage(digitsLarge, x - j * 11, 90, Graphics.LEFT | Graphics.TOP);
                x += 13;
            }
        }

        /* Restore original clipping region */
        g.setClip(clipColumn, clipRow, clipWidth, clipHeight);
    }
}
