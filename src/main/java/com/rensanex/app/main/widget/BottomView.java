/*
 * Inflates a layout into a focusable, full-width popup with a white background, and wires each
 * directly clickable child of its root to dismiss the popup before forwarding the click. Its
 * dismiss listener sets the activity window's alpha back to 1.
 */
package com.rensanex.app.main.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensanex.app.R;

/**
 * 房间长按后从底部弹出的菜单：标题为房间名，按钮为重命名、名称颜色、房间颜色、房间图片、取消。
 * 点任一按钮先关闭菜单再交给传入的 OnClickListener；关闭时窗口恢复不透明。
 */
public class BottomView extends PopupWindow {

	protected final Activity activity;

	public BottomView(Activity activity, View.OnClickListener listener) {
		this(activity, listener, R.layout.utils_bottom_view);
	}

	protected BottomView(final Activity activity, final View.OnClickListener listener, int layout) {
		super(LayoutInflater.from(activity).inflate(layout, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.utils_white)));
		setOnDismissListener(() -> backgroundAlpha(activity, 1f));
		ViewGroup root = (ViewGroup) getContentView();
		// Only the root's direct children are checked; a clickable view nested deeper is not wired
		// here.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).isClickable()) {
				root.getChildAt(i).setOnClickListener(v -> {
					// Dismissing first means the forwarded handler runs with the popup already
					// closed and the window alpha restored.
					dismiss();
					listener.onClick(v);
				});
			}
		}
	}

	/** 窗口背景的不透明度，弹出时调暗 */
	public void backgroundAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	public void show(String title) {
		((TextView) getContentView().findViewById(R.id.utils_bottom_title)).setText(title);
		// The title is set again on every show, so one popup can be reused for different rooms.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
