/*
 * Holds a base colour built from hue and saturation and a progress of 0..100. It draws a
 * black-to-colour-to-white track with a thumb filled by the colour at the current progress, which
 * colorAt computes by linear blending. Touches set the progress from x and clamp it, while
 * setProgerss stores the value without clamping and without calling the listener.
 */
package com.rensanex.app.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 明暗条：进度 0..100，0 为黑、50 为所选颜色、100 为白；getRGB() 为当前进度处的颜色。
 * 拖动时回调 OnStateChangeListener，松手时回调 onStopTrackingTouch。
 */
public class ColorSeekBar extends View {

	public interface OnStateChangeListener {
		void OnStateChangeListener(float progress);

		void onStopTrackingTouch(float progress);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float pad;
	private int color = Color.RED;
	private float progress = 50;
	private OnStateChangeListener listener;

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		pad = 12 * getResources().getDisplayMetrics().density;
	}

	/** 所选颜色：色相 0..360 度，饱和度 0..1，亮度最大 */
	public void setColor(double hue, double sat) {
		color = Color.HSVToColor(new float[]{(float) hue, (float) sat, 1});
		invalidate();
	}

	public void setProgerss(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int[] getRGB() {
		int c = colorAt(progress);
		return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	private int colorAt(float p) {
		// The lower half blends from black to the base colour, and the upper half from the base
		// colour to white.
		int from = p <= 50 ? Color.BLACK : color, to = p <= 50 ? color : Color.WHITE;
		// At p = 75, t = 0.5 between the base colour and white; red (255, 0, 0) becomes (255, 128,
		// 128), since 127.5 rounds up.
		float t = p <= 50 ? p / 50 : (p - 50) / 50;
		return Color.rgb(mix(Color.red(from), Color.red(to), t), mix(Color.green(from), Color.green(to), t),
				mix(Color.blue(from), Color.blue(to), t));
	}

	private static int mix(int a, int b, float t) {
		return Math.round(a + (b - a) * t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 20 pads wide and 2 pads tall, so a thumb of radius pad fits
		// vertically.
		setMeasuredDimension(resolveSize((int) (20 * pad), widthMeasureSpec), resolveSize((int) (2 * pad), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), cy = getHeight() / 2f;
		// The gradient spans the same pad..w-pad range as the thumb, and its evenly spaced stops
		// put the base colour at the middle, which matches colorAt at 50.
		paint.setShader(new LinearGradient(pad, 0, w - pad, 0, new int[]{Color.BLACK, color, Color.WHITE}, null, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(pad, cy - pad / 3, w - pad, cy + pad / 3, pad / 3, pad / 3, paint);
		// The shader is cleared so the two thumb circles draw in plain colours.
		paint.setShader(null);
		// With width 300 and pad 12, progress 50 gives x = 12 + 0.5 * 276 = 150.
		float x = pad + progress / 100 * (w - 2 * pad);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(x, cy, pad, paint);
		paint.setColor(colorAt(progress));
		canvas.drawCircle(x, cy, pad * 0.8f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);
		// This inverts the thumb formula and clamps the result, so touches beyond either end pin
		// the progress to 0 or 100.
		progress = Math.max(0, Math.min(100, (event.getX() - pad) / (getWidth() - 2 * pad) * 100));
		invalidate();
		if (listener != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				listener.onStopTrackingTouch(progress);
			} else {
				listener.OnStateChangeListener(progress);
			}
		}
		return true;
	}
}
