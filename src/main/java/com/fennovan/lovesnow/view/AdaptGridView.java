package com.fennovan.lovesnow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fennovan.lovesnow.adapter.AdaptGridAdapter;
import com.fennovan.lovesnow.util.DensityUtil;

/**
 * It's a viewgroup that behaves like the GridView widget. 
 * 
 * but it has some differences with GridView
 * 1. Has no recycle mechanism
 * 2. Only work correctly on a set of views
 * 3. Only work correctly on a set of views that their width or height has fixed sizes
 */
public class AdaptGridView extends ViewGroup {
	/**
	 * The adapter for this view
	 */
	private AdaptGridAdapter mAdapter;
	
	// space between start edge of the view and the first View
	private int startMargin = 0;
	// space between different views
	private int middleMargin = 0;
	// space between two different rows
	private int verticalMargin = 10;
		
	/**
	 * Not a scrolling container, so children show their pressed state at once instead of after the
	 * tap delay.
	 */
	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}
	
	/*
	 * Converts the margins from dp to px
	 */
	private void transferDp2Px(Context context) {
		// Margins are 10, 15 and 10 dp. Every constructor runs this, so the field initializers are
		// always overwritten.
		startMargin =  DensityUtil.dip2px(context, 10);

		middleMargin = DensityUtil.dip2px(context, 15);
	
		verticalMargin = DensityUtil.dip2px(context, 10);
	}
	
	
	
	public AdaptGridView(Context context) {
		super(context);
		
		transferDp2Px(context);
	}

	public AdaptGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		transferDp2Px(context);
	}

	public AdaptGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		transferDp2Px(context);
		
	}

	/* 
	 * 1. Measure all the children
	 * 2. Decide the object's size, using the size of the first child for every cell
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int childCount = getChildCount();
		if( childCount == 0 ) {
			setMeasuredDimension(0, 0);
			return ;
		}
			
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		this.measureChildren(widthMeasureSpec, heightMeasureSpec);	//measure all children
		
		int width = 0;
		int height = 0;
		int row = 0;		// number of rows after the first one
		int childWidth = 0;
		int childHeight = 0;

		int count = childCount ;
		
		int startX = 0;
		// Every cell is sized like the first child; the measured sizes of later children are
		// ignored here.
		childWidth = this.getChildAt(0).getMeasuredWidth();
		childHeight = this.getChildAt(0).getMeasuredHeight();
		height += verticalMargin;
		for( int i=0; i<count ; i++ ) {
			if( i == 0 ) {
				startX += startMargin;	
			}
			
			startX += childWidth;
			// A wrap adds one to count so the loop runs one extra step, and the overflowing cell
			// is added again on the fresh row, where it stays even if wider than widthSize. E.g.
			// widthSize 300, startMargin 10, cell 100, gap 15: the steps reach 125, 240, then 340
			// wraps.
			if( startX > widthSize && startX > childWidth ) {
				// start a new row and count this step once more
				++row;
				height += verticalMargin;
				++count;
				width = Math.max(width, startX - childWidth);

				startX = 0;
				continue;
			}
			
			startX += middleMargin;
		}
		// Height is verticalMargin × (row + 2) plus childHeight × (row + 1): one margin above, one
		// per wrap, one below.
		height += verticalMargin;
		height += childHeight * (row+1);
		
		// Outside EXACTLY mode the width is the running x of the widest row, including its
		// trailing gap.
		width = Math.max(width, startX);
		width = ( widthMode == MeasureSpec.EXACTLY ) ? widthSize : width;
		height = ( heightMode == MeasureSpec.EXACTLY ) ? heightSize : height;
		setMeasuredDimension(width, height);
	}


	/*
	 * Places the children row by row, wrapping when a child passes the right edge
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();
		
		int startX = 0;
		int startY = 0;
		int row = 0;
		
		int width = 0;
		int height = 0;
		
		
		for( int i=0; i<count; i++ ) {
			View childView = this.getChildAt(i);
			
			if( i == 0 ) {
				startX += this.startMargin;
				
			}else {
				startX += this.middleMargin;
			}
			
			width = childView.getMeasuredWidth();
			height = childView.getMeasuredHeight();
			startX += width;
			// Bottom edge is (row + 1) × (height + verticalMargin). E.g. height 40, margin 10, row
			// 1 gives bottom 100 and top 60.
			startY = height * row + height;
			startY = startY + (row + 1) * verticalMargin;
			
			
			// On overflow the child moves to the start of the next row, after startMargin.
			if( startX > r - l ) {
				row += 1;

				startX = width + startMargin;
				startY = row * height + height;
				startY = startY + (row+1) * verticalMargin;
			}
			
			childView.layout(startX - width, startY - height, startX, startY);
		}
	}
	
	public void setAdapter(AdaptGridAdapter adapter) {
		this.mAdapter = adapter;
		
		// Children are rebuilt from the adapter, one view per item. The adapter must be non-null.
		this.removeAllViews();
		
		for( int i=0; i<mAdapter.getCount(); i++ ) {
			this.addView(mAdapter.getView(i));
		}
		requestLayout();
	}
	
	/**
	 * Only requests layout. The adapter is not queried again, so a change in item count needs
	 * setAdapter.
	 */
	public void notifyDataSetChanged() {
		requestLayout();
	}
	
	
	public void setOnItemSelectListener(final OnItemSelectedListener click) {
		// Before setAdapter nothing is registered. Every child must be an SKSelectView or the cast
		// throws.
		if( mAdapter != null ) {
			for( int i=0; i<mAdapter.getCount(); i++ ) {
				final SKSelectView view = (SKSelectView) this.getChildAt(i);
				final int index = i;
				
				view.setOnSelectViewListener(new SKSelectView.OnSKSelectViewSelectedListener() {
					
					@Override
					public void onSKSelectViewSelected(boolean isChecked) {
						// index is the child's position in adapter order.
						click.onItemSelected(view, index, isChecked);
					}
				});
			}
		}
	}
	
	/*
	 * 
	 *	call back interface
	 */
	
	
	public static interface OnItemSelectedListener {
		public void onItemSelected(SKSelectView currentView, int currentIndex, boolean isChecked);
	}

}
