package com.fennovan.lovesnow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovan.lovesnow.R;

/**
 * Here use a circle RadioButton style
 * 
 */

public class BtnSelectView extends RelativeLayout {
	
	/**
	 * Levels passed to setImageLevel. The image drawable must map level 0 to normal and level 1 to
	 * selected; SKSelectView uses the opposite numbers.
	 */
	private static final int NORMAL = 0;
	private static final int SELECTED = 1;
	
	private Context mContext;
	/**
	 * stored but not read anywhere
	 */
	private boolean isCircle;
	private boolean isSelected;
	private ImageView mImageView;
	private TextView mTextView;
	
	public BtnSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		
		initViews();
	}
	
	public BtnSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		initViews();
	}

	public BtnSelectView(Context context) {
		super(context);
		
		mContext = context;
		
		initViews();
	}
	
	/**
	 * Init the UI using the view on xml
	 */
	private void initViews() {
		// Inflated into this view, so the returned view is this layout and the lookups search its
		// children.
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_btnselect_view, this, true);
		
		mImageView = (ImageView) view.findViewById(R.id.imageview_btnselect_view);
		mTextView = (TextView) view.findViewById(R.id.textview_btnselect_view);
		
		isCircle = true;
		isSelected = false;
	}

	/**
	 * All the views will be Circle by default
	 * @param isCircle
	 */
	public void setIsCircle(boolean isCircle) {
		if (isCircle) {
			this.isCircle = true;
			mImageView.setImageResource(R.drawable.bg_circle_btnselect_view);
		} else {
			this.isCircle = false;
			mImageView.setImageResource(R.drawable.bg_rec_btnselect_view);
		}
	}
	
	/**
	 * Set the BtnSelectView state to be selected
	 * 
	 * <b>Defaults:</b> 
	 * <ul>
	 * <li>isSelected = false</li>
	 * </ul>
	 */
	public void setIsSelected(boolean isSelected) {
		if (isSelected) {
			this.isSelected = true;
			
			mImageView.setImageLevel(SELECTED);
			// ARGB text colors: 0xFF00A0E9 when selected, 0xFF646464 when normal.
			mTextView.setTextColor(0xFF00A0E9);
		} else {
			this.isSelected = false;
			
			mImageView.setImageLevel(NORMAL);
			mTextView.setTextColor(0xFF646464);
		}
	}
	
	/**
	 * Set the text view content
	 * @param text
	 */
	public void setTextView(String text) {
		mTextView.setText(text);
	}
	
	public interface  OnBtnSelectViewSelectedListener{
		/**
		 * this function will be called when the current view is clicked
		 * @param isSelected current selected value
		 */
		public void onBtnSelectViewSelected(boolean isSelected);
	}
	
	/**
	 * Toggles the selection on every click and reports the new state
	 */
	public void setOnBtnSelectViewSelectedListener(final OnBtnSelectViewSelectedListener listener) {
		// Replaces any earlier click listener. The listener must be non-null and receives the new
		// state after the visuals are updated.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (isSelected) 
					isSelected = false;
				else 
					isSelected = true;
				
				setIsSelected(isSelected);
				
				listener.onBtnSelectViewSelected(isSelected);
			}
		});
	}
}
