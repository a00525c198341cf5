package com.fennovan.lovesnow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fennovan.lovesnow.util.DensityUtil;

import java.util.ArrayList;

/**
 * Flow layout like AdaptGridView, filled through addChildView instead of an adapter.
 */
public class TagListView extends ViewGroup {
    
    // space between start edge of the view and the first View
    private int startMargin = 0;
    // space between different views
    private int middleMargin = 0;
    // space between two different rows
    private int verticalMargin = 10;
    
    /*
     * Converts the margins from dp to px
     */
    private void transferDp2Px(Context context) {
        // 10, 15 and 10 dp, overwriting the field initializers in every constructor.
        startMargin =  DensityUtil.dip2px(context, 10);
        middleMargin = DensityUtil.dip2px(context, 15);
        verticalMargin = DensityUtil.dip2px(context, 10);
    }
    
    
    public TagListView(Context context) {
        super(context);
        
        transferDp2Px(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        transferDp2Px(context);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        transferDp2Px(context);
        
    }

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

        this.measureChildren(widthMeasureSpec, heightMeasureSpec);  //measure all children
        
        int width = 0;
        int height = 0;
        int row = 0;        // number of rows after the first one
        int childWidth = 0;
        int childHeight = 0;
        
        int startX = 0;
        // All cells are sized like the first child.
        childWidth = this.getChildAt(0).getMeasuredWidth();
        childHeight = this.getChildAt(0).getMeasuredHeight();
        height += verticalMargin;
        int count = childCount ;
        for( int i=0; i<count ; i++ ) {
            // The overflow test runs before this child is added: a row that holds a cell wraps when
            // this child would pass widthSize, as in onLayout. A wrap adds one to count and ends the
            // step, so the next step adds the cell to the new row. E.g. widthSize 300, startMargin
            // 10, cell 100, gap 15: 125, 240, then the third step wraps (340).
            if( startX > 0 && startX + childWidth > widthSize ) {
                // start a new row and count this step once more
                ++row;
                height += verticalMargin;
                
                ++count;
                width = Math.max(width, startX);
                
                startX = 0;
                continue;
            }
            
            if( i == 0 ) {
                startX += startMargin;  
            }
            startX += childWidth;
            startX += middleMargin;
            
        }
        // Height is verticalMargin × (row + 2) plus childHeight × (row + 1).
        height += verticalMargin;
        height += childHeight * (row+1);
        
        // Outside EXACTLY mode the width is the running x of the widest row.
        width = Math.max(width, startX);
        width = ( widthMode == MeasureSpec.EXACTLY ) ? widthSize : width;
        height = ( heightMode == MeasureSpec.EXACTLY ) ? heightSize : height;
        
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        
        // x is in this view's own coordinates, so the wrap test compares against its width.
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
            startY = height * row + height;
            // Bottom edge is (row + 1) × (height + verticalMargin), using this child's own height.
            startY = startY + (row + 1) * verticalMargin;
            
            
            if( startX > r - l ) {
                row += 1;

                startX = width + startMargin;
                startY = row * height + height;
                startY = startY + (row+1) * verticalMargin;
            }
            
            childView.layout(startX - width, startY - height, startX, startY);
        }
    }
    
    /**
     * Appends to the existing children; nothing is removed first.
     */
    public void addChildView(ArrayList<View> viewList){
        for(int i = 0; i< viewList.size();i++){
            this.addView(viewList.get(i));
        }
        requestLayout();
    }

}
