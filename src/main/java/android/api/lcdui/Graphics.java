/*
 * Draws filled rectangles and text onto an Android Canvas through one Paint per Graphics, which
 * each setColor rewrites. drawString first configures that Paint from the default font, then
 * shifts x and y by the font's measured width and baseline before drawing.
 */
package android.api.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * J2ME Graphics over an Android Canvas. Text is drawn with the lcdui default font.
 */
public class Graphics {

    public static final int HCENTER = 1;
    public static final int LEFT = 4;
    public static final int TOP = 16;

    private final Canvas mCanvas;
    private final Paint mPaint = new Paint();
    private final Font mFont = Font.getDefaultFont();

    public Graphics(Canvas canvas) {
        mCanvas = canvas;
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFF000000);
    }

    /** The colour is 0xRRGGBB, always opaque. */
    public void setColor(int RGB) {
        mPaint.setColor(0xFF000000 | RGB);
    }

    public void fillRect(int x, int y, int width, int height) {
        mCanvas.drawRect(x, y, x + width, y + height, mPaint);
    }

    /** anchor: LEFT or HCENTER, with TOP for the top of the text; without TOP y is the baseline. */
    public void drawString(String str, int x, int y, int anchor) {
        mFont.setupPaint(mPaint);
        if ((anchor & HCENTER) != 0) {
            // The width comes from the same font and is halved with integer division: width 41
            // shifts x left by 20.
            x -= mFont.stringWidth(str) / 2;
        }
        if ((anchor & TOP) != 0) {
            y += mFont.getBaselinePosition();
        }
        mCanvas.drawText(str, x, y, mPaint);
    }
}
