package com.fennovan.lovesnow.view.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. It draws the current item in the middle between two lines, with the
 * items before and after it above and below, and the label beside the current item. Dragging or
 * flinging turns the wheel; it always comes to rest on one item. Every change of the current
 * item is reported to the changing listeners, and each drag or fling to the scrolling listeners.
 */
public class WheelView extends View {

	/** Number of items shown. */
	private static final int VISIBLE_ITEMS = 5;
	private static final int CURRENT_ITEM_COLOR = 0xFF333333;
	private static final int ITEM_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFCCCCCC;
	/** Duration of the move that settles the wheel on an item, in milliseconds. */
	private static final int JUSTIFY_DURATION = 200;

	/** Text size of the items in pixels. It is read on each measure and draw. */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	/** How far the items are moved from their rest position, in pixels (down is positive). */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private boolean isJustifying = false;
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		TEXT_SIZE = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
		linePaint.setColor(LINE_COLOR);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * Text drawn after the current item, e.g. "年".
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes the item at the index current and tells the changing listeners if it changed. An
	 * index out of range wraps round on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(TEXT_SIZE);
		int maxLength = adapter != null ? adapter.getMaximumLength() : -1;
		float textWidth = textPaint.measureText("0") * (maxLength > 0 ? maxLength : 4);
		float labelWidth = label != null ? textPaint.measureText(label) : 0;
		int width = (int) (textWidth + 2 * labelWidth + TEXT_SIZE) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		textPaint.setTextSize(TEXT_SIZE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;
		int count = adapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? CURRENT_ITEM_COLOR : ITEM_COLOR);
			canvas.drawText(text, centerX, centerY + i * itemHeight + scrollingOffset + baseline, textPaint);
		}
		String current = adapter.getItem(currentItem);
		if (label != null && current != null) {
			textPaint.setColor(CURRENT_ITEM_COLOR);
			textPaint.setTextAlign(Paint.Align.LEFT);
			float x = centerX + textPaint.measureText(current) / 2f + TEXT_SIZE / 4f;
			canvas.drawText(label, x, centerY + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
				isJustifying = false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			isJustifying = false;
			lastScrollY = 0;
			int maxY = getItemHeight() * adapter.getItemsCount();
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			invalidate();
			return true;
		}
	};

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			postInvalidate();
		} else if (isScrollingPerformed) {
			if (isJustifying) {
				scrollingOffset = 0;
				finishScrolling();
			} else {
				justify();
			}
		}
	}

	/**
	 * Moves the items by delta pixels; each whole item height passed changes the current item.
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		int offset = scrollingOffset + delta;
		int steps = offset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset = offset - steps * itemHeight;
		if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			// The ends of a wheel that is not cyclic cannot be pulled further.
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		setCurrentItem(pos);
		invalidate();
	}

	/**
	 * Settles the wheel on the nearest item.
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int delta = -scrollingOffset;
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		isJustifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		isJustifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
