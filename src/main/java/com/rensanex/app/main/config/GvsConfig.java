/*
 * Keeps process-wide app state in static fields: the current central control, floors, rooms
 * grouped by floor, device status strings, scenes, the selected room and devices, and remark-edit
 * flags. Any code can read or replace these directly. clearData empties them, and getRoomBean
 * searches the per-floor room lists. A static table also maps Chinese weather descriptions to
 * English labels.
 */
package com.rensanex.app.main.config;

import com.rensanex.app.framework.db.entity.CentralControl;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.RoomBean;
import com.rensanex.app.main.bean.SceneBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GvsConfig {
	public static final boolean APP_VERSION_RELEASE = false;

	public static String ProductKey = "YOUR_PRODUCT_KEY";

	public static CentralControl mCentral;

	public static List<Floor> mFloors;
	/**
	 * Each key is a floor id, and each value is the list of rooms on that floor, as getRoomBean
	 * reads it.
	 */
	public static HashMap<Integer, List<RoomBean>> mRooms = new HashMap<Integer, List<RoomBean>>();
	public static HashMap<String, String> mStatus = new HashMap<String, String>();

	public static List<SceneBean> mRoomScene;

	public static RoomBean mSelectRoom;
	public static List<DeviceBean> mSelectAllDevices = new ArrayList<DeviceBean>();
	// 是否可以修改设备备注
	public static boolean canUpdateRemark = false;
	public static String canUpdateMac = "";
	public static String canUpdateName = "";

	// 使用的UI自适配的基本分辨率的高和宽
	public static final int BASEDESIGN_WIDTH = 1080;
	public static final int BASEDESIGN_HEIGHT = 1920;

	public static final String LOCATION_PREF_KEY = "LOCATION_PREF_KEY";

	/**
	 * Requires mRooms to hold an entry for floorId. Returns the first room in that floor's list
	 * whose id equals roomId, or null if none matches.
	 */
	public static RoomBean getRoomBean(int floorId, int roomId) {
		RoomBean rb = null;
		for (RoomBean r : mRooms.get(floorId)) {
			if (roomId == r.getRoom().getId()) {
				rb = r;
				break;
			}
		}
		return rb;
	}

	/**
	 * Lookups must match keys exactly, whitespace included, and a key put twice keeps the later
	 * value, so 阵雨 maps to "shower " rather than "Shower".
	 */
	public static final HashMap<String, String> CEWEATHERMAP = new HashMap<String, String>();
	static {
		CEWEATHERMAP.put("晴", "Sunshine");
		CEWEATHERMAP.put("多云", "Cloudy");
		CEWEATHERMAP.put("阴", "Overcast");
		CEWEATHERMAP.put("阵雨", "Shower");
		CEWEATHERMAP.put("雨", "rainy");
		CEWEATHERMAP.put("雪", "Snowy");
		CEWEATHERMAP.put("晴转多云", "leartoovercast");
		CEWEATHERMAP.put("雾", "foggy ");
		CEWEATHERMAP.put("小雨", "drizzle ");
		CEWEATHERMAP.put("大雨 ", "downpour ");
		CEWEATHERMAP.put("雨夹雪", "sleet");
		CEWEATHERMAP.put("冰雹", "hailstone ");
		CEWEATHERMAP.put("风 ", "windy ");
		CEWEATHERMAP.put("大风 ", "gale wind ");
		CEWEATHERMAP.put("台风", "typhoon ");
		CEWEATHERMAP.put("阴转多云", "cloudy to overcast");
		CEWEATHERMAP.put("阵雨", "shower ");
		CEWEATHERMAP.put("小雪", "light snow ");
		CEWEATHERMAP.put("沙暴", "duststorm ");
		CEWEATHERMAP.put("雷阵雨", "thundery shower");
		CEWEATHERMAP.put("雷雨", "thundery storm");
		CEWEATHERMAP.put("多云转晴", "Clearing");
		CEWEATHERMAP.put("多云间晴", "Clearing");
		CEWEATHERMAP.put("雪", "Snowy");
		CEWEATHERMAP.put("冰冻", "Freezing");
		CEWEATHERMAP.put("霜", "Frost");
		CEWEATHERMAP.put("霜冻", "Frost");
	}

	/**
	 * 清除所有的数据。
	 */
	public static void clearData() {
		// Collections are emptied in place rather than replaced, so any holder of mRooms or
		// mSelectAllDevices sees them empty; StatuMap and the remark flags are left as they are.
		if (mRoomScene != null)
			mRoomScene.clear();
		mCentral = null;
		if (mFloors != null)
			mFloors.clear();
		if (mRooms != null)
			mRooms.clear();
		if (mStatus != null)
			mStatus.clear();
		mSelectRoom = null;
		if (mSelectAllDevices != null)
			mSelectAllDevices.clear();
	}

	public static ConcurrentHashMap<String, Object> StatuMap;
}
