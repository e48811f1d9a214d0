/*
 * Provides J2ME-style font objects backed by one shared Android Paint, where a font is a face,
 * style and size triple kept in bytes. Every metric comes from setting that Paint up for the
 * triple and asking it. A static block first builds eight typefaces indexed by bold, italic and
 * monospace bits. It also records which requested style bits each typeface lacks, so setupPaint
 * can fake them. The constructor measures height and baseline once, while width methods measure on
 * each call while holding the Paint's lock, because setupPaint overwrites its settings.
 */
package android.api.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font____ {

    public static int FACE_MONOSPACE =
            32;
    public static int FACE_PROPORTIONAL =
            64;

    public static int FACE_SYSTEM =
            0;

    public static int FONT_INPUT_TEXT =
            1;

    public static int FONT_STATIC_TEXT =
            0;

    public static int SIZE_LARGE =
            16;

    public static int SIZE_MEDIUM =
            0;

    public static int SIZE_SMALL =
            8;

    public static int STYLE_BOLD =
            1;

    public static int STYLE_ITALIC =
            2;

    public static int STYLE_PLAIN =
            0;

    public static int STYLE_UNDERLINED =
            4;

    /**
     * Indexed by size >> 3, so SIZE_MEDIUM 0, SIZE_SMALL 8 and SIZE_LARGE 16 map to slots 0, 1 and
     * 2. All three hold 20, so size does not change the text; any other size makes setupPaint
     * throw ArrayIndexOutOfBoundsException.
     */
    private static float[] sTextSize = {20, 20, 20};

    /**
     * In the slot index, bit 0 is bold, bit 1 is italic and bit 2 is monospace; sFakeStyle holds
     * the requested bold and italic bits that the created typeface does not report.
     */
    private static Typeface[] sTypeface = new Typeface[8];
    private static byte[] sFakeStyle = new byte[8];

    static {
        String name = null;
        for (int i = 0; i < 8; ++i) {
            // name is never reset, which works because slots 4 to 7 come last; slots 0 to 3 pass
            // null and get the default family.
            if ((i & 4) != 0) {
                name = "monospace";
            }
            sTypeface[i] = Typeface.create(name, i & 3);
            // Example: if slot 3 asks for bold italic (3) and the typeface reports only bold (1),
            // the stored bits are 3 & ~1 = 2, so only italic is simulated.
            sFakeStyle[i] = (byte) (i & 3 & ~sTypeface[i].getStyle());
        }
    }

    private byte mHeight;
    private byte mBaseline;

    private byte mStyle;
    private byte mFace;
    private byte mSize;

    private static Font____ sDefaultFont;

    static Paint sPaint;

    static {
        sPaint = new Paint();
        sPaint.setAntiAlias(true);

        // This block must run after the typeface block, because the constructor calls setupPaint,
        // which reads sTypeface, sFakeStyle, sTextSize and the just-assigned sPaint.
        sDefaultFont = new Font____(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
    }

    private char[] mTempChars;

    private Font____(int face, int style, int size) {
        mFace = (byte) face;
        mStyle = (byte) style;
        mSize = (byte) size;

        synchronized (sPaint) {
            Paint p = setupPaint();
            // Ascent is negative above the baseline. Example: an ascent of -19 and a descent of 5
            // give height 24 and baseline 19.
            int above = Math.round(p.ascent());
            int below = Math.round(p.descent());
            mHeight = (byte) (below - above);
            mBaseline = (byte) -above;
        }
    }

    public int charsWidth(char[] ch, int offset, int length) {
        synchronized (sPaint) {
            return Math.round(setupPaint().measureText(ch, offset, length));
        }
    }

    public int charWidth(char ch) {
        // The one-char buffer belongs to this font, so only the first call allocates it.
        if (mTempChars == null) {
            mTempChars = new char[1];
        }
        mTempChars[0] = ch;
        return charsWidth(mTempChars, 0, 1);
    }

    public int getBaselinePosition() {
        return mBaseline;
    }

    public static Font____ getDefaultFont() {
        return sDefaultFont;
    }

    public int getFace() {
        return mFace;
    }

    /**
     * The specifier is ignored, so input and static text both get the default font.
     */
    public static Font____ getFont(int fontSpecifier) {
        return sDefaultFont;
    }

    /**
     * Only the system, plain, medium triple returns a shared instance; each other call builds and
     * measures a new font.
     */
    public static Font____ getFont(int face, int style, int size) {
            if (face == FACE_SYSTEM && style == STYLE_PLAIN && size == SIZE_MEDIUM) {
                return sDefaultFont;
            } else {
                return new Font____(face, style, size);
            }
    }

    public int getHeight() {
        return mHeight;
    }

    public int getSize() {
        return mSize;
    }

    public int getStyle() {
        return mStyle;
    }

    public boolean isBold() {
        return (mStyle & STYLE_BOLD) != 0;
    }

    public boolean isItalic() {
        return (mStyle & STYLE_ITALIC) != 0;
    }

    public boolean isPlain() {
        // This is an exact comparison, so underlined alone (4) is not plain, even though
        // setupPaint ignores the underline bit.
        return mStyle == STYLE_PLAIN;
    }

    public boolean isUnderlined() {
        return (mStyle & STYLE_UNDERLINED) != 0;
    }

    public int stringWidth(String str) {
        return substringWidth(str, 0, str.length());
    }

    public int substringWidth(String str, int offset, int length) {
        synchronized (sPaint) {
            // Paint.measureText on a String takes an end index, hence offset + length, whereas the
            // char[] overload in charsWidth takes a count.
            return Math.round(setupPaint().measureText(str, offset, offset + length));
        }
    }

    private Paint setupPaint() {
        return setupPaint(sPaint);
    }

    /**
     * Callers passing sPaint must hold its lock. Example: monospace (32) bold italic (3) gives
     * index 3 | (32 >> 3) = 7. Shift binds tighter than |, and FACE_PROPORTIONAL (64) is masked
     * away, so proportional fonts use the same slots as system.
     */
    Paint setupPaint(Paint p) {

        int index = (mStyle & 3) | (mFace & FACE_MONOSPACE) >> 3;
        int algo = sFakeStyle[index];

        p.setTypeface(sTypeface[index]);
        p.setTextSize(sTextSize[mSize >> 3]);
        p.setFakeBoldText((algo & 1) != 0);
        // A negative skew slants glyphs rightward, standing in for italic when the typeface has
        // none.
        p.setTextSkewX((algo & 2) == 0 ? 0 : -0.25f);
        return p;
    }

}
