/*
 * Measures a vertical pull in onTouchEvent and draws a growing dot over the list while pulling or
 * refreshing. The pull counts only while the first row is at the top. On release past the
 * threshold, the listener fires once, and refreshing blocks further calls until completeRefreshing
 * clears it. Every event is still passed to ListView, so the list scrolls as before.
 */
package com.rensanex.app.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView：列表在顶部时下拉超过 60dp 再松手即回调 onRefresh，
 * 直到 completeRefreshing() 前不再回调。下拉时在顶部画出提示圆点。
 */
public class RefreshableListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	private OnRefreshListener onRefreshListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float threshold;
	/**
	 * downY is -1 when no gesture is tracked. pull is the downward distance in pixels, and 0
	 * whenever the list is not at the top.
	 */
	private float downY = -1, pull;
	private boolean refreshing;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels, for example 180 px at density 3.
		threshold = 60 * getResources().getDisplayMetrics().density;
		paint.setColor(Color.GRAY);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void completeRefreshing() {
		refreshing = false;
		invalidate();
	}

	/** 第二种样式：提示圆点为白色，用于深色背景 */
	public void setStyle2(boolean style2) {
		paint.setColor(style2 ? Color.WHITE : Color.GRAY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// At the top when item 0 is first and its view starts at or below the list's top
				// edge. An empty list also counts as at the top.
				boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
				// Upward movement clamps to 0, and scrolling away from the top resets pull to 0
				// during the gesture.
				pull = atTop && downY >= 0 ? Math.max(0, ev.getY() - downY) : 0;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture also triggers a refresh if the pull went far enough.
				if (pull > threshold && !refreshing && onRefreshListener != null) {
					refreshing = true;
					onRefreshListener.onRefresh(this);
				}
				pull = 0;
				downY = -1;
				invalidate();
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pull > 0 || refreshing) {
			// The radius grows with the pull up to threshold/6, gains another threshold/6 while
			// refreshing, and is capped at threshold/4. With a 180 px threshold, a full pull gives
			// 30; while refreshing it gives 60, capped to 45.
			float r = Math.min(pull, threshold) / 6 + (refreshing ? threshold / 6 : 0);
			// Drawn after the children, centered horizontally and threshold/2 from the top, so it
			// sits over the rows.
			canvas.drawCircle(getWidth() / 2f, threshold / 2, Math.min(r, threshold / 4), paint);
		}
	}
}
