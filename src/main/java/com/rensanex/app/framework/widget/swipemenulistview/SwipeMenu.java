/*
 * Holds one row's menu items in insertion order; SwipeMenuListView reads the package-visible list
 * directly.
 */
package com.rensanex.app.framework.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，按加入的顺序排列菜单项
 */
public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
