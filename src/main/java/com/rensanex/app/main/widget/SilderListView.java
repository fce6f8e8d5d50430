/*
 * Picks one SliderView row per gesture on ACTION_DOWN and lets it see every event first. Once that
 * row is dragging, the list gets a cancelled copy of the event instead of the real one.
 */
package com.rensanex.app.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 行为 SliderView 的列表：把触摸事件转给手指下的行，使其可横向滑出菜单；
 * 横向拖动期间列表本身不滚动也不产生点击；按下另一行时收起上一行的菜单。
 */
public class SilderListView extends ListView {

	private SliderView slider;

	public SilderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Off any row, pointToPosition gives -1 and getChildAt returns null for the
			// out-of-range index, so no row is tracked.
			View row = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
			if (slider != null && slider != row) {
				slider.shrink();
			}
			slider = row instanceof SliderView ? (SliderView) row : null;
		}
		if (slider != null && slider.onSlide(ev)) {
			// The cancelled copy makes the list drop its pressed state and any pending click or
			// scroll for this gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
