/*
 * Each setter stores its value and calls invalidate, and onDraw works out the ring's square from
 * the current view size every time, so size changes need no extra state.
 */
package com.teldetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条: 底环颜色 cricleColor, 已完成部分 (progress/100) 从顶部顺时针画成 cricleProgressColor.
 */
public class CircleProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private int cricleColor = 0xffdddddd;
	private int cricleProgressColor = 0xffff6633;
	private float strokeWidth;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 3dp stroke turned into pixels for this display, fixed after construction.
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * @param progress 0-100
	 */
	public void setProgress(int progress) {
		// Clamped, so 150 draws a full arc and -5 draws none.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setCricleColor(int color) {
		cricleColor = color;
		invalidate();
	}

	public void setCricleProgressColor(int color) {
		cricleProgressColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Taking off the stroke width keeps the stroke, which straddles the oval's edge, inside
		// the view: a 3 px stroke on 100x80 gives size 77 and an oval from 11.5,1.5 to 88.5,78.5.
		float size = Math.min(getWidth(), getHeight()) - strokeWidth;
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		oval.set(left, top, left + size, top + size);
		paint.setColor(cricleColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(cricleProgressColor);
		// -90 degrees is the top; progress 25 sweeps 90 degrees, to three o'clock.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
	}
}
