/*
 * Measures and draws a standard SeekBar turned a quarter turn. onMeasure and onSizeChanged pass
 * swapped width and height to the superclass. onDraw rotates the canvas -90 degrees and shifts it
 * so the horizontal bar appears upright. Touch is handled here instead of by SeekBar: the y
 * position maps to progress, and the listener saved in setOnSeekBarChangeListener is called.
 */
package com.rensanex.app.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar：底部为 0，顶部为最大值；按下和抬起时回调 onStartTrackingTouch/onStopTrackingTouch
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		// Kept locally because onTouchEvent bypasses SeekBar's tracking and calls the start and
		// stop callbacks itself.
		listener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		c.rotate(-90);
		// After the rotation the drawing lies outside the view; shifting by the height brings it
		// back, with progress 0 at the bottom.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-applies the swapped sizes so the thumb position is recomputed for the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (listener != null) listener.onStartTrackingTouch(this);
				// fall through
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// The top edge maps to max and the bottom to 0. With max 100 and height 400, y =
				// 100 gives 100 - 25 = 75.
				int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
				// A finger dragged past either end gives y outside the view, so the result is
				// clamped to 0..max.
				setProgress(Math.max(0, Math.min(getMax(), progress)));
				if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.onStopTrackingTouch(this);
				break;
		}
		// Consumes every event while enabled, so this view keeps getting the rest of the gesture.
		return true;
	}
}
