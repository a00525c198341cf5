/*
 * Overlaps its children, each measured at this view's full size and shifted right by half its
 * width per index, and animates the second child over the first. The first layout pass with two or
 * more children runs showTopView, which slides child 1 to the left edge while scaling it up and
 * fading child 0. hiddenTopView reverses this, moving child 1 one width off the left. The status
 * field, set by the animator listeners, lets interception drop new gestures during either
 * animation and stops later layouts from replaying the show.
 */
package com.fennovan.lovesnow.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class TopOverLayout extends ViewGroup {

	private Scroller mScroller;
	/**
	 * Written only by the animator listeners and read by onInterceptTouchEvent and onLayout; once
	 * either animation has started it no longer equals the start value, so layout never starts
	 * showTopView again.
	 */
	private int status;
	/**
	 * status starts at 0, STATUS_IN_MOVING_START, before any animation runs.
	 */
	public static final int STATUS_IN_MOVING_START = 0;
	public static final int STATUS_IN_MOVING = 1;
	public static final int STATUS_IN_MOVING_END = 2;
	
	public static final int STATUS_OUT_MOVING_START = 4;
	public static final int STATUS_OUT_MOVING = 5;
	public static final int STATUS_OUT_MOVING_END = 6;
	public TopOverLayout(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}
	public TopOverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
    }
	
	public TopOverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// swallow touches while an animation is running
			if(status == TopOverLayout.STATUS_IN_MOVING||status == TopOverLayout.STATUS_OUT_MOVING){
				// Intercepting the down sends it to this view's onTouchEvent instead of the
				// children, and that returns false, so the gesture goes back up to the parent.
				result = true;
			}else {
				result = false;
			}
			break;
		default:
			result = super.onInterceptTouchEvent(ev);
			
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measurement is overwritten below: this view takes the spec sizes in any
		// mode, and each child is measured with the same specs this view received.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0;i<this.getChildCount();i++){
			View child = this.getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0;i<this.getChildCount();i++){
			View child = this.getChildAt(i);
			int mh = child.getMeasuredHeight();
			int mw = child.getMeasuredWidth();
			// Child i starts i times half its own measured width from the left, e.g. width 400
			// puts child 0 at 0..400 and child 1 at 200..600.
			child.layout(i*(mw)/2 + 0, 0, i*(mw)/2 + mw, mh);
		}	
		
		// Shows the top view once, on the first layout pass that has both children; later passes
		// leave the animation and its end state alone.
		if (status == TopOverLayout.STATUS_IN_MOVING_START && this.getChildCount() > 1){
			showTopView();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		for (int i = 0;i<this.getChildCount();i++){
			View child = this.getChildAt(i);
			// Re-added on every focus change, replacing the earlier listener; returning true
			// consumes each touch, so the children's own touch handling never runs.
			child.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
	}
	/**
	 * Needs at least two children. The single-value x animator runs from the child's current x to
	 * 0, and scaling uses the view's pivot, its centre unless one is set.
	 */
	@SuppressLint("NewApi")
	public void showTopView(){
		ObjectAnimator transAnimator = ObjectAnimator.ofFloat(this.getChildAt(1), "x", new float[]{0.f});
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.getChildAt(1), "scaleX", new float[]{0.2f,0.8f});
		
		ObjectAnimator scaleYAnimator  = ObjectAnimator.ofFloat(this.getChildAt(1), "scaleY", new float[]{0.2f,0.9f});
		
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.getChildAt(0), "alpha", new float[]{1f,0.2f});
		Log.e("getChildAt(1).getX()", getChildAt(1).getX()+"");
		Log.e("getChildAt(1).getY()", getChildAt(1).getY()+"");
		AnimatorSet set = new AnimatorSet();
		// All four animators start together and share the 500 ms duration.
		set.play(transAnimator).with(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
		set.setDuration(500);
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				status = TopOverLayout.STATUS_IN_MOVING;
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Animator also calls onAnimationEnd after a cancel, so this end status is reached
				// either way.
				status = TopOverLayout.STATUS_IN_MOVING_END;
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		set.start();
	}
	@SuppressLint("NewApi")
	public void hiddenTopView(){
		// Targets x at minus the measured width, putting the child's unscaled box just past the
		// left edge.
		ObjectAnimator transAnimator = ObjectAnimator.ofFloat(this.getChildAt(1), "x", new float[]{-this.getChildAt(1).getMeasuredWidth()});
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.getChildAt(1), "scaleX", new float[]{0.8f,0.2f});
		
		ObjectAnimator scaleYAnimator  = ObjectAnimator.ofFloat(this.getChildAt(1), "scaleY", new float[]{0.9f,0.2f});
		
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.getChildAt(0), "alpha", new float[]{0.2f,1f});
		
		AnimatorSet set = new AnimatorSet();
		set.play(transAnimator).with(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
		set.setDuration(500);
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				status = TopOverLayout.STATUS_OUT_MOVING;
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				status = TopOverLayout.STATUS_OUT_MOVING_END;
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		set.start();
	}
}
