/*
 * Horizontal scroll view that works as a drawer. onMeasure sizes the menu to four fifths of the
 * width and the content to the full width. Scroll position 0 shows the menu and menuWidth hides
 * it. onLayout re-applies the scroll for isOpen, and releasing a drag snaps to the nearer side.
 */
package com.rensanex.app.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：唯一的子 ViewGroup 中第一个子 View 为菜单（屏宽的 80%），第二个为内容（屏宽）。
 * 初始关闭，toggle() 切换；手指拖动后松开时按滑过的一半决定开或关。
 */
public class SlidingMenu extends HorizontalScrollView {

	private int menuWidth;
	private boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		menuWidth = width * 4 / 5;
		// The single child must be a ViewGroup with at least two children. The widths are set
		// before super.onMeasure so they apply in this pass.
		wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
		wrapper.getChildAt(1).getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs on every layout, so any relayout snaps a half-dragged position back to the stored
		// state.
		scrollTo(isOpen ? 0 : menuWidth, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Open when less than half the menu is hidden. With a 1080 px view, menuWidth is 864,
			// so releasing below scroll 432 opens the menu.
			isOpen = getScrollX() < menuWidth / 2;
			smoothScrollTo(isOpen ? 0 : menuWidth, 0);
			// Returning without calling super skips the scroll view's own handling of the release.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void toggle() {
		isOpen = !isOpen;
		smoothScrollTo(isOpen ? 0 : menuWidth, 0);
	}
}
