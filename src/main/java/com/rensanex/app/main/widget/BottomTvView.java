/*
 * Reuses BottomView's popup with the TV-button layout and shows it at the bottom without setting a
 * title; dispear closes it and then applies the given window alpha.
 */
package com.rensanex.app.main.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.rensanex.app.R;

/**
 * 电视按键长按后从底部弹出的菜单：更换图标、取消
 */
public class BottomTvView extends BottomView {

	public BottomTvView(Activity activity, View.OnClickListener listener) {
		super(activity, listener, R.layout.utils_bottom_tv_view);
	}

	public void show() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/** 关闭菜单并恢复窗口不透明度 */
	public void dispear(Activity activity, float alpha) {
		dismiss();
		// This runs after dismiss, whose listener has already reset the alpha to 1, so the value
		// passed in is the one that stays.
		backgroundAlpha(activity, alpha);
	}
}
