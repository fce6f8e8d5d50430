/*
 * Backs a ListView of Gizwits devices, grouped so that LAN devices come first, then online remote
 * devices, then offline ones. changeDatas rebuilds the three groups and the flattened items list,
 * then refreshes the view. getView recycles rows through a holder kept in the view tag, and
 * onBindDeviceItem fills in the name, colour and arrow. A row's name prefers a locally supplied
 * remark or product name over the device's own, and an offline device gets a gray name with a
 * suffix and a hidden arrow.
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
import com.rensanex.app.framework.sdk.SettingManager;
import com.rensanex.app.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Supplies the uid used for the binding check in onBindDeviceItem.
	 */
	private SettingManager setManager = null;
	public static final int DEVICE_NAME_KEEP_LENGTH = 15;

	/**
	 * Flattened display order; positions in getView and getDeviceByPosition index into this list.
	 */
	private List<DeviceListBean> items;
	private List<DeviceListBean> lanDevices;
	private List<DeviceListBean> wanDevices;
	private List<DeviceListBean> offlineDevices;

	public DeviceListAdapter(Context aContext, List<DeviceListBean> alls) {
		mContext = aContext;
		mInflater = LayoutInflater.from(mContext);
		setManager = new SettingManager(mContext);
		this.lanDevices = new ArrayList<DeviceListBean>();
		this.wanDevices = new ArrayList<DeviceListBean>();
		this.offlineDevices = new ArrayList<DeviceListBean>();
		// Starts the adapter empty, so rows appear only after changeDatas is called.
		changeDatas(new ArrayList<DeviceListBean>());
	}

	/**
	 * Copies the groups into a new list in LAN, WAN, offline order, so clearing the groups in
	 * changeDatas does not touch the list on screen until it is replaced.
	 */
	private List<DeviceListBean> generateItems() {
		List<DeviceListBean> items = new ArrayList<DeviceListBean>();
		for (DeviceListBean d : lanDevices) {
			items.add(d);
		}
		for (DeviceListBean d : wanDevices) {
			items.add(d);
		}
		for (DeviceListBean d : offlineDevices) {
			items.add(d);
		}

		return items;
	}

	/**
	 * A device that reports LAN goes to the LAN group even when it is not online; only non-LAN
	 * devices are split by isOnline. For example, beans A (LAN), B (remote, offline) and C
	 * (remote, online) are shown as A, C, B.
	 */
	public void changeDatas(List<DeviceListBean> alls) {
		this.lanDevices.clear();
		this.wanDevices.clear();
		this.offlineDevices.clear();
		for (DeviceListBean d : alls) {
			GizWifiDevice device = d.getDevice();
			if (device.isLAN()) {
				this.lanDevices.add(d);
			} else {
				if (!device.isOnline()) {
					this.offlineDevices.add(d);
				} else {
					this.wanDevices.add(d);
				}
			}

		}
		this.items = generateItems();
		notifyDataSetChanged();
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
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for out-of-range positions instead of throwing, unlike getDeviceByPosition,
		// which indexes items directly.
		return (items == null || position < 0 || position >= items.size()) ? null : items
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public GizWifiDevice getDeviceByPosition(int position) {
		DeviceListBean deviceTypeItem = items.get(position);
		return deviceTypeItem.getDevice();
	}

	@Override
	public View getView(int position, View aConvertView, ViewGroup parent) {

		DeviceViewHolder viewHolder;
		// New rows store their holder as the view tag, so recycled rows skip the findViewById
		// lookups.
		if (null == aConvertView) {
			viewHolder = new DeviceViewHolder(mInflater.inflate(R.layout.framework_device_list_item,
					null));
			aConvertView = viewHolder.itemView;
			aConvertView.setTag(viewHolder);
		} else {
			viewHolder = (DeviceViewHolder) aConvertView.getTag();
		}

		onBindDeviceItem(viewHolder, items.get(position));

		return aConvertView;
	}

	private void onBindDeviceItem(DeviceViewHolder viewHolder, DeviceListBean bean) {
		GizWifiDevice device = bean.getDevice();
		String name;
		String remarkLocal = "";
		String productNameLocal = "";

		int statueTextId = R.string.lan_online;

		// 获取局域网设备管理界面传递过来的修改备注和修改产品名称的数据
		device.getMacAddress();

		// If either local value is non-empty, both fields switch to the local pair, even when the
		// other one is null or empty, and the status is fixed to LAN online.
		if (!StringUtils.isEmpty(bean.getProductNameLocal()) || !StringUtils.isEmpty(bean.getRemarkLocal())) {
			remarkLocal = bean.getRemarkLocal();
			productNameLocal = bean.getProductNameLocal();
			statueTextId = R.string.lan_online;
		} else {
			// 恢复备注和产品名称
			remarkLocal = device.getRemark();
			productNameLocal = device.getProductName();
			// A LAN device keeps the default LAN online status whether or not it is bound to the
			// stored uid.
			if (device.isLAN()) {
				if (device.isBind(setManager.getUid())) {
					statueTextId = R.string.lan_online;
				}
			} else {
				if (!device.isOnline()) {
					statueTextId = R.string.offline;
				} else {
					statueTextId = R.string.wan_online;
				}
			}
		}
		// 设备备注
		if (StringUtils.isEmpty(remarkLocal))
			name = productNameLocal;
		else
			name = remarkLocal;

		name = StringUtils.getStrFomat(name, DEVICE_NAME_KEEP_LENGTH, true);

		// Colour and arrow are reset on every bind because a recycled row may still show an
		// offline device's gray text and hidden arrow.
		viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.text_blue));
		viewHolder.arrow.setVisibility(View.VISIBLE);
		if (!bean.getDevice().isOnline()) {
			viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			// The offline suffix is added after formatting, so it does not count against
			// DEVICE_NAME_KEEP_LENGTH.
			name += mContext.getResources().getString(R.string.off_line);
			viewHolder.arrow.setVisibility(View.INVISIBLE);
		}
		viewHolder.name.setText(name);
		viewHolder.statue.setText(statueTextId);
		// The status text is set, but its view is hidden, so only the name shows.
		viewHolder.statue.setVisibility(View.GONE);
	}
}
