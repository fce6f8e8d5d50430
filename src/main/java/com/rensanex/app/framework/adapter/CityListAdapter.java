/*
 * Lists locations in a simple one-line list, showing each item's name.
 */
package com.rensanex.app.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rensanex.app.framework.db.entity.LocationInfo;

import java.util.List;

/**
 * 省、市、区列表，一行一个名称
 */
public class CityListAdapter extends ArrayAdapter<LocationInfo> {

	public CityListAdapter(Context context, List<LocationInfo> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent class reuses convertView or inflates simple_list_item_1, whose root is a
		// TextView, so the cast holds.
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Replaces the item's toString text that the parent set with its name.
		view.setText(getItem(position).getName());
		return view;
	}
}
