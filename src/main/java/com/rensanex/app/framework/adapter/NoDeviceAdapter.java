/*
 * Fills a list with one placeholder row for when there are no devices, picking its layout by
 * layoutType: 0 inflates a fixed layout, and 1 inflates a second layout and puts the given text in
 * its tv view.
 */
package com.rensanex.app.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensanex.app.R;

public class NoDeviceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String text;
	private int layoutType = -1;

	public NoDeviceAdapter(Context ctx, String text, int layouType) {
		mInflater = LayoutInflater.from(ctx);
		this.text = text;
		this.layoutType = layouType;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; any other layoutType returns convertView as
		// passed, which may be null.
		switch (layoutType) {
		case 0:
			convertView = mInflater.inflate(R.layout.framework_item_no_device, null);
			break;
		case 1:
			convertView = mInflater.inflate(R.layout.framework_item_no_device2, null);
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv);
			tv1.setText(text);
			break;
		default:
			break;
		}
		return convertView;
	}
}
