/*
 * Shows gateways in the platform two-line list item. ArrayAdapter stores the items and recycles
 * views, then both lines are overwritten. The first line shows the remark, or the product name
 * when the remark is empty or null. The second shows the MAC address.
 */
package com.rensanex.app.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.List;

/**
 * 选择网关的列表：一行为网关的备注（没有备注时为产品名）和 MAC
 */
public class SelectDeviceListAdapter extends ArrayAdapter<GizWifiDevice> {

	public SelectDeviceListAdapter(Context context, List<GizWifiDevice> list) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView fills text1 with the device's toString, which is replaced right after.
		View view = super.getView(position, convertView, parent);
		GizWifiDevice device = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(
				TextUtils.isEmpty(device.getRemark()) ? device.getProductName() : device.getRemark());
		((TextView) view.findViewById(android.R.id.text2)).setText(device.getMacAddress());
		return view;
	}
}
