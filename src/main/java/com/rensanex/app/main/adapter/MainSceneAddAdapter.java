/*
 * Lists devices as checkbox rows for choosing the devices a scene uses, with the checked state
 * kept in a static map from row index to a flag. The single-room constructor lists all of that
 * room's devices unchecked. The two-room constructor lists every device of globalRoom and, for
 * non-sensor types, swaps in and checks the device from room that has the same id. getView picks
 * an icon by device type, grays sensor rows and records their positions in cannotSelect, and
 * getSelectDevice collects the rows whose flag is true. Because the map is static, building a new
 * adapter replaces the state that every caller sees through getIsSelected.
 */
package com.rensanex.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.bean.RoomBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房间信息的适配器
 * 
 * 
 */
public class MainSceneAddAdapter extends BaseAdapter {

	private Context context;
	private List<DeviceBean> list;
	private RoomBean room;
	private LayoutInflater inflater = null;
	/**
	 * Set to 1 by the two-room form and to 2 by the single-room form when room is not null;
	 * otherwise it stays 0.
	 */
	private int type = 0;
	/**
	 * Shared by all instances and replaced by each constructor; changeData puts a key for each row
	 * index from 0 to count minus 1.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Positions of the sensor rows, appended by getView as it binds them.
	 */
	private List<Integer> cannotSelect;

	public MainSceneAddAdapter(RoomBean room, Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.room = room;
		isSelected = new HashMap<Integer, Boolean>();
		cannotSelect = new ArrayList<Integer>();
		initDate(room);
	}

	public MainSceneAddAdapter(RoomBean room,RoomBean globalRoom, Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.room = room;
		isSelected = new HashMap<Integer, Boolean>();
		cannotSelect = new ArrayList<Integer>();
		initDate(room,globalRoom);
	}
	
	/**
	 * 选中设备
	 * @param room 选中的Gvs设备
	 * @param globalRoom 匹配的全局的设备
	 */
	private void initDate(RoomBean room,RoomBean globalRoom) {
		type = 1;
		changeData(room,globalRoom);
	}

	private void initDate(RoomBean room) {
		// The list is set even when room is null, so getCount returns 0 and nothing else is
		// filled.
		list = new ArrayList<DeviceBean>();
		if (room != null) {
			type = 2;
			changeData(room);
		}
	}

	public void changeData(RoomBean room,RoomBean globalRoom) {
		list = new ArrayList<DeviceBean>();
		// If either room is null, the list stays empty and the map is left unchanged.
		if(globalRoom==null|| room == null) return;
		for (int i = 0; i < globalRoom.getDevices().size(); i++) {
			// Each global index starts unchecked, so every index has the key that getView and
			// getSelectDevice unbox.
			getIsSelected().put(i,false);
			list.add(globalRoom.getDevices().get(i));
			// The type number is used as an index into DeviceType.values(), and an out-of-range
			// value throws ArrayIndexOutOfBoundsException. Sensor types skip the match below, so
			// they remain the global entry and stay unchecked.
			switch (DeviceType.values()[globalRoom.getDevices().get(i).getDevice().getType()]) {
				case PM25:
				case VOC:
				case 室外温度:
				case 风速:
				case 雨量:
				case 照度:
				case 能源管理:
					continue;
				default:
					break;
			}
			// The room's devices are matched to the global device by id.
			for (DeviceBean db : room.getDevices()) {
				if (globalRoom.getDevices().get(i).getDevice().getId() == db.getDevice().getId()) {
					// The global entry just added is last, at index i, so removing i and appending
					// db puts the room's device in the same slot; for example, with i = 2 the list
					// holds 3 items, index 2 is removed and db goes back in at 2, then row 2 is
					// checked.
					list.remove(i);
					list.add(db);
					getIsSelected().put(i, true);
					break;
				}
			}
		}
		// Old positions are cleared because the rows are rebuilt, and getView records them again.
		cannotSelect.clear();
		this.notifyDataSetChanged();
	}

	public void changeData(RoomBean room) {
		list = new ArrayList<DeviceBean>();
		if(room==null) return;
		for (int i = 0; i < room.getDevices().size(); i++) {
			list.add(room.getDevices().get(i));
			getIsSelected().put(i, false);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on each call; convertView is not used.
		MainSceneAddAdapter.ViewHolder holder = new MainSceneAddAdapter.ViewHolder(inflater.inflate(R.layout.main_scene_item, null));
		View itemView = holder.itemView;
		itemView.setTag(itemView);
		itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
		switch (DeviceType.values()[list.get(position).getDevice().getType()]) {
		case 吊灯:
			holder.icon.setImageResource(R.drawable.device_ic_lamp1);
			break;
		case 通用开关:
			holder.icon.setImageResource(R.drawable.device_ic_button);
			break;
		case GVS色灯:
			holder.icon.setImageResource(R.drawable.device_ic_lamp2);
			break;
		case 色灯:
			holder.icon.setImageResource(R.drawable.device_ic_lamp2);
			break;
		case 台灯:
			holder.icon.setImageResource(R.drawable.device_ic_lamp1);
			break;
		case 卷叶窗:
			holder.icon.setImageResource(R.drawable.device_ic_curtains);
			break;
		case 百叶窗:
			holder.icon.setImageResource(R.drawable.device_ic_curtains);
			break;
		case 音乐控制:
			holder.icon.setImageResource(R.drawable.device_ic_music);
			break;
		case 空调:
			holder.icon.setImageResource(R.drawable.device_ic_ac);
			break;
		case 新风:
			holder.icon.setImageResource(R.drawable.device_ic_ventilation);
			break;
		case 地暖:
			holder.icon.setImageResource(R.drawable.device_ic_warm);
			break;
		case PM25:
			holder.icon.setImageResource(R.drawable.device_ic_pm25);
			// Sensor rows are grayed and added to cannotSelect. A position is appended each time
			// its row is bound, so after scrolling it can appear more than once.
			itemView.setBackgroundColor(context.getResources().getColor(R.color.gvs_common_tran_gray));
			cannotSelect.add(position);
			break;
		case VOC:
			holder.icon.setImageResource(R.drawable.device_ic_voc);
			itemView.setBackgroundColor(context.getResources().getColor(R.color.gvs_common_tran_gray));
			cannotSelect.add(position);
			break;
		case 室外温度:
			holder.icon.setImageResource(R.drawable.device_ic_temp);
			itemView.setBackgroundColor(context.getResources().getColor(R.color.gvs_common_tran_gray));
			cannotSelect.add(position);
			break;
		case 风速:
			holder.icon.setImageResource(R.drawable.device_ic_speed);
			itemView.setBackgroundColor(context.getResources().getColor(R.color.gvs_common_tran_gray));
			cannotSelect.add(position);
			break;
		case 雨量:
			holder.icon.setImageResource(R.drawable.device_ic_rain);
			itemView.setBackgroundColor(context.getResources().getColor(R.color.gvs_common_tran_gray));
			cannotSelect.add(position);
			break;
		case 照度:
			holder.icon.setImageResource(R.drawable.device_ic_light);
			itemView.setBackgroundColor(context.getResources().getColor(R.color.gvs_common_tran_gray));
			cannotSelect.add(position);
			break;
		case 能源管理:
			holder.icon.setImageResource(R.drawable.device_ic_energy);
			itemView.setBackgroundColor(context.getResources().getColor(R.color.gvs_common_tran_gray));
			cannotSelect.add(position);
			break;
		case 电视6:
			holder.icon.setImageResource(R.drawable.device_ic_tv);
			break;
		case 电视8:
			holder.icon.setImageResource(R.drawable.device_ic_tv);
			break;
		case 电视32:
			holder.icon.setImageResource(R.drawable.device_ic_tv);
			break;
		case 电视33:
			holder.icon.setImageResource(R.drawable.device_ic_tv);
			break;
		case 电视56:
			holder.icon.setImageResource(R.drawable.device_ic_tv);
			break;
		case 电视57:
			holder.icon.setImageResource(R.drawable.device_ic_tv);
			break;
		case 窗帘:
			holder.icon.setImageResource(R.drawable.device_ic_curtains);
			break;
		default:
			break;
		}
		holder.name.setText(list.get(position).getDevice().getName());
		// The map entry is unboxed, so this position must have a key from changeData.
		holder.cb.setChecked(getIsSelected().get(position));
		return itemView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	
	/**
	 * Returns the field itself, so the caller sees later additions from getView.
	 */
	public List<Integer> getCannotSelect(){
		return cannotSelect;
	}

	/**
	 * Replaces the map shared by all instances.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MainSceneAddAdapter.isSelected = isSelected;
	}

	class ViewHolder {
		View itemView;
		ImageView icon;
		TextView name;
		CheckBox cb;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView can not be null!");
			} else {
				this.itemView = itemView;
				icon = (ImageView) itemView.findViewById(R.id.ivIcon);
				name = (TextView) itemView.findViewById(R.id.tvName);
				cb = (CheckBox) itemView.findViewById(R.id.item_cb);
			}
		}
	}
	
	/**
	 * 获取选中的设备
	 * 
	 * @return 被选中的设备
	 */
	public List<DeviceBean> getSelectDevice() {
		List<DeviceBean> deviceBeanList = new ArrayList<DeviceBean>();
		for (int i = 0; i < list.size(); i++) {
			// Index i is looked up for each row from 0 to size minus 1, and matching rows come
			// back in list order.
			if (isSelected.get(i)) {
				deviceBeanList.add(list.get(i));
			}
		}
		return deviceBeanList;
	}

}
