/*
 * Hosts a game on a SurfaceView. When the surface first appears, a single render thread starts and
 * runs about every 60 ms. On each frame it locks the surface and lets the subclass paint through a
 * Graphics wrapper. It then scales the static back-buffer bitmap given to SetBuf to screen size
 * and posts it. Surface changes and destruction reach the subclass as showNotify and hideNotify,
 * and touch events go to its OnTouchEvent. Static helpers open asset streams and make grayscale
 * copies of bitmaps.
 */
package android.api.lcdui;

import android.api.midlet.MIDlet;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class MainCanvas extends SurfaceView
    implements  SensorEventListener,SurfaceHolder.Callback, Runnable {

  private SurfaceHolder sfh;
  /**
   * The thread is created with the view but started only from surfaceCreated, and a Thread can be
   * started at most once.
   */
  private Thread th = new Thread(this);
  protected abstract void keyPressed(int keyCode);
  protected abstract void keyReleased(int keyCode);
  protected abstract void paint(Graphics g);
  protected abstract void pointerPressed(float x, float y);
  protected abstract void pointerReleased(float x, float y);
  protected abstract void pointerDragged(float x,float y);
  protected abstract void hideNotify();
  protected abstract void showNotify();
  protected abstract boolean OnTouchEvent(MotionEvent e);
  private Canvas canvas;
  private Paint paint;
  /**
   * Set in surfaceCreated before the render thread starts; DrawGame scales the buffer to these
   * sizes.
   */
  public static int ScreenH,ScreenW;
  /**
   * Created on the first frame that gets this far and reused for every later frame, wrapping the
   * Canvas locked for that first frame.
   */
  Graphics G;

  public static final int P_KEY_DOWN = 0;
  public static final int P_KEY_UP = 1;
  public static final int P_KEY_MOVE = 2;

    public MainCanvas(Context context){
        super(context);
        sfh = this.getHolder();
        sfh.addCallback(this);
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        this.setKeepScreenOn(true);
        this.setFocusable(true);
    }
    /**
     * Regaining window focus asks for key focus again and reinstalls this view as the activity's
     * content; onSizeChanged below does the same on a resize.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        MIDlet.Midlet.setContentView(this);
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        MIDlet.Midlet.setContentView(this);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    ScreenH = this.getHeight();
    ScreenW = this.getWidth();

    // surfaceCreated fires again when the surface is recreated. The NEW check stops a second
    // start, which would throw IllegalThreadStateException, while the first loop keeps running.
    if(th.getState() == Thread.State.NEW) th.start();
  }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Android calls surfaceChanged at least once after each surfaceCreated, so showNotify also
        // marks the surface's first appearance.
        showNotify();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hideNotify();
    }

    /**
     * Static, so every MainCanvas draws the same buffer. Until SetBuf is called, DrawGame throws
     * and draw drops each frame.
     */
    private static Bitmap BufBitmap;

    public static void SetBuf(Bitmap buf){BufBitmap=buf;}

    private void draw() {
        // lockCanvas can return null before the surface exists; any exception here just drops the
        // frame, and a canvas that was locked is still posted so the next frame can lock it.
        try{
            canvas = sfh.lockCanvas();
            if(G == null)  G = new Graphics(canvas);
            paint(G);
            // The subclass paints first, then the scaled buffer is drawn over the whole screen.
            // Where the buffer is opaque, it hides whatever paint drew directly on this canvas.
            DrawGame(canvas, paint);
        }catch(Exception e){
        }finally{
            if(canvas != null) sfh.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * dest is used as the asset path unchanged. On failure the trace is printed and null returned,
     * so callers get null rather than an exception.
     */
    public static DataInputStream GetDataInputStream(String dest){

        DataInputStream DIS=null;
        try {
            AssetManager assetManager = MIDlet.Midlet.getAssets();
            DIS=new DataInputStream(assetManager.open(dest));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return DIS;
    }

    @Override
    public void run() {
        long m_lCurrentTime;
        while (true) {
            try {
                m_lCurrentTime = System.currentTimeMillis();
                draw();
                // Wait until about 60 ms have passed since the frame started
                while(true){
                    Thread.yield();
                    long elapsed = System.currentTimeMillis()-m_lCurrentTime;
                    // The elapsed <= 0 test also ends the wait if the clock steps backwards.
                    // Example: a 15 ms frame yields for about 45 ms more, while a 70 ms frame
                    // starts the next one at once.
                    if((elapsed>=60)||(elapsed<=0))
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public void onSensorChanged(SensorEvent e) {

    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}


    //触笔事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The subclass result is ignored and true is always returned, so this view keeps receiving
        // the rest of every gesture.
        OnTouchEvent(event);
        return true;
    }

    protected  boolean DrawGame(Canvas canvas, Paint mPaint){

        // A new filtered copy at full screen size is made on every frame.
        Bitmap mBitmap = Bitmap.createScaledBitmap(BufBitmap, ScreenW, ScreenH, true);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        return true;

    }

    /**
     * Zero saturation turns each pixel into a gray of its luminance. The RGB_565 copy has no alpha
     * and starts black, so transparent areas of the source come out black.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal)
    {
        int height = bmpOriginal.getHeight();

        int width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);

        Canvas c = new Canvas(bmpGrayscale);

        Paint paint = new Paint();

        ColorMatrix cm = new ColorMatrix();

        cm.setSaturation(0f);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

        paint.setColorFilter(f);

        c.drawBitmap(bmpOriginal, 0, 0, paint);

        return bmpGrayscale;

    }
}
