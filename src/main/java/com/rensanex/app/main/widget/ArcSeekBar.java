/*
 * Keeps a progress value clamped to 0..maxProcess and draws it as a blue arc over a grey half
 * circle, with a dot at the arc's current end. Each touch is turned, by its angle around the
 * bottom centre, into a fraction and then into a progress value. UP reports onTouchUp and every
 * other action reports onChanged. setCurProcess and setMaxProcess redraw without calling the
 * listener.
 */
package com.rensanex.app.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 半圆弧形的进度条：左端为 0，右端为最大值，拖动弧上的圆点改变进度。
 * 拖动时回调 onChanged，松手时回调 onTouchUp。
 */
public class ArcSeekBar extends View {

	public interface OnSeekBarChangeListener {
		void onChanged(ArcSeekBar seekbar, int curValue);

		void onTouchUp(ArcSeekBar seekbar, int curValue);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private int maxProcess = 100;
	private int curProcess;
	private OnSeekBarChangeListener listener;

	public ArcSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(6 * density);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public int getCurProcess() {
		return curProcess;
	}

	public void setCurProcess(int process) {
		curProcess = Math.max(0, Math.min(maxProcess, process));
		invalidate();
	}

	public int getMaxProcess() {
		return maxProcess;
	}

	public void setMaxProcess(int max) {
		maxProcess = max;
		// Re-clamps the current value against the new maximum, so 80 becomes 50 when the maximum
		// drops to 50.
		setCurProcess(curProcess);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default width is 200dp, and the height is half the width because only a half circle
		// is drawn.
		int w = resolveSize((int) (200 * density), widthMeasureSpec);
		setMeasuredDimension(w, resolveSize(w / 2, heightMeasureSpec));
	}

	private float pad() {
		return 10 * density;
	}

	private float radius() {
		// The radius is limited by half the width and by the full height, less two pads that leave
		// room for the stroke and the dot.
		return Math.min(getWidth() / 2f, getHeight()) - 2 * pad();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The centre sits one pad above the bottom edge, so the arc's two ends rest near the
		// baseline.
		float r = radius(), cx = getWidth() / 2f, cy = getHeight() - pad();
		// Progress 25 of 100 sweeps 45 degrees. A maximum of 0 draws no sweep instead of dividing
		// by zero.
		float sweep = maxProcess > 0 ? 180f * curProcess / maxProcess : 0;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.LTGRAY);
		// Drawing angles run clockwise from 3 o'clock, so starting at 180 and sweeping 180 goes
		// from 9 o'clock over the top to 3 o'clock.
		canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 180, 180, false, paint);
		paint.setColor(Color.rgb(33, 150, 243));
		canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 180, sweep, false, paint);
		paint.setStyle(Paint.Style.FILL);
		double a = Math.toRadians(180 + sweep);
		// The dot uses the same angle convention as drawArc, so it sits exactly at the end of the
		// blue arc.
		canvas.drawCircle(cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), pad(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);
		// Gives the finger's angle around the arc centre in -180..180 degrees; points above the
		// centre give negative angles.
		double a = Math.toDegrees(Math.atan2(event.getY() - (getHeight() - pad()), event.getX() - getWidth() / 2f));
		// 弧在上半圆（-180..0 度）；手指在下半圆时取较近的一端
		double f = a <= 0 ? (a + 180) / 180 : (a > 90 ? 0 : 1);
		// A finger straight above the centre gives a = -90 and f = 0.5, so progress 50 of 100.
		// Below the centre, angles up to 90 snap to the right end and larger ones to the left end.
		setCurProcess((int) Math.round(f * maxProcess));
		if (listener != null) {
			// CANCEL is not treated as a release; it reaches onChanged like a move.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				listener.onTouchUp(this, curProcess);
			} else {
				listener.onChanged(this, curProcess);
			}
		}
		return true;
	}
}
