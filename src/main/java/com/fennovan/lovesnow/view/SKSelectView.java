/*
 * Shows a selectable goods cell: an inflated layout with a background image whose level marks
 * selection, a category text, and a price text prefixed with ¥. The XML constructors read the
 * shape, text and price from styled attributes. Once a listener is set, each click toggles the
 * selected flag, restyles the price colour and image level, and reports the new state. setSelected
 * applies the same restyling without reporting anything.
 */
package com.fennovan.lovesnow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovan.lovesnow.R;

public class SKSelectView extends RelativeLayout {
	/**
	 * Image levels passed to the background drawable; here the selected level is 0, below the
	 * normal level.
	 */
	private static final int SELECTED = 0;
	private static final int NORMAL = 1;
	
	private String textGoods;
	private String textGoodsPrice;
	private boolean isCircle;
	/**
	 * Shared by the click listener and setSelected, which each keep this flag, the price colour
	 * and the image level in step.
	 */
	private boolean isSelected;
	private Context mContext;
	private View mView;
	private ImageView backgroundView;
	private TextView goodsDesp;
	private TextView goodsPrice;

	public void setTextGoods(String text){
		this.textGoods = text;
		this.goodsDesp.setText(text);
	}
	
	/**
	 * Needs initViews to have run, which every constructor does first; e.g. price "12" shows as
	 * "¥12".
	 */
	public void setTextGoodsPrice(String price){
		this.textGoodsPrice = price;
		this.goodsPrice.setText("¥"+price);
	}
	
	public SKSelectView(Context context) {
		super(context);
		mContext = context;
		
		initViews();
	}

    
    public SKSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        
        initViews();
        
        // Attributes are applied after initViews because parseAttributes writes into the inflated
        // image and text views.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.SKSelectView);
        parseAttributes(ta);
    }
    

    public SKSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // parse set value here
        mContext = context;
        
        initViews();
        
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.SKSelectView);
        parseAttributes(ta);
    }
    
    /**
     * Init the UI using the view on xml
     */
    private void initViews() {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the freshly attached children.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_select_circle_view, this, true);
        isSelected = false;
        backgroundView = (ImageView)mView.findViewById(R.id.select_view_image);
        goodsDesp=(TextView)mView.findViewById(R.id.select_view_text_goods_category);
        goodsPrice=(TextView)mView.findViewById(R.id.select_view_text_goods_price);
        isSelected = false;
       
    }
    
    /**
     * Reads attributes by position in the SKSelectView styleable array: index 3 is the shape flag,
     * defaulting to circle, 0 is the category text and 2 is the price.
     */
    private void parseAttributes(TypedArray a) {
        isCircle = a.getBoolean(3, true);
        textGoods = a.getString(0); 
        textGoodsPrice=a.getString(2);
       
        // Recycling comes after every read, since a recycled TypedArray must not be read again.
        a.recycle();
        
        if(isCircle){
        	backgroundView.setImageResource(R.drawable.bg_circle_select_view_drawable);
        }else{
        	backgroundView.setImageResource(R.drawable.bg_rectangle_select_view_drawable);
        }
        // Starts in the unselected look, with the normal level and the unselected price colour,
        // matching isSelected being false.
        backgroundView.setImageLevel(NORMAL);
        goodsPrice.setTextColor(0XFFC8C8C8);
        goodsDesp.setText(textGoods);
        goodsPrice.setText("¥"+textGoodsPrice);
        
    }
    
    /**
     * All the views will be Circle by default
     * @param isCircle
     */
    public void setIsCircle(boolean isCircle) {
        if (isCircle) {
            backgroundView.setImageResource(R.drawable.bg_circle_select_view_drawable);
        } else {
            backgroundView.setImageResource(R.drawable.bg_rectangle_select_view_drawable);
        }
    }
    
    public interface  OnSKSelectViewSelectedListener{
        /**
         * this function will be called when the current view is clicked
         * @param isSelected current selected value
         */
        public void onSKSelectViewSelected(boolean isSelected);
    }
    
    /**
     * Toggles the selection on every click and reports the new state
     */
    public void setOnSelectViewListener(final OnSKSelectViewSelectedListener listener) {
        // A view holds one click listener, so a later call replaces the earlier one; the listener
        // must be non-null, as it is called on every click.
        this.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if(!isSelected){
                  isSelected = true;
                  goodsPrice.setTextColor(0XFF00A0E9);
                  
                  backgroundView.setImageLevel(SELECTED);
                }else{
                	isSelected = false;
                	goodsPrice.setTextColor(0XFFC8C8C8);
                	 backgroundView.setImageLevel(NORMAL);
                }
               listener.onSKSelectViewSelected(isSelected);
            }
        });
    }
    
    /**
     * Returns early when the state is unchanged, and unlike a click it never calls the selection
     * listener.
     */
    @Override
	public void setSelected(boolean isSelect) {
		if(isSelect == isSelected){
			return;
		}else{
			if(isSelect){
				isSelected = true;
				goodsPrice.setTextColor(0XFF00A0E9);
	                  
				 backgroundView.setImageLevel(SELECTED);
			}else{
				isSelected = false;
				goodsPrice.setTextColor(0XFFC8C8C8);
	          	 backgroundView.setImageLevel(NORMAL);
			}
		}
	}
    
}
