/*
 * Starts the game when the activity is created: it builds the Game, a main-thread Handler and the
 * GameCanvas, publishes them in static fields and makes the canvas the content view. Keys the game
 * maps to a nonzero code go to the canvas and are consumed; the rest fall through to Activity.
 */
package com.king86.JJMS;

import android.api.midlet.MIDlet;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import main.AndroidTouch;
import main.Game;
import main.GameCanvas;

/**
 * The game's Activity and the program's start.
 */
public class Demo extends MIDlet {

    public static Game game;
    public static Handler hand;
    public static Demo m_midlet;

    private GameCanvas canvas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_midlet = this;
        hand = new Handler(Looper.getMainLooper());
        // Game must exist before any key arrives, since both key handlers call game.getKeyCoder.
        game = new Game();
        canvas = new GameCanvas(this);
        AndroidTouch.canvas = canvas;
        setContentView(canvas);
    }

    // The game's keys go to the canvas, Back too: it is the right soft key.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (game.getKeyCoder(keyCode) == 0)
            return super.onKeyDown(keyCode, event);
        canvas.keyPressed(keyCode);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (game.getKeyCoder(keyCode) == 0)
            return super.onKeyUp(keyCode, event);
        canvas.keyReleased(keyCode);
        return true;
    }
}
