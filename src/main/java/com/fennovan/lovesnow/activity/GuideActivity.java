/*
 * Runs a five-page, horizontally scrolled intro whose figures animate as the user drags. Every
 * scroll position goes to onScrollChanged, from the scroll view's callback and from a layout
 * listener, and the page is found by cutting scrollX into screen-width bands. On each page, a drag
 * longer than one fifteenth of the screen moves a shared step counter forward or back, and the
 * counter picks one of four frames. The girl view also slides by its margin and the boy view fades
 * by its alpha. currentPage tells a later page apart from an earlier one, and a tap on the arrow
 * on page five marks the guide as seen.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.util.DensityUtil;
import com.fennovan.lovesnow.view.ObservableHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends Activity implements ObservableHorizontalScrollView.Callbacks{

	private ObservableHorizontalScrollView mScrollView;
	private ImageView mBoyView,mGirlView,mGuideView;
	private ImageView mGuardView, mCounterView, mSnowView;
	/**
	 * Each array holds four frame resources, indexed by step%4. initImgsArray fills them in
	 * onCreate, before any scroll callback can run.
	 */
	private int[] boy01, boy03, girl02, girl03, girl04;
	private RelativeLayout.LayoutParams mGirlLayoutParams;
	/**
	 * stepWidth is the scroll distance that moves the walk animation by one frame: a fifteenth of
	 * the screen, so 72 px on a 1080 px screen.
	 */
	private int stepWidth = 0, screenWidth = 0;
	/**
	 * widthOfBoy stays 0 until the window first gets focus, so until then the sliding and fading
	 * bounds use the full screen width.
	 */
	private int marginBottomGirl = 0,widthOfBoy = 0;
	/**
	 * step is the walk frame counter shared by all pages and can go negative when dragging back.
	 * savedScrollX is the position of the last frame change. currentPage is the page seen by the
	 * previous callback.
	 */
	private int step = 0,currentPage = 1,savedScrollX = 0;
	private Animation alphaAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_view);
		findViews();
		initImgsArray();
		mScrollView.setCallbacks(this);
		
        // Re-runs the scroll handler after each layout pass, so the figures match the current
        // scroll position without waiting for a drag.
        final ViewTreeObserver observer= mScrollView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(mScrollView.getScrollX());

            }
        });
        
        DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;//获取屏幕宽度
		stepWidth = screenWidth /15;
		marginBottomGirl = DensityUtil.dip2px(this, 15);
		mGirlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
    			RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The girl starts with a left margin of one screen width, which is the value the sliding
		// formula gives where sliding begins.
		mGirlLayoutParams.setMargins(screenWidth, 0, 0, marginBottomGirl);
    	mGirlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mGirlView.setLayoutParams(mGirlLayoutParams);
        
        
        // Fades the arrow from opaque to invisible over one second and back again, forever, so it
        // blinks.
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);//闪动时间，从有到无的时间 
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);//闪动次数，无限闪动 
        mGuideView.startAnimation(alphaAnimation);
        
        mGuideView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps act only on page five, where the arrow has become the start image.
				// setNotFirstOpen is called only here, so leaving by back keeps the guide for the
				// next launch.
				if(currentPage == 5){
					CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO(GuideActivity.this);
					preferenceDAO.setNotFirstOpen();
					startActivity(new Intent(GuideActivity.this,MainActivity.class));
					doFinishActivity();
				}
			}
		});
        
        mSnowView.setImageResource(R.drawable.guide_bg_snow_anim);
        // The cast holds because the resource set just before is a frame animation. It keeps
        // running, and later pages only hide or show the view.
        AnimationDrawable animDrawable = (AnimationDrawable) mSnowView.getDrawable();
        animDrawable.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("引导页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("引导页");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onBackPressed(){
		doFinishActivity();
	}
	private void doFinishActivity(){
		finish();
	}
	private void initImgsArray(){
		boy01 = new int[4];
		boy01[0] = R.drawable.guide_boy_01_01;
		boy01[1] = R.drawable.guide_boy_01_02;
		boy01[2] = R.drawable.guide_boy_01_03;
		boy01[3] = R.drawable.guide_boy_01_04;
		
		boy03 = new int[4];
		boy03[0] = R.drawable.guide_boy_03_01;
		boy03[1] = R.drawable.guide_boy_03_02;
		boy03[2] = R.drawable.guide_boy_03_03;
		boy03[3] = R.drawable.guide_boy_03_04;
		
		girl02 = new int[4];
		girl02[0] = R.drawable.guide_girl_02_01;
		girl02[1] = R.drawable.guide_girl_02_02;
		girl02[2] = R.drawable.guide_girl_02_03;
		girl02[3] = R.drawable.guide_girl_02_04;
		
		girl03 = new int[4];
		girl03[0] = R.drawable.guide_girl_03_01;
		girl03[1] = R.drawable.guide_girl_03_02;
		girl03[2] = R.drawable.guide_girl_03_03;
		girl03[3] = R.drawable.guide_girl_03_04;
		
		girl04 = new int[4];
		girl04[0] = R.drawable.guide_girl_04_01;
		girl04[1] = R.drawable.guide_girl_04_02;
		girl04[2] = R.drawable.guide_girl_04_03;
		girl04[3] = R.drawable.guide_girl_04_04;
	}
	
	private void findViews(){
		mBoyView = (ImageView) this.findViewById(R.id.guide_iv_page1_boy);
		mGirlView = (ImageView) this.findViewById(R.id.guide_iv_page2_girl);
		mGuideView = (ImageView) this.findViewById(R.id.guide_iv_page1_arrow);
		mGuardView = (ImageView) this.findViewById(R.id.guide_iv_page3_guard);
		mCounterView = (ImageView) this.findViewById(R.id.guide_bg_04_counter);
		mSnowView = (ImageView) this.findViewById(R.id.guide_bg_snow);
		mScrollView = (ObservableHorizontalScrollView) this.findViewById(R.id.hscrollview_guide);
	}
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The boy's width is known only after layout. onScrollChanged uses it to bound both the
        // girl's sliding and the boy's fading.
        widthOfBoy = mBoyView.getWidth();
    }
    @Override
	public void onScrollChanged(int scrollX) {
		// Page one covers scroll positions 0 up to screenWidth.
		if(scrollX < screenWidth){ //第一页
			currentPage = 1;
			// A frame changes only once the drag since the last change exceeds stepWidth, and
			// savedScrollX is then reset. With stepWidth 72, a drag from 0 to 100 moves one frame,
			// and the next frame needs scrollX above 172.
			if(scrollX - savedScrollX > stepWidth){
				savedScrollX = scrollX;
				step++;
				// Java's % keeps the sign, so a negative step would give a negative index. This
				// check skips frame changes until step is back at zero or above.
				if(step>=0){
					mBoyView.setImageResource(boy01[step%4]);
					mGirlView.setImageResource(girl02[step%4]);
				}					
			}else if(scrollX - savedScrollX < -stepWidth){
				savedScrollX = scrollX;
				step--;
				if(step>=0){
					mBoyView.setImageResource(boy01[step%4]);
					mGirlView.setImageResource(girl02[step%4]);
				}
			}
			// The girl's left margin is 2*screenWidth - widthOfBoy - scrollX, which shrinks one
			// pixel per pixel scrolled. With screenWidth 1080 and widthOfBoy 200, it is 1080 at
			// scrollX 880 and reaches 0 at 1960.
			if(scrollX > screenWidth - widthOfBoy){//拖动女孩图片
				mGirlLayoutParams.setMargins(screenWidth + screenWidth - widthOfBoy - scrollX, 0, 0, marginBottomGirl);
		    	mGirlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        mGirlView.setLayoutParams(mGirlLayoutParams);
		        mGirlView.requestLayout();
			}
		 // 第一页结束
		} else if(scrollX < screenWidth*2 ){ //第二页
			currentPage = 2;
			// Resets the guard image on every callback, so coming back from page three undoes its
			// change.
			mGuardView.setImageResource(R.drawable.guide_guard_false);
			// Below 2*screenWidth - widthOfBoy, the girl still slides and walks with girl02
			// frames. Past it, her margin keeps its last value and her frames switch to girl03.
			if(scrollX < screenWidth*2 - widthOfBoy){//拖动女孩图片
				mGirlLayoutParams.setMargins(screenWidth + screenWidth - widthOfBoy - scrollX, 0, 0, marginBottomGirl);
		    	mGirlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        mGirlView.setLayoutParams(mGirlLayoutParams);
		        mGirlView.requestLayout();
		        //进行步行动画
		        if(scrollX - savedScrollX > stepWidth){
					savedScrollX = scrollX;
					step++;
					if(step>=0){
						mBoyView.setImageResource(boy01[step%4]);
						mGirlView.setImageResource(girl02[step%4]);
					}
				}else if(scrollX - savedScrollX < -stepWidth){
					savedScrollX = scrollX;
					step--;
					if(step>=0){
						mBoyView.setImageResource(boy01[step%4]);
						mGirlView.setImageResource(girl02[step%4]);					
					}
				}
			}else{//女孩停住，切换为girl03动画
				if(scrollX - savedScrollX > stepWidth){
					savedScrollX = scrollX;
					step++;
		            if(step>=0){
		            	mBoyView.setImageResource(boy01[step%4]);
		            	mGirlView.setImageResource(girl03[step%4]);
		            }
		        }else if(scrollX - savedScrollX < -stepWidth){
		            savedScrollX = scrollX;
		            step--;
		            if(step>=0){
		            	mBoyView.setImageResource(boy01[step%4]);
		            	mGirlView.setImageResource(girl03[step%4]);
		            }
		        }
			}
			//第二页结束
		} else if(scrollX < screenWidth*3){ //第三页
			// Frames are set on entry with Math.abs because step may be negative. The walk update
			// below replaces them whenever step moves.
			mBoyView.setImageResource(boy03[Math.abs(step%4)]);//从第一页开始再切到第三页之后,停住boy的动画，不拖动girl的view 直接尝试切换到girl03
			mGirlView.setImageResource(girl03[Math.abs(step%4)]);
			mGuardView.setImageResource(R.drawable.guide_guard_true);
			mCounterView.setImageResource(R.drawable.guide_rent_bar_false);
			// currentPage still holds the previous page here. A value above 3 means the user came
			// back from page four or later, which hid the snow.
			if(currentPage > 3){//第四页切回第三页的时候重新显示下雪动画
				mSnowView.setVisibility(View.VISIBLE);
			}
			currentPage = 3;
			if(scrollX - savedScrollX > stepWidth){
				savedScrollX = scrollX;
				step++;
				if(step>=0){
					mBoyView.setImageResource(boy03[step%4]);
					mGirlView.setImageResource(girl03[step%4]);
				}
			}else if(scrollX - savedScrollX < -stepWidth){
				savedScrollX = scrollX;
				step--;
				if(step>=0){
					mBoyView.setImageResource(boy03[step%4]);
					mGirlView.setImageResource(girl03[step%4]);					
				}
			}
			
			// Fades the boy across page three. With screenWidth 1080 and widthOfBoy 200, scrollX
			// 2600 gives 440/880 = 0.5, alpha 127 and a view alpha of 128. Beyond this range, the
			// last value stays.
			if(scrollX < screenWidth*3 - widthOfBoy){//boy在第三页逐渐变透明
				float percentage = (float)(scrollX - screenWidth*2)/(screenWidth - widthOfBoy);
				int alpha = (int)(255*percentage);
				mBoyView.setAlpha(255 - alpha);
			}
		} else if (scrollX < screenWidth*4){ //第四页
			mSnowView.setVisibility(View.GONE);//进入第四页停止下雪动画
			mCounterView.setImageResource(R.drawable.guide_rent_bar_true);
			mGirlView.setImageResource(girl04[Math.abs(step%4)]);
			// Coming back from page five, which swapped the arrow for the start image and cleared
			// its blinking, restores both.
			if(currentPage > 4){//从第五页切回第四页重新显示箭头动画;
				mGuideView.setImageResource(R.drawable.guide_arrow);
				mGuideView.startAnimation(alphaAnimation);
			}
			currentPage = 4;
			// Keeps the boy hidden whatever alpha page three left.
			mBoyView.setAlpha(0);
			// Only the girl walks on this page; the boy's frame is no longer changed.
			if(scrollX - savedScrollX > stepWidth){
				savedScrollX = scrollX;
				step++;
				if(step>=0)
					mGirlView.setImageResource(girl04[step%4]);
			}else if(scrollX - savedScrollX < -stepWidth){
				savedScrollX = scrollX;
				step--;
				if(step>=0)
					mGirlView.setImageResource(girl04[step%4]);	
			}
		} else {//第五页
			mGuideView.setImageResource(R.drawable.guide_start);
			mGuideView.clearAnimation();
			currentPage = 5;
			mGirlView.setImageResource(R.drawable.guide_girl_05_01);
		}
        
        
	}
}
