/*
 * CompoundButton drawn by hand as a pill-shaped switch. The checked state, toggled by the button's
 * click handling, picks a green or light-gray track. It also puts a white knob at the right or
 * left end.
 */
package com.rensanex.app.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关：点击切换状态，圆角底条加圆形滑块，打开时底条为绿色、滑块在右
 */
public class SwitchView extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Removes the default button background so only the drawn track shows.
		setBackground(null);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Prefers 50 x 30 dp; resolveSize gives way to an exact size, or a smaller at-most size,
		// from the parent.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.LTGRAY);
		canvas.drawRoundRect(0, 0, w, h, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is r - 2, which leaves a 2 px ring of track. Its center sits r from the
		// chosen end.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, paint);
	}
}
