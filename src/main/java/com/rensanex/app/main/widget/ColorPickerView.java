/*
 * Overrides onPick so the wheel reports raw hue and saturation from the parent's fields instead of
 * a packed colour; the parent's own colour listener is not called by this class.
 */
package com.rensanex.app.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.rensanex.app.main.internet_part.utils.ColorPickView;

/**
 * 色轮，以色相（0..360 度）和饱和度（0..1）回调：拖动中 onMoveColor，松手时 onColorChanged
 */
public class ColorPickerView extends ColorPickView {

	public interface OnColorChangedListener {
		void onMoveColor(double hue, double sat);

		void onColorChanged(double hue, double sat);
	}

	private OnColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListenner(OnColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPick(boolean up) {
		if (listener == null) {
			return;
		}
		// up is true for both UP and CANCEL, so a cancelled drag also ends in onColorChanged.
		if (up) {
			listener.onColorChanged(hue, sat);
		} else {
			listener.onMoveColor(hue, sat);
		}
	}
}
