import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Class sequence for wrapping lines of text
 * that exceed the vertical boundary of the screen
 *
 */

public final class TextWrapper
{
  public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private static Font systemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  private static Font systemFontAlt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  static {
    smallFont.getHeight();
    systemFont.getHeight();
    systemFont.getHeight();
    systemFontAlt.getHeight();
  }

	/**
     * Renders a string on the screen, wrapping it at spaces and line feeds
     * using the current font of the graphics context
     *
     * @param text text to draw
     * @param g graphics context
     * @param x0 starting x co-ordinate
     * @param y0 starting y co-ordinate
     * @param w   is the width of the region for word wrap
     * @param anchor anchor for each line; HCENTER | VCENTER centers each line in the region
     * 
     */

  public static void drawWrapped(String text, Graphics g, int x0, int y0, int w, int anchor)
  {
	int x;
	int y;

    int k;
    int end;

    int lf;
    int sp;

	Font font;
	int ff;
    int nff;

    // x and end are character indexes into text; ff is where the next space search starts, and nff
    // is the last break that fitted.
    x = 0;
    end = 0;
    y = y0;
    font = g.getFont();
    for(;;) {
        // Null or empty text draws nothing.
        if((text == null) || (text.length() <= 0)) {
            break;
        }
        if(x >= text.length()) {
            break;
        }
        ff = x;
        for(;;) {
            if(end >= text.length()) {
                break;
            }
            nff = end;
            if((end = text.indexOf(' ', ff)) == -1) {
                end = text.length();
            }
            // A line feed inside the candidate forces a break there; if even that part is too
            // wide, the line falls back to the last fitting space, or with none the word is cut
            // as below.
            lf = text.substring(x, end).indexOf('\n');
            sp = text.substring(x, end).indexOf(' ');
            if(lf != -1 && (nff > x || font.substringWidth(text, x, lf) <= w)) {
                end = x + lf;
                if(font.substringWidth(text, x, end - x) > w) {
                    end = nff;
                }
                break;
            }
            // The candidate fits, so keep extending it to the next space.
            if(font.substringWidth(text, x, end - x) <= w) {
                ff = end + 1;
                continue;
            }
            // Too wide and has a space: break at the previous space that fitted.
            if(sp != -1) {
                end = nff;
                break;
            }
            // A single word wider than w is cut at the longest prefix that fits; if 5 characters
            // reach w, 4 are drawn.
            k = 1;
            while(font.substringWidth(text, x, k) < w) {
                k++;
            }
            end = x + k - 1;
            // MIDP text anchors cannot use VCENTER, so centring is done by hand. For w = 200 and a
            // 120-pixel line, x = x0 + 40.
            if(anchor == (Graphics.HCENTER | Graphics.VCENTER)) { 
                g.drawSubstring(text, x, end - x, x0 +((w - font.substringWidth(text, x, end - x)) >> 1), y, Graphics.LEFT|Graphics.TOP);
                anchor = Graphics.HCENTER | Graphics.VCENTER;
            } else {
                g.drawSubstring(text, x, end - x, x0, y, anchor);
            }
            x = end;
            y += font.getHeight();
            ff = x;
        }
        if(anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
            g.drawSubstring(text, x, end - x, x0 +((w - font.substringWidth(text, x, end - x)) >> 1), y, Graphics.LEFT|Graphics.TOP);
            anchor = Graphics.HCENTER | Graphics.VCENTER;
        } else {
            g.drawSubstring(text, x, end - x, x0, y, anchor);
        }
        // Skips the space or line feed at the break.
        x = end + 1;
        y += font.getHeight();
    }
  }

}
