/*
 * Checks the lcdui layer under Robolectric with native graphics: font metrics, image decoding and
 * transforms, frame posting when a draw throws, and asset data streams with grayscale conversion.
 * Each test first creates a Demo activity, so the static activity and game state exist before the
 * lcdui code runs.
 */
package android.api.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import com.king86.JJMS.Demo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LcduiTest {

    private Demo demo;

    @Before
    public void setUp() {
        demo = Robolectric.buildActivity(Demo.class).create().get();
    }

    /**
     * Reads a whole asset into bytes, 256 at a time.
     */
    private byte[] asset(String name) throws Exception {
        try (InputStream in = demo.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void fontMetricsFollowStyleFaceAndSize() {
        Font plain = Font.getDefaultFont();
        Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font mono = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        assertTrue(plain.getHeight() > 0);
        assertTrue(plain.getBaselinePosition() > 0 && plain.getBaselinePosition() < plain.getHeight());
        // Different widths show the bold style reaches the Paint.
        assertNotEquals(plain.stringWidth("mmmm"), bold.stringWidth("mmmm"));
        assertTrue(plain.charWidth('i') < plain.charWidth('W'));
        // Equal widths for 'i' and 'W' show setupPaint picked the monospace typeface through face
        // bit 32.
        assertEquals(mono.charWidth('i'), mono.charWidth('W'));
        assertEquals(4 * mono.charWidth('m'), mono.stringWidth("mmmm"));
        // substringWidth's end index and charsWidth's length must agree: both measure "Wi".
        assertEquals(plain.substringWidth("xWiW", 1, 2), plain.charsWidth("xWiW".toCharArray(), 1, 2));
        assertEquals(plain.substringWidth("xWiW", 1, 2), Font____.getDefaultFont().substringWidth("xWiW", 1, 2));
        assertEquals(plain.substringWidth("xWiW", 1, 2), Font______.getDefaultFont().substringWidth("xWiW", 1, 2));
        // The three sizes all map to the one text size.
        for (int size : new int[] {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE}) {
            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, size);
            assertEquals(plain.getHeight(), f.getHeight());
            assertEquals(plain.getBaselinePosition(), f.getBaselinePosition());
        }
    }

    @Test
    public void imagesDecodeFromBytesStreamsAndAssets() throws Exception {
        // red.png is expected to be a 4x3 image whose pixel at (3, 2) is red.
        byte[] png = asset("red.png");
        Image fromBytes = Image.createImage(png, 0, png.length);
        assertEquals(4, fromBytes.getWidth());
        assertEquals(3, fromBytes.getHeight());
        assertEquals(Color.RED, fromBytes.getBitmap().getPixel(3, 2));

        // The extra true argument is expected to yield an RGB_565 bitmap.
        Image rgb565 = Image.createImage(png, 0, png.length, true);
        assertEquals(Bitmap.Config.RGB_565, rgb565.getBitmap().getConfig());
        assertEquals(Color.RED, rgb565.getBitmap().getPixel(0, 0));

        Image fromStream = Image.createImage(demo.getAssets().open("red.png"));
        assertEquals(Color.RED, fromStream.getBitmap().getPixel(1, 1));

        // A leading slash names an asset. A missing one yields an image with a null bitmap rather
        // than an exception.
        Image fromAsset = Image.createImage("/red.png");
        assertEquals(4, fromAsset.getWidth());
        assertNull(Image.createImage("/missing.png").getBitmap());
    }

    @Test
    public void blankRgbRegionAndSharedImages() {
        Image blank = Image.createImage(5, 6);
        assertTrue(blank.isMutable());
        assertEquals(Color.WHITE, blank.getBitmap().getPixel(4, 5));

        // Row-major 3x2: row 0 is black, green, half-transparent blue; row 1 is white, blue, red.
        int[] pixels = {0xFF000000, 0xFF00FF00, 0x800000FF, 0xFFFFFFFF, 0xFF0000FF, 0xFFFF0000};
        Image rgb = Image.createRGBImage(pixels, 3, 2, true);
        assertFalse(rgb.isMutable());
        try {
            rgb.getGraphics();
            fail("an RGB image is immutable");
        } catch (IllegalStateException expected) {
        }
        int[] back = new int[8];
        // Offset 2 and scanlength 3 put row 0 at back[2..4] and row 1 at back[5..7]. So back[3] is
        // (1,0), green, and back[7] is (2,1), red.
        rgb.getRGB(back, 2, 3, 0, 0, 3, 2);
        assertEquals(0xFF00FF00, back[3]);
        assertEquals(0xFFFF0000, back[7]);

        // Region x 1, y 1, width 2, height 1 with transform 0 takes (1,1) and (2,1): blue, then
        // red.
        Image region = Image.createImage(rgb, 1, 1, 2, 1, 0);
        assertEquals(2, region.getWidth());
        assertEquals(1, region.getHeight());
        assertEquals(0xFF0000FF, region.getBitmap().getPixel(0, 0));
        // TRANS_ROT90 turns the 3x2 image clockwise; TRANS_MIRROR_ROT90 mirrors it first.
        Image turned = Image.createImage(rgb, 0, 0, 3, 2, 5);
        // The rotated pixel (0,0) comes from the original's bottom-left (0,1), white, and (0,2)
        // comes from its bottom-right (2,1), red.
        assertEquals(2, turned.getWidth());
        assertEquals(3, turned.getHeight());
        assertEquals(0xFFFFFFFF, turned.getBitmap().getPixel(0, 0));
        assertEquals(0xFFFF0000, turned.getBitmap().getPixel(0, 2));
        // Mirroring first turns row 1 into red, blue, white, so the rotated top-left is red.
        assertEquals(0xFFFF0000, Image.createImage(rgb, 0, 0, 3, 2, 7).getBitmap().getPixel(0, 0));

        Image copy = Image.createImage(blank);
        Graphics g = blank.getGraphics();
        g.setColor(0x000000);
        g.fillRect(0, 0, 2, 2);
        // The copy shows drawing done on blank after it was made: black inside the 2x2 square,
        // still white outside it.
        assertEquals(Color.BLACK, copy.getBitmap().getPixel(1, 1));
        assertEquals(Color.WHITE, copy.getBitmap().getPixel(2, 2));
        // Every getGraphics clears the image to white again.
        blank.getGraphics();
        assertEquals(Color.WHITE, copy.getBitmap().getPixel(1, 1));
    }

    @Test
    public void aFrameThatFailsStillPostsTheLockedCanvas() throws Exception {
        MainCanvas view = (MainCanvas) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        List<Canvas> posted = new ArrayList<>();
        // Swaps the view's surface holder for one that hands out an off-screen canvas and records
        // each canvas posted back.
        Field holder = MainCanvas.class.getDeclaredField("sfh");
        holder.setAccessible(true);
        holder.set(view, new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565));
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posted.add(canvas);
            }
        });
        // Before the surface has a size, scaling the frame to it throws.
        MainCanvas.ScreenW = 0;
        MainCanvas.ScreenH = 0;
        Method draw = MainCanvas.class.getDeclaredMethod("draw");
        draw.setAccessible(true);
        draw.invoke(view);
        // One posted canvas shows the locked canvas is still unlocked when the frame throws.
        assertEquals(1, posted.size());
    }

    @Test
    public void dataStreamsFromAssetsAndGrayscale() throws Exception {
        DataInputStream in = MainCanvas.GetDataInputStream("level.dat");
        // level.dat is expected to start with int 20000 and then short 7.
        assertEquals(20000, in.readInt());
        assertEquals(7, in.readShort());
        assertNull(MainCanvas.GetDataInputStream("missing.dat"));

        byte[] png = asset("red.png");
        Bitmap grey = MainCanvas.toGrayscale(Image.createImage(png, 0, png.length).getBitmap());
        assertEquals(4, grey.getWidth());
        assertEquals(3, grey.getHeight());
        // RGB_565 keeps 5 or 6 bits a channel: grey within that step.
        int p = grey.getPixel(2, 1);
        assertEquals(Color.red(p), Color.green(p), 8);
        assertEquals(Color.green(p), Color.blue(p), 8);
        // Red turned grey is expected to land between 30 and 90 on each channel, far below red's
        // 255.
        assertTrue(Color.red(p) > 30 && Color.red(p) < 90);
    }
}
