/*
 * Wraps the caller's adapter. When a SwipeMenuCreator is set, each row is placed inside a
 * SliderView whose menu container gets one ImageView per SwipeMenuItem. Counts, items, ids and
 * data observers pass straight through to the wrapped adapter; only getView differs. Button clicks
 * reach the OnMenuItemClickListener with the row position and the item index, and smoothCloseMenu
 * shrinks each visible slider.
 */
package com.rensanex.app.framework.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.rensanex.app.R;
import com.rensanex.app.main.widget.SilderListView;
import com.rensanex.app.main.widget.SliderView;

/**
 * 每行可侧滑出菜单的 ListView：菜单由 SwipeMenuCreator 为每行生成，点击菜单项回调
 * onMenuItemClick(行, 菜单, 第几项)，回调返回 false 时收起菜单。没有 creator 时为普通列表。
 */
public class SwipeMenuListView extends SilderListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * 1 by default. It is copied into each SliderView in getView, so a change affects only rows
	 * built afterwards.
	 */
	private int direction = 1;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	/** 1：菜单在右，向左滑出；-1：菜单在左，向右滑出 */
	public void setSwipeDirection(int direction) {
		this.direction = direction;
	}

	public void smoothCloseMenu() {
		for (int i = 0; i < getChildCount(); i++) {
			// Only visible rows are children, so off-screen rows are not touched.
			if (getChildAt(i) instanceof SliderView) {
				((SliderView) getChildAt(i)).shrink();
			}
		}
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// getView reads menuCreator and direction when it runs, so setting them after setAdapter
		// still affects rows built later.
		super.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				// Forwarding registration lets notifyDataSetChanged on the wrapped adapter refresh
				// this list directly.
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// convertView is never passed on, so the wrapped adapter inflates a fresh row each
				// time and no slider is reused.
				View row = adapter.getView(position, null, parent);
				if (menuCreator == null) {
					return row;
				}
				final SwipeMenu menu = new SwipeMenu();
				// The creator gets a new empty menu for each row but no row position.
				menuCreator.create(menu);
				final SliderView slider = new SliderView(getContext(), SliderView.SliderTYPE.single);
				slider.setDirection(direction);
				slider.setContentView(row);
				ViewGroup menuView = (ViewGroup) slider.findViewById(R.id.utils_slider_menu);
				// Clears whatever the slider's layout put in the menu container before the buttons
				// are added.
				menuView.removeAllViews();
				for (int i = 0; i < menu.items.size(); i++) {
					final int index = i;
					ImageView item = new ImageView(getContext());
					item.setBackground(menu.items.get(i).background);
					item.setImageResource(menu.items.get(i).icon);
					item.setScaleType(ImageView.ScaleType.CENTER);
					item.setOnClickListener(v -> {
						// A null listener or a false return closes the menu; true leaves it open.
						if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							slider.shrink();
						}
					});
					// Each button takes the item's width in pixels and the full row height.
					menuView.addView(item, new LinearLayout.LayoutParams(menu.items.get(i).width, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				return slider;
			}
		});
	}
}
