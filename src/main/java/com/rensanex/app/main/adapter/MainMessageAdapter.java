/*
 * Shows a list of MessageBean in the platform two-line list item, with the message on the first
 * line and the time on the second. changeData swaps in the caller's list itself, not a copy, and
 * tells the view to refresh.
 */
package com.rensanex.app.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensanex.app.main.bean.MessageBean;

import java.util.List;

/**
 * 消息列表：一行为消息内容和时间
 */
public class MainMessageAdapter extends BaseAdapter {

	private final Context context;
	private List<MessageBean> list;

	public MainMessageAdapter(Context context, List<MessageBean> list) {
		this.context = context;
		this.list = list;
	}

	public void changeData(List<MessageBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list shows no rows.
		return list.size();
	}

	@Override
	public MessageBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an item when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only for a new view; recycled views just get their two texts rebound.
			convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getMessage());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(getItem(position).getTime());
		return convertView;
	}
}
