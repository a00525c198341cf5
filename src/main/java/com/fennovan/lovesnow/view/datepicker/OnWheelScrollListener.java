package com.fennovan.lovesnow.view.datepicker;

/**
 * Wheel scrolled listener interface.
 * 滚轮滑动接口
 *
 * The onScrollingStarted() is invoked when scrolling started.
 * The onScrollingFinished() is invoked when scrolling finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
