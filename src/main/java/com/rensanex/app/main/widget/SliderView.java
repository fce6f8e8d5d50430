/*
 * Inflates a content container above a menu and labels and shows the holder buttons the type
 * needs. onSlide is fed the list's touch events. It notes the start on DOWN, begins a drag only
 * after a horizontal move past the touch slop that is larger than the vertical one, clamps the
 * content's translation between closed and open, and on release animates to the nearer end.
 */
package com.rensanex.app.main.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rensanex.app.R;

/**
 * 可侧滑的列表行：行内容在上，菜单在下；向左滑动露出右侧菜单（holder 等按钮，按类型显示）。
 * 滑动由 SilderListView 转来的触摸事件驱动；松手时滑过菜单一半即打开，否则收起。
 */
public class SliderView extends FrameLayout {

	public enum SliderTYPE {
		normal /* 场景：编辑、删除 */, share /* 分享：管理、二维码 */, device /* 网关：更新配置、删除 */,
		shareManage /* 分享管理：重命名、取消分享 */, single /* 删除 */
	}

	private final View menu;
	private final ViewGroup content;
	private final int touchSlop;
	private boolean canScroll = true;
	private boolean dragging;
	private float downX, downY, startX;
	private int direction = 1;

	public SliderView(Context context, SliderTYPE type) {
		super(context);
		inflate(context, R.layout.utils_slider_view, this);
		menu = findViewById(R.id.utils_slider_menu);
		content = (ViewGroup) findViewById(R.id.view_content);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// normal and share use holderEdit, device and shareManage use holderUpdate, and single
		// uses neither; every type labels holder.
		if (type == SliderTYPE.normal || type == SliderTYPE.share) {
			label(R.id.holderEdit, type == SliderTYPE.normal ? R.string.utils_edit : R.string.utils_share_manage);
		} else if (type != SliderTYPE.single) {
			label(R.id.holderUpdate, type == SliderTYPE.device ? R.string.utils_update : R.string.utils_rename);
		}
		label(R.id.holder, type == SliderTYPE.share ? R.string.utils_qrcode
				: type == SliderTYPE.shareManage ? R.string.utils_cancel_share : R.string.utils_delete);
	}

	private void label(int holderId, int text) {
		ViewGroup holder = (ViewGroup) findViewById(holderId);
		holder.setVisibility(VISIBLE);
		((TextView) holder.getChildAt(0)).setText(text);
	}

	public void setContentView(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public View getContentView() {
		return content;
	}

	/** 收起菜单 */
	public void shrink() {
		content.animate().cancel();
		// Any running settle animation is cancelled first, so it cannot carry the row back out
		// after it snaps closed.
		content.setTranslationX(0);
	}

	/** 之后不能再滑出菜单 */
	public void disnableScroll() {
		canScroll = false;
	}

	/** 1：菜单在右，向左滑出；-1：菜单在左，向右滑出 */
	public void setDirection(int direction) {
		this.direction = direction;
		((LayoutParams) menu.getLayoutParams()).gravity = direction < 0 ? Gravity.START : Gravity.END;
	}

	/** 列表转来的触摸事件；正在横向拖动时返回 true */
	public boolean onSlide(MotionEvent ev) {
		if (!canScroll) {
			return false;
		}
		// The open position is negative when the menu is on the right: a menu 120 px wide gives
		// -120.
		float open = -direction * menu.getWidth();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				startX = content.getTranslationX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// A drag starts only when the horizontal distance passes the slop and exceeds the
				// vertical one, so vertical gestures stay with the list's scrolling.
				if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					dragging = true;
				}
				if (dragging) {
					float x = startX + dx;
					// The translation is clamped between closed and open: with open at -120 and a
					// start of 0, dx -200 gives -120 and dx +30 gives 0.
					content.setTranslationX(open < 0 ? Math.max(open, Math.min(0, x)) : Math.min(open, Math.max(0, x)));
				}
				break;
			default:
				if (dragging) {
					// Any action other than DOWN or MOVE settles the row. Past half the menu width
					// it opens, so a translation of -70 with a 120 px menu opens; otherwise it
					// closes.
					content.animate().translationX(Math.abs(content.getTranslationX()) > menu.getWidth() / 2f ? open : 0);
				}
				break;
		}
		// Returning true while dragging makes the list swallow the event, so the row's horizontal
		// movement never scrolls or clicks the list.
		return dragging;
	}
}
