import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The class stub for drawing a button on screen
 *
 */
public final class Button {

  int posX;
  int posY;
  int width;
  int height;
  /**
   * 0 is released and 1 is pressed; this indexes both images and colors.
   */
  byte state = 0;
  /**
   * Every constructor sets 1, so press always uses the rectangle test.
   */
  private byte collisionType = 1;

  private Image[] images;
  private Sprite hitSprite;
  private int[] colors = {0, 0x00ff0000};
  String label = "button"; /* Button label - used on colored rect instead of an image */
  int labelX;  /* button label x and y coordinates  */
  int labelY; 

  private static byte buttonCount;

  /* Button drawn as a colored rect with a text label */
  public Button() {
    width = 220;
    height = 180;
    // With no images and fill colour 0xFFFFFFFF, paint skips the fill and draws only the label.
    colors[0] = 0xFFFFFFFF;
    colors[1] = 0xFFFFFFFF;
    collisionType = 1;
    buttonCount++;
    // Appends a running count, e.g. "button3".
    label += buttonCount;
    posX = 10;
    posY = 90;
    labelX = 15;
    labelY = 95;
  }

  /*  We go with the constructor to init this button */
  public Button(int x0, int y0, String img0, String img1) {
	posX = x0;
	posY = y0;

	if(images == null) {
	    images = new Image[2];
	}

	try {
        images[0] = Image.createImage(img0); /* img0 is released image */
	} catch(Exception ex) { }

    try {
        images[1] = Image.createImage(img1); /* img1 is pressed image */
    } catch(Exception ex) { }

	// A missing pressed image falls back to the released one. If both are missing, width and
	// height stay 0 and nothing can be hit.
	if((images[1] == null) && (images[0] != null)) {
	    images[1] = images[0];
	}

	if(images[0] != null) {
	    width = images[0].getWidth();
	    height = images[0].getHeight();
	} else if(images[1] != null) {
	    width = images[1].getWidth();
	    height = images[1].getHeight();
	}
	collisionType = 1;
	buttonCount++;
	label += buttonCount;
  }

  /*  Moves the button */
  public final void setPosition(int x, int y) {
	posX = x;
	posY = y;
  }

  public final boolean press(int x, int y) {
	boolean hit;

    hit = false;
    if(state == 0) {
        if(collisionType == 2 && images != null) {
            /* Pixel-precise hit test against the button image */
            if(hitSprite == null) {
                // A 2 x 2 sprite acts as the probe point.
                hitSprite = new Sprite(Image.createImage(2, 2));
            }
            hitSprite.setPosition(x, y);
            if(images[0] != null) {
                hit = hitSprite.collidesWith(images[0], posX, posY, false);
            } else {
                hit = hitSprite.collidesWith(images[1], posX, posY, false);
            }
        } else {
            // Strict comparisons: the edge pixels do not count as a hit.
            hit = x > posX && x < posX + width && y > posY && y < posY + height;
        }
        if(hit) {
            state = 1;
        }
    }
    return hit;
  }

  /**
   * Re-tests the point from the released state, so dragging off the button cancels it. The button
   * ends released either way.
   */
  public final boolean release(int pointerX, int pointerY) {
    if(state == 1) {
        state = 0;
        press(pointerX, pointerY);
        if(state == 1) {
            state = 0;
            return true;
        }
        return false;
    }
    return false;
  }

  public final void paint(Graphics g) {
    if(images != null) {
      if(images[state] != null) {
          g.drawImage(images[state], posX, posY, Graphics.LEFT | Graphics.TOP);
      }
    } else {
          if(colors[state] != 0xFFFFFFFF) {
              g.setColor(colors[state]);
              g.fillRect(posX, posY, width, height);
          }
          g.setColor(0);
          g.drawString(label, labelX, labelY, Graphics.LEFT | Graphics.TOP);
    }
  }
}
