/*
 * Shows each device in a ListView as a single name row, reusing the device list item layout
 * through a holder kept in the view tag. The name shown is the bean's local remark if it is
 * non-empty, else the device's remark, else its product name, passed through
 * StringUtils.getStrFomat with a keep length of 15. The adapter uses the caller's list directly,
 * so that list decides both the count and the rows.
 */
package com.rensanex.app.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DeviceListBean> list = new ArrayList<DeviceListBean>();
	public static final int DEVICE_NAME_KEEP_LENGTH = 15;
	private Context mContext;

	public DeviceManageAdapter(Context ctx, List<DeviceListBean> deviceLists) {
		mInflater = LayoutInflater.from(ctx);
		// Keeps the caller's list itself rather than a copy, so entries added or removed there
		// show up here after a refresh.
		list = deviceLists;
		mContext = ctx;
	}

	class DeviceViewHolder {
		View itemView;
		TextView name;
		ImageView icon;
		ImageView arrow;
		RelativeLayout background;
		ImageView line;
		TextView statue;

		public DeviceViewHolder(View itemView) {
			if (itemView == null)
				throw new IllegalArgumentException("itemView can not be null!");

			this.itemView = itemView;
			background = (RelativeLayout) itemView.findViewById(R.id.bg);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			arrow = (ImageView) itemView.findViewById(R.id.arrow);
			name = (TextView) itemView.findViewById(R.id.name);
			statue = (TextView) itemView.findViewById(R.id.statue);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly, so a position outside it throws.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View aConvertView, ViewGroup parent) {
		DeviceViewHolder viewHolder;
		if (null == aConvertView) {
			viewHolder = new DeviceViewHolder(mInflater.inflate(R.layout.framework_device_list_item,
					null));
			aConvertView = viewHolder.itemView;
			aConvertView.setTag(viewHolder);
		} else {
			viewHolder = (DeviceViewHolder) aConvertView.getTag();
		}
		
		GizWifiDevice device = list.get(position).getDevice();
		String name;
		String remarkLocl = "";
		String productNameLocal = "";

		// 恢复备注和产品名称
		remarkLocl = device.getRemark();
		productNameLocal = device.getProductName();
		
		// A non-empty local remark outranks both device values; with an empty local remark, an
		// empty device remark and a product name set, the row shows the product name.
		String nameLocal = list.get(position).getRemarkLocal();
		// 设备备注
		if (!StringUtils.isEmpty(nameLocal))
			name = nameLocal;
		else if (StringUtils.isEmpty(remarkLocl))
			name = productNameLocal;
		else
			name = remarkLocl;

		name = StringUtils.getStrFomat(name, DEVICE_NAME_KEEP_LENGTH, true);
		
		// Only the name is bound; the icon, arrow and status views keep whatever the layout or an
		// earlier bind left in them.
		viewHolder.name.setText(name);

		return aConvertView;
	}

}
