/*
 * Implements J2ME-style images as thin wrappers around an Android Bitmap. Factories decode byte
 * arrays, streams or app assets, cut and transform part of another image, build one from ARGB
 * ints, or create a blank one. Only images created blank are mutable, and only mutable images hand
 * out a Graphics, which draws directly into the bitmap through a Canvas. Size, pixel reads and
 * mutability are delegated to the bitmap.
 */
package android.api.lcdui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.king86.JJMS.Demo;

import java.io.IOException;
import java.io.InputStream;

public class Image {

        /**
         * createImage(Image) wraps this same Bitmap object without copying it, so drawing into one
         * image shows in the other.
         */
        public Bitmap mBitmap;

        private Image(Bitmap bitmap) {
                mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
                return mBitmap;
        }

        public static Image createImage(byte[] pngData, int offset, int len) {
                return new Image(BitmapFactory.decodeByteArray(pngData, offset, len));
        }

        /**
         * With hint565 the data is decoded as 16-bit RGB_565 without dithering, which drops alpha.
         * The logs report the config actually produced, since inPreferredConfig is only a
         * preference to the decoder.
         */
        public static Image createImage(byte[] pngData, int offset, int len, boolean hint565) {
                Image image = null;
                if (!hint565) {
                        image = createImage(pngData, offset, len);
                } else {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        opts.inDither = false;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(pngData, offset, len, opts);

                        Log.i("!!!", "config: "+bitmap.getConfig());
                        Log.i("!!!", "rowBytes: "+bitmap.getRowBytes());
                        Log.i("!!!", "width: "+bitmap.getWidth());
                        Log.i("!!!", "height: "+bitmap.getHeight());

                        image = new Image(bitmap);
                }
                return image;
        }

        public static Image createImage(Image source) {
                return new Image(source.mBitmap);
        }

        public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
                // The region must lie inside the source bitmap, or createBitmap throws. transform is
                // one of J2ME's eight: a mirror about the vertical axis (1, 2, 4, 7), then a
                // clockwise turn; createBitmap moves the turned region back to the origin.
                Matrix m = new Matrix();
                if (transform == 1 || transform == 2 || transform == 4 || transform == 7) {
                        m.setScale(-1, 1);
                }
                // Example: transform 5 gives a plain 90 degree turn, and transform 7 a mirror
                // followed by 90 degrees. Values outside 0 to 7 fall outside the table.
                m.postRotate(TRANSFORM_DEGREES[transform]);
                return new Image(Bitmap.createBitmap(image.mBitmap, x, y, width, height, m, false));
        }

        private static final int[] TRANSFORM_DEGREES = {0, 180, 0, 180, 270, 90, 270, 90};

        public static Image createImage(InputStream stream) {
                return new Image(BitmapFactory.decodeStream(stream));
        }

        public static Image createImage(int width, int height) {
                // The blank image is RGB_565, so it has no alpha, and it starts filled white.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bitmap.eraseColor(Color.WHITE);
                return new Image(bitmap);
        }

        /**
         * The first character of name is dropped to form the asset path, so "/a.png" opens asset
         * "a.png". On IOException the trace is printed and an Image with a null bitmap is
         * returned, and its later size or pixel calls throw NullPointerException.
         */
        public static Image createImage(String name) throws IOException {

                Image img = new Image(null);

        try {
            AssetManager assetManager = Demo.Midlet.getAssets();
            InputStream in = assetManager.open(name.substring(1));
            img.mBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


                return img;

        }

        /**
         * processAlpha true keeps each color's alpha byte with ARGB_8888, and false stores RGB_565
         * without alpha. rgb must hold at least width * height colors.
         */
        public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
                return new Image(Bitmap.createBitmap(rgb, width, height, processAlpha ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
        }

        public Graphics getGraphics() {
                // Decoded bitmaps are immutable, so this throws for them; images from
                // createImage(width, height) pass.
                if (!mBitmap.isMutable()) {
                        throw new IllegalStateException();
                }
                // Every call clears the bitmap to white, so anything drawn through an earlier
                // Graphics is erased.
                mBitmap.eraseColor(Color.WHITE);
                return new Graphics(new Canvas(mBitmap));
        }

        public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
                // Pixels come back as packed ARGB ints. scanlength is the row stride within
                // rgbData, and the region must fit inside both the bitmap and the array.
                mBitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
        }

        public int getWidth() {
                return mBitmap.getWidth();
        }

        public int getHeight() {
                return mBitmap.getHeight();
        }

        public boolean isMutable() {
                return mBitmap.isMutable();
        }

}
