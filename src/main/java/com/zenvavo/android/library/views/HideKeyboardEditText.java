/*
 * When the input type is TYPE_NULL, it answers onCheckIsTextEditor as true only while its own draw
 * is running. Focus or a click starts a timer that posts a redraw every 500 ms; each draw sets
 * isDrawn, and the first tick that finds no draw since the last one stops the timer. Other input
 * types behave as a plain EditText.
 */
package com.zenvavo.android.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An EditText that hides the keyboard when tapped. It feeds the OS the lie
 * that it's not a text view, which prevents the keyboard from showing up.
 */
public class HideKeyboardEditText extends EditText {
    
    private Timer timer;
    
    public HideKeyboardEditText(Context context, AttributeSet attrs,
	    int defStyle) {
	super(context, attrs, defStyle);
    }
    
    public HideKeyboardEditText(Context context, AttributeSet attrs) {
	super(context, attrs);
    }
    
    public HideKeyboardEditText(Context context) {
	super(context);
    }
    
    /**
     * Synchronized with stop so the timer field isn't swapped during the null check; starting
     * while a timer runs does nothing.
     */
    private synchronized void init() {
	if (timer == null) {
	    timer = new Timer();
	    // keep redrawing every 500 ms until a draw has been missed
	    isDrawn = true;
	    timer.schedule(new TimerTask() {
	        
	        @Override
	        public void run() {
	            if (isDrawn) {
	        	postInvalidate();
	        	isDrawn = false;
	            } else {
	        	// This runs on the timer's own thread; cancelling a Timer from inside its task is
	        	// allowed and ends it after this run.
	        	stop();
	            }
	        }
	    }, 0, 500);
	}
    }
    
    private synchronized void stop() {
	timer.purge();
	timer.cancel();
	timer = null;
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction,
	    Rect previouslyFocusedRect) {
	if (focused && getInputType() == InputType.TYPE_NULL) {
	    init();
	}
	super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    
    @Override
    public boolean performClick() {
	if (getInputType() == InputType.TYPE_NULL) {
	    init();
	}
	return super.performClick();
    }
    
    /**
     * Volatile because the timer thread reads and clears it while draw sets it.
     */
    private volatile boolean isDrawn;
    private boolean isInDraw;
    
    @Override
    public void draw(Canvas canvas) {
	isInDraw = true;
	super.draw(canvas);
	isInDraw = false;
	// Set after drawing so the next tick sees this frame and keeps the timer going.
	isDrawn = true;
    }
    
    @Override
    public boolean onCheckIsTextEditor() {
	// For TYPE_NULL the answer is true only inside draw and false at any other time.
	return getInputType() == InputType.TYPE_NULL ? isInDraw
	        : super.onCheckIsTextEditor();
    }
    
    public void requestMeFocus() {
	// Defers the focus request by one second on the view's message queue.
	postDelayed(new Runnable() {
	    @Override
	    public void run() {
	        requestFocus();
	    }
	}, 1000);
    }
}
