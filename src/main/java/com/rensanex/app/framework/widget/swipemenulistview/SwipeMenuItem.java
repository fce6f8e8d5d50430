/*
 * Holder for one swipe menu button: a background drawable, a width in pixels and an icon resource
 * id. SwipeMenuListView reads these fields when it builds the buttons. The Context argument is not
 * used.
 */
package com.rensanex.app.framework.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：背景、宽度（px）、图标
 */
public class SwipeMenuItem {

	Drawable background;
	int width;
	int icon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
