package com.fennovan.lovesnow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture as a circle: the picture is scaled to cover the view
 * (centre crop) and clipped to the largest circle that fits inside the padding.
 */
public class RoundedImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix mMatrix = new Matrix();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}
		float diameter = Math.min(width, height);
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		float left = getPaddingLeft();
		float top = getPaddingTop();
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(left + (width - bitmap.getWidth() * scale) / 2f,
				top + (height - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(left + width / 2f, top + height / 2f, diameter / 2f, mPaint);
	}

	/**
	 * The drawable's own bitmap, or the drawable drawn into a new one (at its intrinsic size, or
	 * the view's size when it has none).
	 */
	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
